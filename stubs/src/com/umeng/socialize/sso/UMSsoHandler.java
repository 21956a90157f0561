// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had: a platform handler.
// It keeps its target url; the system share chooser needs no platform added.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    private String targetUrl;

    public void setTargetUrl(String url) {
        targetUrl = url;
    }

    /**
     * Adds the platform to the share panel; the system chooser already offers every app.
     */
    public void addToSocialSDK() {
    }

    /**
     * Takes an authorising activity's result; the stand-in's sign-in starts none.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
