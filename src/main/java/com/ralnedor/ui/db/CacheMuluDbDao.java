/*
 * greenDAO data access object that maps CacheMuluDb entities to the CACHE_MULU_DB table, which has
 * an _id primary key and a non-null MSG text column. The base AbstractDao drives it. bindValues
 * fills insert and update statements, readKey and the two readEntity methods turn cursor rows back
 * into keys and entities, and updateKeyAfterInsert writes the new row id into the entity. Column
 * positions must stay the same across Properties, createTable, bindValues and readEntity, or
 * values land in the wrong fields.
 */
package com.ralnedor.ui.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class CacheMuluDbDao extends AbstractDao<CacheMuluDb, Long> {

    public static final String TABLENAME = "CACHE_MULU_DB";

    /**
     * Properties of entity CacheMuluDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset that readKey and readEntity use, and the true flag marks
         * this property as the primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Msg = new Property(1, String.class, "msg", false, "MSG");
    }


    public CacheMuluDbDao(DaoConfig config) {
        super(config);
    }

    public CacheMuluDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE_MULU_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"MSG\" TEXT NOT NULL );"); // 1: msg
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHE_MULU_DB\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, CacheMuluDb entity) {
        // Clears bindings left from the last use of this statement before the new values are
        // bound.
        stmt.clearBindings();
        // SQLite bind indices start at 1, so id binds at slot 1 and msg at slot 2, one above their
        // Property ordinals.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getMsg());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public CacheMuluDb readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code can read
        // rows in which other columns come first.
        CacheMuluDb entity = new CacheMuluDb( //
                cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1) // msg
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CacheMuluDb entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setMsg(cursor.getString(offset + 1));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(CacheMuluDb entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so the returned
        // rowId is the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(CacheMuluDb entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
