/*
 * Loads an image URL into an ImageView with Picasso while honoring the "only_load_image_by_wifi"
 * setting. When the setting is on and the device is not on Wi-Fi, a placeholder drawable is shown
 * instead of downloading the image.
 */
package com.ralnedor.ui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.solroren.library.NetWorkStatus;
import com.solroren.util.CacheUtil;
import com.solroren.util.NetWorkUtil;
import com.ralnedor.ui.R;
import com.squareup.picasso.Picasso;

public class PicassoUtil {
    public static void setImage(Context context, String imgUrl, ImageView iv) {
        boolean onlyLoadImageByWifi = CacheUtil.getBoolean("only_load_image_by_wifi");
        if (onlyLoadImageByWifi) {
            if (isWifi()) {
                Picasso.with(context).load(imgUrl).into(iv);
            } else {
                Picasso.with(context).load(R.drawable.img_options_wait_list).into(iv);
            }
        } else {
            Picasso.with(context).load(imgUrl).into(iv);
        }
    }

    public static boolean isWifi() {
        NetWorkStatus workStatus = NetWorkUtil.getWorkStatus();
        // Only WIFI_CONNECTED counts; any other status, including mobile data, returns false.
        if (workStatus == NetWorkStatus.WIFI_CONNECTED) {
            return true;
        } else {
            return false;
        }
    }
}
