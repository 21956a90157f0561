/*
 * Feeds a ViewPager from a fixed list of image views: each page is the list's own view, added to
 * the container when instantiated and removed when destroyed.
 */
package com.ralnedor.ui.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of ready-made image views: the slide carousel's, one per slide, and the image viewer's.
 */
public class CustomPagerAdapter extends PagerAdapter {
    protected final List<ImageView> views;

    public CustomPagerAdapter(List<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the list and can be added again.
        container.removeView((View) object);
    }
}
