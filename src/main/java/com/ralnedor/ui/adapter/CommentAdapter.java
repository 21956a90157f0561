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

public class CommentAdapter extends LinAdapter<Comment> {
	private Context context;
	public CommentAdapter(Activity context, List<Comment> beans) {
		super(context, beans);
        this.context = context;
	}

	@Override
	protected View LgetView(int position, View convertView, ViewGroup parent) {
		View view = LViewHelper.getView(R.layout.layout_comment_item, context);
		ImageView userImage = (ImageView) ViewHolders.get(view, R.id.userimage);
        TextView userName = (TextView) ViewHolders.get(view, R.id.username);
        TextView commentContent = (TextView) ViewHolders.get(view, R.id.commentcontent);
        String imgUrl = beans.get(position).passport.img_url;
        String user_id = String.valueOf(beans.get(position).passport.user_id);
        String nickname = beans.get(position).passport.nickname;
        Picasso.with(context).load(R.drawable.my_roletouxiang).into(userImage);
        CommentImageUtil.setCommentImage(imgUrl, userImage, user_id,context);
        if (nickname.equals("匿名用户")){
            nickname = beans.get(position).ip_location + "网友";
        }
        userName.setText(nickname);
		commentContent.setText(beans.get(position).content);
		return view;
	}

}
