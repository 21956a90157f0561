// Stand-in for the Umeng update SDK (com.umeng.update), which cannot be had: the update check
// always finds no newer version, so nothing is shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static boolean updateOnlyWifi = true;

    private UmengUpdateAgent() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    /**
     * Checks for a newer version: there is none, so nothing happens.
     */
    public static void update(Context context) {
    }
}
