// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which cannot be had: an
// AppCompatActivity whose behind view becomes the start drawer of a DrawerLayout wrapping the
// content view.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends AppCompatActivity {
    private static final int DEFAULT_MENU_WIDTH_DP = 280;

    private final SlidingMenu slidingMenu = new SlidingMenu();

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * Moves the current content view into a DrawerLayout with the inflated menu as its start
     * drawer, then sets the drawer as the content view, so code that reacts to setContentView sees
     * the views of both.
     */
    public void setBehindContentView(int layoutResID) {
        DrawerLayout drawer = new DrawerLayout(this);
        ViewGroup contentParent = (ViewGroup) findViewById(android.R.id.content);
        View content = contentParent == null ? null : contentParent.getChildAt(0);
        if (content != null) {
            contentParent.removeView(content);
            drawer.addView(content, new DrawerLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View menu = LayoutInflater.from(this).inflate(layoutResID, drawer, false);
        drawer.addView(menu, new DrawerLayout.LayoutParams(
                menuWidth(), ViewGroup.LayoutParams.MATCH_PARENT, GravityCompat.START));
        slidingMenu.attach(drawer, menu);
        setContentView(drawer);
    }

    /**
     * The screen width less the behind offset, else a fixed width.
     */
    private int menuWidth() {
        int screen = getResources().getDisplayMetrics().widthPixels;
        int offsetRes = slidingMenu.getBehindOffsetRes();
        int offset = offsetRes != 0 ? getResources().getDimensionPixelSize(offsetRes) : 0;
        if (offset > 0 && offset < screen) {
            return screen - offset;
        }
        return Math.min(screen, (int) (DEFAULT_MENU_WIDTH_DP * getResources().getDisplayMetrics().density));
    }
}
