package com.ralnedor.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solroren.util.LLStringTools;
import com.ralnedor.ui.bean.ShowImageBean;
import com.ralnedor.ui.utils.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable page per image. Each PhotoView keeps a drawing cache, so the shown picture can be
 * saved from getPhoto.
 */
public class ImageViewPagerAdapter extends PagerAdapter {
    private List<PhotoView> list = new ArrayList<>();

    public ImageViewPagerAdapter(Context context, List<ShowImageBean> beans) {
        for (ShowImageBean bean : beans) {
            PhotoView p = new PhotoView(context);
            p.setDrawingCacheEnabled(true);
            // Picasso refuses an empty path; an image without src just stays blank.
            String url = bean.getUrl();
            PicassoUtil.setImage(context, LLStringTools.isEmpty(url) ? null : url, p);
            list.add(p);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View p = list.get(position);
        container.addView(p);
        return p;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public PhotoView getPhoto(int curPos) {
        return list.get(curPos);
    }
}
