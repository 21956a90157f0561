package com.ralnedor.ui.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroren.library.LViewHelper;
import com.solroren.library.LinAdapter;
import com.ralnedor.ui.FavoriteActivity;
import com.ralnedor.ui.R;
import com.ralnedor.ui.bean.FavBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavAdapter extends LinAdapter<FavBean> {
    public FavAdapter(Activity context, List<FavBean> beans) {
        super(context, beans);
    }

    @Override
    protected View LgetView(int position, View convertView, ViewGroup parent) {
        FavBean bean = beans.get(position);
        boolean selectingItemToDelete = ((FavoriteActivity) context).isSelectingItemToDelete();
        boolean showAnim = ((FavoriteActivity) context).isShowAnim();
        if (convertView == null) {
            convertView = LViewHelper.getView(R.layout.activity_fav_item, context);
        }
        ImageView iv = (ImageView) ViewHolders.get(convertView, R.id.newsImage);
        View deleteCheck = ViewHolders.get(convertView, R.id.deleteCheck);
        if (selectingItemToDelete) {
            deleteCheck.setVisibility(View.VISIBLE);
            if (bean.isChecked()) {
                deleteCheck.setBackgroundResource(R.drawable.user_delete_anim_click);
            } else {
                deleteCheck.setBackgroundResource(R.drawable.user_delete_anim);
            }
            if (showAnim) {
                ObjectAnimator.ofFloat(deleteCheck, "translationX", 200, 0).setDuration(1000).start();
            }
        } else {
            if (showAnim) {
                ObjectAnimator.ofFloat(deleteCheck, "translationX",  0, 200).setDuration(1000).start();
            }else {
                deleteCheck.setVisibility(View.GONE);
            }
        }

        List<String> image = bean.getImages();
        String path = image.get(0);
        Picasso.with(context).load(path).into(iv);
        ((TextView) ViewHolders.get(convertView, R.id.newsTitle)).setText(bean.getTitle());
        if (bean.isIspic()){
            ViewHolders.get(convertView, R.id.tuji).setVisibility(View.VISIBLE);
            ViewHolders.get(convertView, R.id.newsRead).setVisibility(View.GONE);
            ((TextView) ViewHolders.get(convertView, R.id.newsDesc)).setText(null);
        }else {
            // A recycled picture-set row: its badge goes and the read count comes back.
            ViewHolders.get(convertView, R.id.tuji).setVisibility(View.GONE);
            TextView newsRead = (TextView) ViewHolders.get(convertView, R.id.newsRead);
            newsRead.setVisibility(View.VISIBLE);
            newsRead.setText(bean.getCount());
            String desc = bean.getDesc();
            if (desc.length() > 28) {
                desc = desc.substring(0, 26) + "...";
            }
            ((TextView) ViewHolders.get(convertView, R.id.newsDesc)).setText(desc);
        }
        return convertView;
    }
}
