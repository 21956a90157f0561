/*
 * greenDAO data access object that maps NoteDB entities to the NOTE_DB table, which has an _id
 * integer key and a non-null DATA text column. AbstractDao uses bindValues to fill insert and
 * update statements, readKey and readEntity to rebuild keys and entities from cursor rows, and
 * updateKeyAfterInsert to put the new row id on the entity. Column positions must agree in
 * Properties, createTable, bindValues and readEntity.
 */
package com.ralnedor.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NOTE_DB".
*/
public class NoteDBDao extends AbstractDao<NoteDB, Long> {

    public static final String TABLENAME = "NOTE_DB";

    /**
     * Properties of entity NoteDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * Ordinal 1 is the cursor position readEntity adds to offset, and DATA is the column name
         * used in queries.
         */
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
    };


    public NoteDBDao(DaoConfig config) {
        super(config);
    }
    
    public NoteDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Setting ifNotExists to true adds IF NOT EXISTS, so repeating the call on an existing
        // table raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DATA\" TEXT NOT NULL );"); // 1: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NoteDB entity) {
        // Resets any values still bound from an earlier use of the statement.
        stmt.clearBindings();
        // Bind positions start at 1, so id goes to slot 1 and data to slot 2.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getData());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NoteDB readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's two columns start, so rows that begin with columns from
        // other tables are still read correctly.
        NoteDB entity = new NoteDB( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoteDB entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setData(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NoteDB entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so SQLite's rowid is the key and is written back to the
        // entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NoteDB entity) {
        // A null entity gives a null key rather than an exception.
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
