package com.ralnedor.ui.bean;

import com.solroren.bean.BaseBean;

/**
 * 说明: 轮播图 (a slide: the note it opens, its title and image)
 */
public class LunbotuBean extends BaseBean {
    private String id;
    private String title;
    private String image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
