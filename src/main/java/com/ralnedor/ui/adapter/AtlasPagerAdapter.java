package com.ralnedor.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solroren.library.LViewHelper;
import com.ralnedor.ui.R;
import com.ralnedor.ui.bean.AtlasDetailResp;
import com.ralnedor.ui.bean.AtlasItem;
import com.ralnedor.ui.widget.RecommendImgLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class AtlasPagerAdapter extends PagerAdapter {
    private List<View> list = new ArrayList<>();
    private List<AtlasDetailResp.DataEntity.DetailListEntity> beans;
    private List<AtlasItem> recommends;

    public AtlasPagerAdapter(Context context, List<AtlasDetailResp.DataEntity.DetailListEntity> urlList, List<AtlasItem> recommends) {
        this.beans = urlList;
        this.recommends = recommends;
        for (AtlasDetailResp.DataEntity.DetailListEntity image : urlList) {
            PhotoView p = new PhotoView(context);
            Picasso.with(context).load(image.getImage()).into(p);
            list.add(p);
        }
        View view = LViewHelper.getView(R.layout.layout_atlas_viewpager_last, context);
        RecommendImgLayout recommendLayout = (RecommendImgLayout) view.findViewById(R.id.recommend_img_layout);
        recommendLayout.setData(recommends);
        list.add(view);
    }

    @Override
    public int getCount() {
        return beans.size() + 1;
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
        return (PhotoView) list.get(curPos);
    }

}
