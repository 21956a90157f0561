/*
 * Shows a list of channel items as text cells, inflating a fresh cell on every call and tinting it
 * when night mode is set in the cache. Two kinds of cell are drawn blank: the last item while
 * visibility is off, and the item marked for removal. Callers first mark a position with setRemove
 * and then call remove, which drops that item from the shared list and clears the mark.
 */
package com.ralnedor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroren.util.CacheUtil;
import com.ralnedor.ui.R;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.db.ChannelItem;

import java.util.List;

/**
 * 频道的其他适配器
 */
public class OtherAdapter extends BaseAdapter {
	/**是否可见 */
	boolean isVisible = true;
	/** 要删除栏目position*/
	public int remove_position = -1;
	private final Context context;
	public List<ChannelItem> channelItemList;
	private TextView item_text;

	public OtherAdapter(Context context, List<ChannelItem> otherChannelList) {
		this.context = context;
		this.channelItemList = otherChannelList;
	}

	@Override
	public int getCount() {
		return channelItemList == null ? 0 : channelItemList.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		if (channelItemList == null || channelItemList.size() == 0) {
			return null;
		}
		return channelItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//首先获取视图
		View view = LayoutInflater.from(context).inflate(
				R.layout.lanmu_item, null);//将余不添加到这玩意里面
		item_text = (TextView) view.findViewById(R.id.text_item);
		ChannelItem channel = getItem(position);
		// getItem returns null only for a null or empty list, and getCount reports zero rows in
		// that case.
		item_text.setText(channel.getTitle());
		boolean isNight = CacheUtil.getBoolean(App.NIGHT_MODE);
		if(isNight){
			item_text.setBackgroundResource(R.drawable.pic_cell_itme_fixed_night);
			item_text.setTextColor(Color.parseColor("#5C5C5C"));
		}
		// With visibility off, only the last slot is blanked: with 5 items, position 4 keeps its
		// place but shows no text or background.
		if (!isVisible && (position == channelItemList.size() - 1)) {
			item_text.setText("");
			item_text.setBackgroundDrawable(null);
		}
		if (remove_position == position) {
			item_text.setText("");
			item_text.setBackgroundDrawable(null);
		}
		return view;
	}

	/** 获取频道列表*/
	public List<ChannelItem> getChannnelLst() {
		return channelItemList;
	}

	/** 添加频道列表*/
	public void addItem(ChannelItem channel) {
		channelItemList.add(channel);
		notifyDataSetChanged();
	}

	/** 设置删除的position*/
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/** 删除频道列表*/
	public void remove() {
		// remove_position must be a valid index here; resetting it to -1 afterwards stops any cell
		// from staying blank.
		channelItemList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/** 设置频道列表*/
	public void setListDate(List<ChannelItem> list) {
		// Unlike addItem, this does not call notifyDataSetChanged, so the caller has to refresh
		// the view itself.
		channelItemList = list;
	}

	/** 获取是否可见*/
	public boolean isVisible() {
		return isVisible;
	}

	/** 设置是否可见*/
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

}
