package com.ralnedor.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroren.library.LViewHelper;
import com.solroren.library.LinAdapter;
import com.ralnedor.ui.R;
import com.ralnedor.ui.utils.CommentImageUtil;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DanmuAdapter extends LinAdapter<Comment> {
    private Context context;

    public DanmuAdapter(Activity context, List<Comment> beans) {
        super(context, beans);
        this.context = context;
    }

    @Override
    protected View LgetView(int position, View convertView, ViewGroup parent) {
        int i = position%beans.size();
        View view = LViewHelper.getView(R.layout.layout_danmu_item, context);
        ImageView userImage = (ImageView) ViewHolders.get(view, R.id.danmu_userimage);
        TextView commentContent = (TextView) ViewHolders.get(view, R.id.danmu_commentcontent);
        String imgUrl = beans.get(i).passport.img_url;
        String user_id = String.valueOf(beans.get(i).passport.user_id);
        Picasso.with(context).load(R.drawable.my_roletouxiang).into(userImage);
        CommentImageUtil.setCommentImage(imgUrl, userImage, user_id, context);
        commentContent.setText(beans.get(i).content);
        return view;
    }

    /**
     * 让伪数组的有效个数为Integer.MAX_VALUE,实现无限循环
     */
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
