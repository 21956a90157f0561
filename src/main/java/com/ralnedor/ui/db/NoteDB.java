package com.ralnedor.ui.db;

/**
 * greenDAO entity for table "NOTE_DB", read and written by NoteDBDao.
 */
public class NoteDB {

    private long id;
    /** Not-null value. */
    private String data;

    public NoteDB(long id, String data) {
        this.id = id;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getData() {
        return data;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setData(String data) {
        this.data = data;
    }

}
