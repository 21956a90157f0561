package com.ralnedor.ui.bean;

import com.solroren.bean.BaseBean;

import java.util.List;

/**
 * 说明: 新闻列表项 (m 101). An ad row is a NewsItem with ad set and its HTML in adContent.
 */
public class NewsItem extends BaseBean {
    private String id;
    private String title;
    private List<String> image;
    /** 阅读数 */
    private String count;
    /** 图片新闻, not shown in the news lists */
    private boolean ispic;
    private boolean ad;
    private String adContent;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImage() {
        return image;
    }

    public String getCount() {
        return count;
    }

    public boolean ispic() {
        return ispic;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public String getAdContent() {
        return adContent;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }
}
