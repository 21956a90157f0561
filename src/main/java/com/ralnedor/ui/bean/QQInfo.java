/*
 * Holds the profile and token from a QQ login as plain strings, and exposes the uid, token, screen
 * name and avatar URL through LoginInfo. isQQ always returns true and isWeibo always returns
 * false, so code that holds only a LoginInfo can branch on the login source.
 */
package com.ralnedor.ui.bean;

/**
 * 说明: QQ登录信息数据类
 */
public class QQInfo implements LoginInfo{
    /**
     * Every field is a String, including vip, level and gender, so numeric or flag values stay as
     * text.
     */
    private String access_token;
    private String is_yellow_year_vip;
    private String vip;
    private String level;
    private String province;
    private String yellow_vip_level;
    private String is_yellow_vip;
    private String gender;
    /**
     * The snake_case field names match the LoginInfo getters, so getScreen_name and the other
     * overrides line up with the interface.
     */
    private String screen_name;
    private String msg;
    private String profile_image_url;
    private String city;

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Declared after its accessors; field order in Java has no effect on behaviour, and the value
     * stays null until setUid runs.
     */
    private String uid;

    @Override
    public String getAccess_token() {
        return access_token;
    }

    @Override
    public boolean isQQ() {
        // Constant result that does not depend on any field.
        return true;
    }

    @Override
    public boolean isWeibo() {
        return false;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setIs_yellow_year_vip(String is_yellow_year_vip) {
        this.is_yellow_year_vip = is_yellow_year_vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setYellow_vip_level(String yellow_vip_level) {
        this.yellow_vip_level = yellow_vip_level;
    }

    public void setIs_yellow_vip(String is_yellow_vip) {
        this.is_yellow_vip = is_yellow_vip;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Getters for QQ-only fields are not part of LoginInfo, so reaching them needs a QQInfo
     * reference.
     */
    public String getIs_yellow_year_vip() {
        return is_yellow_year_vip;
    }

    public String getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }

    public String getProvince() {
        return province;
    }

    public String getYellow_vip_level() {
        return yellow_vip_level;
    }

    public String getIs_yellow_vip() {
        return is_yellow_vip;
    }

    public String getGender() {
        return gender;
    }

    @Override
    public String getScreen_name() {
        return screen_name;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String getProfile_image_url() {
        return profile_image_url;
    }

    public String getCity() {
        return city;
    }
}
