// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had. Sharing: openShare
// starts the system share chooser with the text, link and image set. Sign-in (QQ, Weibo): a plain
// stand-in that answers with the account configured for the platform in the classpath file
// sso-accounts.properties (keys "<qq|weibo|...>.uid", ".screen_name", ".profile_image_url"), and with
// an error for a platform that has none. The system property "sso.accounts", when set, names a
// properties file read instead (e.g. tests point it at a file without a platform, to sign in and
// fail). Answers come on the main thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class UMSocialService {
    private static final String ACCOUNTS = "sso-accounts.properties";

    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;
    private UMImage shareImage;
    private SinaShareContent sinaContent;
    /** The access token of each platform authorised through this service. */
    private final Map<SHARE_MEDIA, String> tokens = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);

    /** The answer to authorize: the bundle holds "uid" and "access_token". */
    public interface AuthListener {
        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onError(String reason, SHARE_MEDIA platform);
    }

    /** The answer to getProfile: uid, screen_name, profile_image_url, access_token and the rest. */
    public interface ProfileListener {
        void onComplete(Map<String, Object> profile);

        void onError(String reason);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareImage(UMImage image) {
        shareImage = image;
    }

    public void setShareMedia(UMImage image) {
        shareImage = image;
    }

    public void setShareMedia(SinaShareContent content) {
        sinaContent = content;
    }

    /**
     * Opens the system share chooser: the subject is the share content, the text the Weibo text
     * (which carries the link) or else the share content, followed by the image url when there is
     * one.
     */
    public void openShare(Activity activity, boolean forceShowPanel) {
        String text = sinaContent != null && sinaContent.getShareContent() != null
                ? sinaContent.getShareContent() : shareContent;
        UMImage image = sinaContent != null && sinaContent.getShareImage() != null
                ? sinaContent.getShareImage() : shareImage;
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        if (image != null && image.getUrl() != null) {
            sb.append(sb.length() > 0 ? "\n" : "").append(image.getUrl());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, sb.toString());
        if (shareContent != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, shareContent);
            send.putExtra(Intent.EXTRA_TITLE, shareContent);
        }
        activity.startActivity(Intent.createChooser(send, "分享"));
    }

    /**
     * Signs in to platform with the account configured for it.
     */
    public void authorize(Activity activity, final SHARE_MEDIA platform, final AuthListener listener) {
        String reason;
        final Bundle value = new Bundle();
        try {
            Map<String, Object> account = account(platform);
            if (account.get("uid") == null) {
                reason = "没有配置" + key(platform) + "账号";
            } else {
                reason = null;
                String token = UUID.randomUUID().toString();
                tokens.put(platform, token);
                value.putString("uid", (String) account.get("uid"));
                value.putString("access_token", token);
            }
        } catch (IOException e) {
            reason = e.getMessage();
        }
        final String error = reason;
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onComplete(value, platform);
                } else {
                    listener.onError(error, platform);
                }
            }
        });
    }

    /**
     * The profile of the account signed in to platform through this service; an error when it is
     * not signed in.
     */
    public void getProfile(Context context, SHARE_MEDIA platform, final ProfileListener listener) {
        String reason = null;
        Map<String, Object> account = null;
        String token = tokens.get(platform);
        if (token == null) {
            reason = "未授权";
        } else {
            try {
                account = account(platform);
                account.put("access_token", token);
            } catch (IOException e) {
                reason = e.getMessage();
            }
        }
        final String error = reason;
        final Map<String, Object> profile = account;
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onComplete(profile);
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    /** The key prefix of platform in the accounts file: "weibo" for SINA, else its lower-case name. */
    private static String key(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.SINA ? "weibo" : platform.name().toLowerCase(Locale.ROOT);
    }

    /**
     * The non-empty entries configured for platform, without their prefix.
     */
    private static Map<String, Object> account(SHARE_MEDIA platform) throws IOException {
        String file = System.getProperty("sso.accounts");
        InputStream in = file != null ? new FileInputStream(file)
                : UMSocialService.class.getClassLoader().getResourceAsStream(ACCOUNTS);
        if (in == null) {
            throw new IOException("找不到" + ACCOUNTS);
        }
        Properties props = new Properties();
        try {
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        String prefix = key(platform) + ".";
        Map<String, Object> account = new HashMap<String, Object>();
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith(prefix) && props.getProperty(key).length() > 0) {
                account.put(key.substring(prefix.length()), props.getProperty(key));
            }
        }
        return account;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
