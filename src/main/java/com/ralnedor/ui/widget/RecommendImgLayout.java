/*
 * Fills up to five fixed recommendation slots, each a layout holding an image and a title, from a
 * list of atlas items. The @ViewById fields are filled by the RecommendImgLayout_ subclass in
 * onViewChanged after its layout is inflated, and setData needs them set. Tapping a slot's image
 * hands that slot's item to the hosting AtlasImageShowActivity through refreshData.
 */
package com.ralnedor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnedor.ui.AtlasImageShowActivity;
import com.ralnedor.ui.R;
import com.ralnedor.ui.bean.AtlasItem;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_img_recommaned)
public class RecommendImgLayout extends LinearLayout {
    /**
     * Field names map to ids by AndroidAnnotations naming, so recommendLayout1 maps to
     * recommend_layout1, and likewise for the images and titles.
     */
    @ViewById
    LinearLayout recommendLayout1;
    @ViewById
    LinearLayout recommendLayout2;
    @ViewById
    LinearLayout recommendLayout3;
    @ViewById
    LinearLayout recommendLayout4;
    @ViewById
    LinearLayout recommendLayout5;
    @ViewById
    ImageView recommendImg1;
    @ViewById
    ImageView recommendImg2;
    @ViewById
    ImageView recommendImg3;
    @ViewById
    ImageView recommendImg4;
    @ViewById
    ImageView recommendImg5;
    @ViewById
    TextView recommendTitle1;
    @ViewById
    TextView recommendTitle2;
    @ViewById
    TextView recommendTitle3;
    @ViewById
    TextView recommendTitle4;
    @ViewById
    TextView recommendTitle5;

    /**
     * Kept for the click handlers, which index into it by slot number minus one.
     */
    private List<AtlasItem> atlasItems;

    public RecommendImgLayout(Context context) {
        super(context);
    }

    public RecommendImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendImgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The nested checks show slot k only when the list has at least k items; a list of 3 fills
     * slots 1 to 3 and leaves slots 4 and 5 untouched. Each item shown needs at least one image,
     * since its first image is loaded.
     */
    public void setData(List<AtlasItem> atlasItems) {
        this.atlasItems = atlasItems;
        if (atlasItems.size() >= 1) {
            recommendLayout1.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(atlasItems.get(0).getImages().get(0)).into(recommendImg1);
            recommendTitle1.setText(atlasItems.get(0).getTitle());
            if (atlasItems.size() >= 2) {
                recommendLayout2.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(atlasItems.get(1).getImages().get(0)).into(recommendImg2);
                recommendTitle2.setText(atlasItems.get(1).getTitle());
                if (atlasItems.size() >= 3) {
                    recommendLayout3.setVisibility(View.VISIBLE);
                    Picasso.with(getContext()).load(atlasItems.get(2).getImages().get(0)).into(recommendImg3);
                    recommendTitle3.setText(atlasItems.get(2).getTitle());
                    if (atlasItems.size() >= 4) {
                        recommendLayout4.setVisibility(View.VISIBLE);
                        Picasso.with(getContext()).load(atlasItems.get(3).getImages().get(0)).into(recommendImg4);
                        recommendTitle4.setText(atlasItems.get(3).getTitle());
                        if (atlasItems.size() >= 5) {
                            recommendLayout5.setVisibility(View.VISIBLE);
                            Picasso.with(getContext()).load(atlasItems.get(4).getImages().get(0)).into(recommendImg5);
                            recommendTitle5.setText(atlasItems.get(4).getTitle());
                        }
                    }
                }
            }
        }
    }

    /**
     * Assumes the context is an AtlasImageShowActivity, so the cast fails in any other host. Index
     * 0 matches slot 1, and each handler below follows the same pattern.
     */
    @Click
    void recommendImg1() {
        ((AtlasImageShowActivity) getContext()).refreshData(atlasItems.get(0));
    }

    @Click
    void recommendImg2() {
        ((AtlasImageShowActivity) getContext()).refreshData(atlasItems.get(1));
    }

    @Click
    void recommendImg3() {
        ((AtlasImageShowActivity) getContext()).refreshData(atlasItems.get(2));
    }

    @Click
    void recommendImg4() {
        ((AtlasImageShowActivity) getContext()).refreshData(atlasItems.get(3));
    }

    @Click
    void recommendImg5() {
        ((AtlasImageShowActivity) getContext()).refreshData(atlasItems.get(4));
    }

}
