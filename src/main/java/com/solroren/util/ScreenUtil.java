package com.solroren.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.solroren.library.LApplication;

/**
 * Screen sizes and the status bar colour.
 */
public class ScreenUtil {
    private ScreenUtil() {
    }

    private static Resources res() {
        return LApplication.getContext().getResources();
    }

    /**
     * The status bar height in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight() {
        int id = res().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res().getDimensionPixelSize(id) : 0;
    }

    /**
     * Colours the status bar of the activity ("沉浸式"), from Lollipop on.
     */
    public static void setChenjinColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static int dp2px(float dp) {
        return (int) (dp * res().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen width in pixels.
     */
    public static int getWidth() {
        return res().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int getHeight() {
        return res().getDisplayMetrics().heightPixels;
    }
}
