package com.ralnedor.ui.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.solroren.library.LApplication;

/**
 * Script interface of the ad rows ("bmyObj"): hands the page the device id.
 */
public class GetImei {

    /**
     * The phone's device id, or the ANDROID_ID where that is not allowed or not there.
     */
    @JavascriptInterface
    public String getImei() {
        Context context = LApplication.getContext();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm == null ? null : tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        } catch (SecurityException e) {
            // Newer systems refuse the device id to ordinary apps.
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
