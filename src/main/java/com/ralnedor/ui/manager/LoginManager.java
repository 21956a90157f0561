/*
 * Signs a user in through the social SDK in two chained steps: authorise with the chosen platform,
 * then, only after that succeeds, request the platform's profile and hand it to the caller's
 * callback. A failure at either step ends the chain by passing the SDK's reason to error, so a
 * failed authorisation never asks for a profile.
 */
package com.ralnedor.ui.manager;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Map;

/**
 * QQ and Weibo sign-in: authorise, then fetch the platform's profile. The callback runs on the
 * main thread.
 */
public class LoginManager {

    public interface LoginCallBack {
        /**
         * The profile: uid, screen_name, profile_image_url, access_token, ...
         */
        void success(Map<String, Object> map);

        void error(String why);
    }

    public static void logQQ(UMSocialService controller, Activity activity, LoginCallBack callBack) {
        login(controller, activity, SHARE_MEDIA.QQ, callBack);
    }

    public static void logWeibo(UMSocialService controller, Activity activity, LoginCallBack callBack) {
        login(controller, activity, SHARE_MEDIA.SINA, callBack);
    }

    /**
     * Both public entry points go through here and differ only in the platform value they pass.
     */
    private static void login(final UMSocialService controller, final Activity activity, SHARE_MEDIA platform,
                              final LoginCallBack callBack) {
        controller.authorize(activity, platform, new UMSocialService.AuthListener() {
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // The profile is requested for the platform the SDK reports back in this callback,
                // since that parameter shadows the one passed to login.
                controller.getProfile(activity, platform, new UMSocialService.ProfileListener() {
                    @Override
                    public void onComplete(Map<String, Object> profile) {
                        callBack.success(profile);
                    }

                    @Override
                    public void onError(String reason) {
                        callBack.error(reason);
                    }
                });
            }

            @Override
            public void onError(String reason, SHARE_MEDIA platform) {
                // Authorisation failed, so getProfile is never reached and the caller gets only
                // this error.
                callBack.error(reason);
            }
        });
    }
}
