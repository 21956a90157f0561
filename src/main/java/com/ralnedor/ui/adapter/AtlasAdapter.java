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
import com.ralnedor.ui.AtlasImageShowActivity_;
import com.ralnedor.ui.R;
import com.ralnedor.ui.bean.AtlasItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AtlasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    public final LayoutInflater mInflater;
    List<AtlasItem> beans;
    public AtlasAdapter(Context context, List<AtlasItem> atlasItems) {
        this.context = context;
        this.beans = atlasItems;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE.ITEM_IMAGE_ONE.ordinal()){
            holder = new OneImageHolder(mInflater.inflate(R.layout.fragment_atlas_one_item,parent,false));
        }else {
            holder = new ThreeImageHolder(mInflater.inflate(R.layout.fragment_atlas_three_item,parent,false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AtlasItem atlasItem = beans.get(position);
        if (holder instanceof OneImageHolder) {
            Picasso.with(context).load(atlasItem.getImages().get(0)).into(((OneImageHolder) holder).oneImage);
            TextView oneText = ((OneImageHolder) holder).oneText;
            if(CacheUtil.getBoolean("night_mode")){
                oneText.setTextColor(Color.parseColor("#5C5C5C"));
            }else{
                oneText.setTextColor(context.getResources().getColor(R.color.black_text));
            }
            oneText.setText(atlasItem.getTitle());
        } else if (holder instanceof ThreeImageHolder) {
            Picasso.with(context).load(atlasItem.getImages().get(0)).into(((ThreeImageHolder) holder).firstImage);
            Picasso.with(context).load(atlasItem.getImages().get(1)).into(((ThreeImageHolder) holder).secondImage);
            Picasso.with(context).load(atlasItem.getImages().get(2)).into(((ThreeImageHolder) holder).thirdImage);
            TextView threeText = ((ThreeImageHolder) holder).threeText;
            threeText.setText(atlasItem.getTitle());
            if(CacheUtil.getBoolean("night_mode")){
                threeText.setTextColor(Color.parseColor("#5C5C5C"));
            }else{
                threeText.setTextColor(context.getResources().getColor(R.color.black_text));
            }
        }
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }


    @Override
    public int getItemViewType(int position) {
        return (position % 2 == 0) ? ITEM_TYPE.ITEM_IMAGE_ONE.ordinal() : ITEM_TYPE.ITEM_IMAGE_THREE.ordinal();
    }

    public enum ITEM_TYPE {
        ITEM_IMAGE_ONE,
        ITEM_IMAGE_THREE
    }

    public class OneImageHolder extends RecyclerView.ViewHolder {
        ImageView oneImage;
        TextView oneText;
        public OneImageHolder(View itemView) {
            super(itemView);
            oneImage = (ImageView) itemView.findViewById(R.id.atlas_item_one_image);
            oneText = (TextView) itemView.findViewById(R.id.atlas_item_one_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AtlasImageShowActivity_.intent(context).bean(beans.get(getAdapterPosition())).start();
                }
            });
        }
    }

    public class ThreeImageHolder extends RecyclerView.ViewHolder {
        ImageView firstImage;
        ImageView secondImage;
        ImageView thirdImage;
        TextView threeText;
        public ThreeImageHolder(View itemView) {
            super(itemView);
            firstImage = (ImageView) itemView.findViewById(R.id.atlas_item_frist_image);
            secondImage = (ImageView) itemView.findViewById(R.id.atlas_item_second_image);
            thirdImage = (ImageView) itemView.findViewById(R.id.atlas_item_third_image);
            threeText = (TextView) itemView.findViewById(R.id.atlas_item_three_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AtlasImageShowActivity_.intent(context).bean(beans.get(getAdapterPosition())).start();
                }
            });
        }
    }
}
