package com.ralnedor.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroren.library.LViewHelper;
import com.solroren.library.LinAdapter;
import com.ralnedor.ui.R;
import com.ralnedor.ui.bean.AboutBean;

import java.util.List;

public class AboutAdapter extends LinAdapter<AboutBean> {

	public AboutAdapter(Activity context, List<AboutBean> beans) {
		super(context, beans);
	}

	@Override
	protected View LgetView(int position, View convertView, ViewGroup parent) {
		View view = LViewHelper.getView(R.layout.item_about, context);
		TextView tv = (TextView) ViewHolders.get(view, R.id.tv);
		String title = beans.get(position).getTitle();
		tv.setText(title);
		return view;
	}
}
