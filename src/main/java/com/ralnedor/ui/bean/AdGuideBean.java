/*
 * Configures the guide page with a show flag plus a list of entries, each an ad content string
 * paired with a URL; both the bean and its nested entry class implement Serializable.
 */
package com.ralnedor.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 说明:引导页面的配置文件
 */
public class AdGuideBean implements Serializable {
    /**
     * 控制是否显示广告
     */
    private boolean show;
    /**
     * Null until setList is called, and the list is stored by reference rather than copied.
     */
    private List<ListEntity> list;

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public boolean isShow() {
        return show;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        private String adContent;
        private String adUrl;

        public void setAdContent(String adContent) {
            this.adContent = adContent;
        }

        public void setAdUrl(String adUrl) {
            this.adUrl = adUrl;
        }

        public String getAdContent() {
            return adContent;
        }

        public String getAdUrl() {
            return adUrl;
        }
    }
}
