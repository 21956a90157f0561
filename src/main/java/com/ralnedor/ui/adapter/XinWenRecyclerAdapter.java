package com.ralnedor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroren.util.CacheUtil;
import com.ralnedor.ui.R;
import com.ralnedor.ui.XinWenDetailActivity_;
import com.ralnedor.ui.XinWenVideoActivity_;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.bean.XinWenBean;
import com.ralnedor.ui.utils.PicassoUtil;

import java.util.List;

public class XinWenRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private final Context mContext;
	private final LayoutInflater mLayoutInflater;
	private List<XinWenBean> newsItemList;
	boolean nightMode;//是否是夜间模式
	public XinWenRecyclerAdapter(Context mContext, List<XinWenBean> newsAll) {
		super();
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.newsItemList = newsAll;
		this.nightMode = CacheUtil.getBoolean(App.NIGHT_MODE);
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// The view type is the enum ordinal returned by getItemViewType, so the two methods must
		// agree on the ordinals.
		return viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()? new ImageViewHolder(mLayoutInflater.inflate(R.layout.fragment_pictures_item,viewGroup,false)):
				new TextViewHolder(mLayoutInflater.inflate(R.layout.xinwen_item, viewGroup, false));
	}

	@Override
	public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {
		// position is final because the click listener below reads it later; it holds the position
		// at bind time.
		final XinWenBean bean = newsItemList.get(position);
		if(holder instanceof TextViewHolder){
			((TextViewHolder)holder).newsTitle.setText(bean.getTitle());
			((TextViewHolder)holder).newsDate.setText(bean.getDate());
			PicassoUtil.setImage(mContext, bean.getImg(),((TextViewHolder)holder).newsImage);
		}else if(holder instanceof ImageViewHolder){
			((ImageViewHolder)holder).picturesTitle.setText(bean.getTitle());
			PicassoUtil.setImage(mContext, bean.getImg(),((ImageViewHolder)holder).pictureOne);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {	
				String url = bean.getLink();
				if(url.startsWith("http://video")){
					XinWenVideoActivity_.intent(mContext).url(url).start();
				}else{
				List<XinWenBean> links = null;
				// When enough items follow, the next six are taken, since the subList end is
				// exclusive: for position 2 in a list of 20, items 3 to 8.
				if(position + 7 < newsItemList.size()){
					links = newsItemList.subList(position +1, position + 7);
				}else{
					// Otherwise up to six earlier items are taken, skipping the one just before.
					// For position 18 of 20, s is 11 and items 11 to 16 are taken. At position 0
					// or 1 the end clamps to s, so the list is empty.
					int s = position - 7 >=0?position -7 : 0;
					links = newsItemList.subList(s, Math.max(s, position - 1));
				}
				// Parallel arrays: urls[i] and titles[i] describe the same neighbouring item.
				String[] urls = new String[links.size()];
				String[] titles = new String[links.size()];

				for(int i=0;i<links.size();i++){
					urls[i] = links.get(i).getLink();
					titles[i] = links.get(i).getTitle();
				}
				XinWenDetailActivity_.intent(mContext).url(url).title(bean.getTitle())
				.img(bean.getImg()).links(urls).titles(titles).start();
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return newsItemList.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		return  position % 5 == 0 ? ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal() : ITEM_TYPE.ITEM_TYPE_TEXT.ordinal();
	}
	public class TextViewHolder extends RecyclerView.ViewHolder {
		TextView newsTitle,newsDate;
		ImageView newsImage;
		TextViewHolder(View view) {
			super(view);
			newsTitle = (TextView) view.findViewById(R.id.newsTitle);
			newsDate = (TextView) view.findViewById(R.id.newsDate);
			newsImage = (ImageView) view.findViewById(R.id.newsImage);
			if(nightMode) {
				newsTitle.setTextColor(Color.parseColor("#5C5C5C"));
			}else{
				newsTitle.setTextColor(mContext.getResources().getColor(R.color.black_text));
			}
		}
	}
	public class ImageViewHolder extends RecyclerView.ViewHolder{
		TextView picturesTitle;
		ImageView pictureOne;
		ImageViewHolder(View view){
			super(view);
			picturesTitle = (TextView) view.findViewById(R.id.picturesTitle);
			if(nightMode){
				picturesTitle.setTextColor(mContext.getResources().getColor(R.color.white));
			}else{
				picturesTitle.setTextColor(mContext.getResources().getColor(R.color.white));
			}
			pictureOne = (ImageView) view.findViewById(R.id.pictureOne);
		}
	}
	public enum ITEM_TYPE {
		ITEM_TYPE_IMAGE,
		ITEM_TYPE_TEXT
	}
}
