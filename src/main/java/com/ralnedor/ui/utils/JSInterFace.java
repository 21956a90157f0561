/*
 * Bridge exposed to page JavaScript in a WebView: calling image(id) starts ImageActivity_ with
 * that id and the full image list, so the page can open a tapped picture.
 */
package com.ralnedor.ui.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ralnedor.ui.ImageActivity_;
import com.ralnedor.ui.bean.ShowImageBean;

import java.io.Serializable;
import java.util.List;

public class JSInterFace {
    private final Context context;
    private final List<ShowImageBean> beans;

    @JavascriptInterface
    public void image(int id) {
        // beans is cast to Serializable, so the constructor must receive a List implementation
        // that is serializable or this cast throws.
        ImageActivity_.intent(context).id(id).extra("images", (Serializable) beans).start();
    }

    public JSInterFace(Context context, List<ShowImageBean> beans) {
        this.context = context;
        this.beans = beans;
    }
}
