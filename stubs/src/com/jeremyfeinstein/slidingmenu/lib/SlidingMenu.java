// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which cannot be had: the
// menu is handed to the support library's DrawerLayout by SlidingFragmentActivity. The appearance
// settings have no drawer counterpart and are ignored; the behind offset sets the drawer's width.
package com.jeremyfeinstein.slidingmenu.lib;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class SlidingMenu {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;

    private int behindOffsetRes;

    private DrawerLayout drawer;
    private View menu;

    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchModeAbove) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setSecondaryShadowDrawable(int resId) {
    }

    /**
     * The dimension of the content left visible beside the open menu.
     */
    public void setBehindOffsetRes(int resId) {
        behindOffsetRes = resId;
    }

    /** For SlidingFragmentActivity, which sizes the drawer. */
    public int getBehindOffsetRes() {
        return behindOffsetRes;
    }

    public void setFadeDegree(float fadeDegree) {
    }

    /** For SlidingFragmentActivity: the drawer and the menu view in it. */
    public void attach(DrawerLayout drawer, View menu) {
        this.drawer = drawer;
        this.menu = menu;
    }

    /**
     * Opens the menu at once (no slide), so it is open when the call returns.
     */
    public void showMenu() {
        if (drawer != null) {
            drawer.openDrawer(menu, false);
        }
    }

    /**
     * Opens the menu when it is closed, closes it when it is open.
     */
    public void toggle() {
        if (drawer == null) {
            return;
        }
        if (drawer.isDrawerOpen(menu)) {
            drawer.closeDrawer(menu, false);
        } else {
            drawer.openDrawer(menu, false);
        }
    }
}
