// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had: makes the share and
// sign-in service.
package com.umeng.socialize.controller;

public class UMServiceFactory {
    private UMServiceFactory() {
    }

    /**
     * A new service; descriptor names its use ("com.umeng.share", "com.umeng.login").
     */
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
