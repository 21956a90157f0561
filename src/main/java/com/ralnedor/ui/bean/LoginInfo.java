/*
 * Common read view of a third-party login; isQQ and isWeibo tell the implementations apart.
 */
package com.ralnedor.ui.bean;

public interface LoginInfo {
    boolean isQQ();

    boolean isWeibo();

    String getUid();

    String getAccess_token();

    String getScreen_name();

    String getProfile_image_url();
}
