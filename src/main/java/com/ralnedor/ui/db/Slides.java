package com.ralnedor.ui.db;

/**
 * greenDAO entity for table "SLIDES", read and written by SlidesDao.
 */
public class Slides {

    private long id;
    /** Not-null value. */
    private String msg;

    public Slides(long id, String msg) {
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
