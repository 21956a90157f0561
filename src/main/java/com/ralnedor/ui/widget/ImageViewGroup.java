/*
 * Lays out a list of image entries as a vertical stack of rows, with three square thumbnails per
 * row. Each thumbnail is loaded with Picasso and opens an atlas view of its entry when tapped.
 * setImage appends rows to any that are already present.
 */
package com.ralnedor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroren.util.ScreenUtil;
import com.ralnedor.ui.AtlasImageShowActivity_;
import com.ralnedor.ui.bean.AtlasItem;
import com.ralnedor.ui.bean.NoteBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageViewGroup extends LinearLayout {

    public ImageViewGroup(Context context) {
        super(context);
        init();
    }

    public ImageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // In the layout editor preview the orientation is left unset.
        if (!isInEditMode()) {
            setOrientation(VERTICAL);
        }
    }

    public void setImage(List<NoteBean.ImagesEntity> entities) {

        // Row count is the ceiling of size / 3: 7 entries give 2 + 1 = 3 rows, and the last row
        // holds one image.
        int lineNumbers = entities.size() / 3;

        if (entities.size() % 3 != 0) {
            lineNumbers += 1;
        }
        int padding = ScreenUtil.dp2px(5);
        for (int i = 0; i < lineNumbers; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 3; j++) {
                int location = i * 3 + j;
                if (location < entities.size()) {
                    ImageView iv = new ImageView(getContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    final NoteBean.ImagesEntity entity = entities.get(location);
                    iv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The opened activity gets only the id and title of the tapped entry,
                            // not its image.
                            AtlasItem bean = new AtlasItem();
                            bean.setId(entity.getId());
                            bean.setTitle(entity.getTitle());
                            AtlasImageShowActivity_.intent(getContext()).bean(bean).start();
                        }
                    });
                    Picasso.with(getContext()).load(entity.getImage()).into(iv);
                    // Side length leaves room for four paddings: three left margins plus one gap
                    // at the right. With a width of 1080 px and padding of 15 px, each side is
                    // (1080 - 60) / 3 = 340.
                    LayoutParams lp = new LayoutParams((ScreenUtil.getWidth() - padding * 4) / 3,
                            (ScreenUtil.getWidth() - padding * 4) / 3);
                    lp.setMargins(padding, padding, 0, 0);
                    linearLayout.addView(iv, lp);
                }
            }
            addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }
}
