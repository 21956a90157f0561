package com.ralnedor.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroren.library.LViewHelper;
import com.solroren.library.LinAdapter;
import com.ralnedor.ui.R;

import java.util.Arrays;

public class NewsAboutAdapter extends LinAdapter<String> {

	public NewsAboutAdapter(Activity context, String[] beans) {
		super(context, Arrays.asList(beans));
	}

	@Override
	protected View LgetView(int position, View convertView, ViewGroup parent) {
		View view = LViewHelper.getView(R.layout.item_about, context);
		TextView tv = (TextView) ViewHolders.get(view, R.id.tv);
		String title = beans.get(position);
		tv.setText(title);
		return view;
	}

}
