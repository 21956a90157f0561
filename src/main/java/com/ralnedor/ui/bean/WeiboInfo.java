/*
 * Holds a Weibo user's profile, counters and access token, and exposes the uid, token, screen name
 * and avatar URL through LoginInfo. Unlike QQInfo, it keeps the counts and gender as ints and the
 * verified flag as a boolean, and it extends BaseBean. isWeibo always returns true and isQQ always
 * returns false.
 */
package com.ralnedor.ui.bean;

import com.solroren.bean.BaseBean;

/**
 * 说明: 微博登录信息数据类
 */
public class WeiboInfo extends BaseBean implements LoginInfo {

    /**
     * 用户UID
     */
    private String uid;

    /**
     * 收藏数
     */
    private int favourites_count;

    /**
     * 用户所在地
     */
    private String location;

    /**
     * 用户描述
     */
    private String description;

    /**
     * 是否微博认证用户，true：是，false：不是
     */
    private boolean verified;

    /**
     * 关注数
     */
    private int friends_count;

    /**
     * 性别
     */
    private int gender;

    /**
     * 昵称
     */
    private String screen_name;

    /**
     * 微博数
     */
    private int statuses_count;

    /**
     * 粉丝数
     */
    private int followers_count;

    /**
     * 头像url
     */
    private String profile_image_url;

    /**
     * Backs the LoginInfo getAccess_token override; it is null until setAccess_token is called.
     */
    private String access_token;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFavourites_count(int favourites_count) {
        this.favourites_count = favourites_count;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setFriends_count(int friends_count) {
        this.friends_count = friends_count;
    }

    /**
     * Gender is an int code here, while QQInfo stores gender as a String, so the two cannot be
     * compared directly.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public void setStatuses_count(int statuses_count) {
        this.statuses_count = statuses_count;
    }

    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Returns the uid string exactly as set, with no format check.
     */
    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Count getters return 0 when the matching setter was never called, because the fields are
     * primitive ints.
     */
    public int getFavourites_count() {
        return favourites_count;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    /**
     * False by default until setVerified(true) is called.
     */
    public boolean isVerified() {
        return verified;
    }

    public int getFriends_count() {
        return friends_count;
    }

    public int getGender() {
        return gender;
    }

    @Override
    public String getScreen_name() {
        return screen_name;
    }

    public int getStatuses_count() {
        return statuses_count;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    @Override
    public String getProfile_image_url() {
        return profile_image_url;
    }

    @Override
    public String getAccess_token() {
        return access_token;
    }


    /**
     * Fixed result; together with isWeibo returning true, it marks the login source for code that
     * only holds a LoginInfo.
     */
    @Override
    public boolean isQQ() {
        return false;
    }

    @Override
    public boolean isWeibo() {
        return true;
    }
}
