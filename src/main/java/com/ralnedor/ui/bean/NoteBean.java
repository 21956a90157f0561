package com.ralnedor.ui.bean;

import com.solroren.bean.BaseBean;

import java.util.List;

/**
 * 说明: 文章 (m 105 data): content, picture sets shown with it and related notes
 */
public class NoteBean extends BaseBean {
    private String id;
    private String title;
    private String content;
    private List<ImagesEntity> images;
    private List<AboutBean> abouts;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<ImagesEntity> getImages() {
        return images;
    }

    public List<AboutBean> getAbouts() {
        return abouts;
    }

    /**
     * A picture set shown in the note: the set's id and title and its cover image.
     */
    public static class ImagesEntity extends BaseBean {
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
}
