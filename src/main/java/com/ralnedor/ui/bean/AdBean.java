/*
 * Holds an ad on/off flag and a list of ad entries, each pairing content text with an int
 * position; values go in through setters and come back through getters with no checks, and setList
 * keeps the caller's list reference rather than a copy.
 */
package com.ralnedor.ui.bean;

import java.io.Serializable;
import java.util.List;

public class AdBean {

    /**
     * This is a boxed Boolean, so it is null until set, and unboxing a null result throws
     * NullPointerException.
     */
    private Boolean isShow;

    private List<ListEntity> list;

    public Boolean getIsShow() {
        return isShow;
    }

    public void setIsShow(Boolean isShow) {
        this.isShow = isShow;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        private String adContent;
        /**
         * Defaults to 0 when setPosition is never called.
         */
        private int position;

        public void setAdContent(String adContent) {
            this.adContent = adContent;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getAdContent() {
            return adContent;
        }

        public int getPosition() {
            return position;
        }

        @Override
        public String toString() {
            return "ListEntity{" +
                    "adContent='" + adContent + '\'' +
                    ", position=" + position +
                    '}';
        }
    }
}
