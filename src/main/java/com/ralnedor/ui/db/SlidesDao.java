/*
 * greenDAO data access object that maps Slides entities to the SLIDES table, which has an _id
 * integer key and a non-null MSG text column. AbstractDao calls bindValues when writing, readKey
 * and the two readEntity methods when reading cursor rows, and updateKeyAfterInsert once an insert
 * returns its row id. The column order, _id first and MSG second, must match across Properties,
 * createTable, bindValues and readEntity.
 */
package com.ralnedor.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SLIDES".
*/
public class SlidesDao extends AbstractDao<Slides, Long> {

    public static final String TABLENAME = "SLIDES";

    /**
     * Properties of entity Slides.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * Ordinal 1 is the position readEntity adds to offset when reading msg, and MSG is the
         * column name for queries.
         */
        public final static Property Msg = new Property(1, String.class, "msg", false, "MSG");
    };


    public SlidesDao(DaoConfig config) {
        super(config);
    }
    
    public SlidesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if SLIDES already exists;
        // true makes it IF NOT EXISTS.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SLIDES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"MSG\" TEXT NOT NULL );"); // 1: msg
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SLIDES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Slides entity) {
        // Clears old bindings so that no value from a previous entity stays attached to the reused
        // statement.
        stmt.clearBindings();
        // Slots start at 1: id is bound to slot 1 and msg to slot 2, while their Property ordinals
        // are 0 and 1.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getMsg());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Slides readEntity(Cursor cursor, int offset) {
        // Reads from offset+0 and offset+1, so a cursor with other columns first still maps its id
        // and msg correctly.
        Slides entity = new Slides( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1) // msg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Slides entity, int offset) {
        // Overwrites both fields of the given instance instead of allocating a new Slides.
        entity.setId(cursor.getLong(offset + 0));
        entity.setMsg(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Slides entity, long rowId) {
        // SQLite uses an INTEGER PRIMARY KEY column as the rowid, so rowId becomes the entity's id
        // and the returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Slides entity) {
        // Yields null for a null entity instead of throwing.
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
