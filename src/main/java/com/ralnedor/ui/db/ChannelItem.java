package com.ralnedor.ui.db;

/**
 * greenDAO entity for table "CHANNEL_ITEM", read and written by ChannelItemDao: a channel tab.
 * selected is 1 for the user's channels and 0 for the others; orderId orders them.
 */
public class ChannelItem {

    private long id;
    private int flag;
    /** Not-null value. */
    private String title;
    private int orderId;
    private int selected;

    public ChannelItem() {
    }

    public ChannelItem(long id, int flag, String title, int orderId, int selected) {
        this.id = id;
        this.flag = flag;
        this.title = title;
        this.orderId = orderId;
        this.selected = selected;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /** Not-null value. */
    public String getTitle() {
        return title;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

}
