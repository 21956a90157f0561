package com.ralnedor.ui.bean;

import com.solroren.bean.BaseBean;

import java.util.List;

/**
 * 说明: 图集 (a picture set in a list: id, title, link and its cover images)
 */
public class AtlasItem extends BaseBean {
    private String id;
    private String title;
    /** 图集链接, the comment topic's url and the shared link */
    private String url;
    private List<String> images;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getImages() {
        return images;
    }
}
