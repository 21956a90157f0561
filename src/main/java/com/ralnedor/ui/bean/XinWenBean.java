/*
 * Models one news item: titles, image link, article link, source, type and tag strings, flags kept
 * as ints, two comment id fields, a comment count and a nested PicsEntity holding a picture total.
 * Values are stored and returned as given, with no validation or conversion between fields.
 */
package com.ralnedor.ui.bean;

import com.solroren.bean.BaseBean;

public class XinWenBean extends BaseBean {
    /**发布日期*/
    private String date;
    /**新闻标题*/
    private String title;
    /**新闻标题*/
    private String wap_title;
    /**图片链接*/
    private String img;
    /**新闻类型【推荐、头条等】*/
    private String type;
    /**新闻简介*/
    private String intro;
    /**专题标识，0：否，1：是*/
    private int isSubject;
    /**
     * Null until setPics is called, so callers reading getPics().getTotal() must check for null
     * first.
     */
    private PicsEntity pics;
    /**新闻链接*/
    private String link;
    /**评论ID*/
    private String comment_id;
    /**
     * Separate from comment_id; setting either one leaves the other unchanged, and nothing here
     * keeps them in step.
     */
    private String commentid;
    /**来源*/
    private String source;
    /**文件类型*/
    private String mediaTypes;
    /**子频道类型*/
    private String newsType;
    /**
     * Stored as an int like isSubject; no range is enforced, so any value set is returned
     * unchanged.
     */
    private int isDujia;
    private String docID;
    /**标签类型*/
    private String newsTag;
    /**评论数目*/
    private  int comment;
    public void setDate(String date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWap_title(String wap_title) {
        this.wap_title = wap_title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPics(PicsEntity pics) {
        this.pics = pics;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setMediaTypes(String mediaTypes) {
        this.mediaTypes = mediaTypes;
    }

    /**
     * Any int is accepted; only 0 and 1 carry the meaning given in the field note.
     */
    public void setIsSubject(int isSubject) {
        this.isSubject = isSubject;
    }

    public void setIsDujia(int isDujia) {
        this.isDujia = isDujia;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public void setDocID(String docID) {
        this.docID = docID;
    }

    public void setNewsTag(String newsTag) {
        this.newsTag = newsTag;
    }

    /**
     * Comment count as an int that starts at 0; it is not derived from either comment id field.
     */
    public void setComment(int comment) {
        this.comment = comment;
    }

    /**
     * The date is kept as a String, so ordering or parsing is left to the caller.
     */
    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getWap_title() {
        return wap_title;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public PicsEntity getPics() {
        return pics;
    }

    public String getLink() {
        return link;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getCommentid() {
        return commentid;
    }

    public String getSource() {
        return source;
    }

    public String getIntro() {
        return intro;
    }

    public String getMediaTypes() {
        return mediaTypes;
    }

    public int getIsSubject() {
        return isSubject;
    }

    public int getIsDujia() {
        return isDujia;
    }

    public String getNewsType() {
        return newsType;
    }

    public String getDocID() {
        return docID;
    }

    public String getNewsTag() {
        return newsTag;
    }

    public int getComment() {
        return comment;
    }

    /**
     * Nested picture info that keeps only a total, as an int defaulting to 0, with no list of
     * picture URLs.
     */
    public static class PicsEntity extends BaseBean {

        private int total;

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTotal() {
            return total;
        }
    }
}
