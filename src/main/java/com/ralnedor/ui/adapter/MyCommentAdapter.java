package com.ralnedor.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroren.library.LViewHelper;
import com.solroren.library.LinAdapter;
import com.ralnedor.ui.R;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;

import java.util.List;

public class MyCommentAdapter extends LinAdapter<ReplySendComment> {
    private Context context;
    private List<ReplySendComment> beans;
    public MyCommentAdapter(Activity context, List<ReplySendComment> beans) {
        super(context, beans);
        this.context = context;
        this.beans = beans;
    }

    @Override
    protected View LgetView(int position, View convertView, ViewGroup parent) {
        ReplySendComment bean = beans.get(position);
        if (convertView == null) {
            convertView = LViewHelper.getView(R.layout.layout_my_comment_item, context);
        }
        TextView title =  (TextView) ViewHolders.get(convertView, R.id.title);
        title.setText(bean.getTopic_title());
        TextView content =  (TextView) ViewHolders.get(convertView, R.id.content);
        content.setText(bean.getContent());
        return convertView;
    }
}
