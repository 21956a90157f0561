package com.ralnedor.ui.db;

/**
 * greenDAO entity for table "CACHE_MULU_DB", read and written by CacheMuluDbDao.
 */
public class CacheMuluDb {

    private long id;
    /** Not-null value. */
    private String msg;

    public CacheMuluDb(long id, String msg) {
        this.id = id;
        this.msg = msg;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getMsg() {
        return msg;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setMsg(String msg) {
        this.msg = msg;
    }

}
