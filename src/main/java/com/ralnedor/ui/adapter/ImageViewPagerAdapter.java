package com.ralnedor.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.solroren.util.LLStringTools;
import com.ralnedor.ui.bean.ShowImageBean;
import com.ralnedor.ui.utils.PicassoUtil;
import com.ralnedor.ui.widget.CustomPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable page per image. Each PhotoView keeps a drawing cache, so the shown picture can be
 * saved from getPhoto.
 */
public class ImageViewPagerAdapter extends CustomPagerAdapter {

    public ImageViewPagerAdapter(Context context, List<ShowImageBean> beans) {
        super(new ArrayList<ImageView>());
        for (ShowImageBean bean : beans) {
            PhotoView p = new PhotoView(context);
            p.setDrawingCacheEnabled(true);
            // Picasso refuses an empty path; an image without src just stays blank.
            String url = bean.getUrl();
            PicassoUtil.setImage(context, LLStringTools.isEmpty(url) ? null : url, p);
            views.add(p);
        }
    }

    public PhotoView getPhoto(int curPos) {
        return (PhotoView) views.get(curPos);
    }
}
