/*
 * greenDAO data access object for ChannelItem rows in CHANNEL_ITEM. The table stores an _id key,
 * an integer flag, a non-null title, an integer order and an integer selected marker. AbstractDao
 * calls bindValues to write an entity into a prepared statement, calls readKey or readEntity to
 * rebuild keys and entities from a cursor, and uses updateKeyAfterInsert to copy the inserted row
 * id back into the entity. The five columns keep one order in Properties, the table definition,
 * the bind calls and the cursor reads, shifted by one in the binds, so adding a column means
 * changing all four together.
 */
package com.ralnedor.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CHANNEL_ITEM".
*/
public class ChannelItemDao extends AbstractDao<ChannelItem, Long> {

    public static final String TABLENAME = "CHANNEL_ITEM";

    /**
     * Properties of entity ChannelItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * Property ordinals 0 to 4 equal each column's position, which readEntity adds to offset.
         */
        public final static Property Flag = new Property(1, int.class, "flag", false, "FLAG");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        /**
         * The Java name orderId maps to the column ORDER_ID, and queries built from this Property
         * use the column name.
         */
        public final static Property OrderId = new Property(3, int.class, "orderId", false, "ORDER_ID");
        /**
         * Stored as an int, not a boolean. ChannelManage uses 1 for its user channels and 0 for
         * the other channels.
         */
        public final static Property Selected = new Property(4, int.class, "selected", false, "SELECTED");
    };


    public ChannelItemDao(DaoConfig config) {
        super(config);
    }
    
    public ChannelItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is NOT NULL, so a channel without a title cannot be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"FLAG\" INTEGER NOT NULL ," + // 1: flag
                "\"TITLE\" TEXT NOT NULL ," + // 2: title
                "\"ORDER_ID\" INTEGER NOT NULL ," + // 3: orderId
                "\"SELECTED\" INTEGER NOT NULL );"); // 4: selected
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChannelItem entity) {
        stmt.clearBindings();
        // Bind slots run from 1 to 5, each one above the matching Property ordinal; for example
        // ORDER_ID is ordinal 3 and bind slot 4.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getFlag());
        stmt.bindString(3, entity.getTitle());
        stmt.bindLong(4, entity.getOrderId());
        stmt.bindLong(5, entity.getSelected());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChannelItem readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order id, flag, title, orderId, selected, read from
        // offset+0 through offset+4.
        ChannelItem entity = new ChannelItem( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // flag
            cursor.getString(offset + 2), // title
            cursor.getInt(offset + 3), // orderId
            cursor.getInt(offset + 4) // selected
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChannelItem entity, int offset) {
        // Refreshes an existing instance in place instead of creating a new one, in the same
        // column order as the constructor call above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setFlag(cursor.getInt(offset + 1));
        entity.setTitle(cursor.getString(offset + 2));
        entity.setOrderId(cursor.getInt(offset + 3));
        entity.setSelected(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChannelItem entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the rowid SQLite returns is the key, so it is
        // stored on the entity and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChannelItem entity) {
        // Returns null for a null entity, so callers asking for a key need no separate check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
