package com.ralnedor.ui.bean;

import com.solroren.bean.BaseBean;

/**
 * 说明: 相关文章 (a note's related note: its id and title)
 */
public class AboutBean extends BaseBean {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
