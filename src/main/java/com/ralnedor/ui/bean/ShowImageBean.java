package com.ralnedor.ui.bean;

import com.solroren.bean.BaseBean;

/**
 * 说明: 文章中的图片 (an article image handed to the image viewer)
 */
public class ShowImageBean extends BaseBean {
    private String url;
    private String title;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
