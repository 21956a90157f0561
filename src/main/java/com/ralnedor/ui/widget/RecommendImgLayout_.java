/*
 * Extends RecommendImgLayout to inflate its layout, look up its child views by id into the
 * parent's @ViewById fields, and wire each image's click to the matching parent handler. Each
 * constructor registers this view as listener on its own OnViewChangedNotifier. onFinishInflate
 * inflates once and fires that notifier, which calls onViewChanged. The build factories run the
 * same steps for views created in code, where no inflater calls onFinishInflate.
 */
package com.ralnedor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnedor.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecommendImgLayout_
    extends RecommendImgLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated and bound more than once if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RecommendImgLayout_(Context context) {
        super(context);
        init_();
    }

    public RecommendImgLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RecommendImgLayout_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static RecommendImgLayout build(Context context) {
        RecommendImgLayout_ instance = new RecommendImgLayout_(context);
        // A view made in code gets no onFinishInflate from an inflater, so it is called here to
        // inflate and bind before the instance is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as parent, so the layout's children are added here.
            RecommendImgLayout_
                .inflate(getContext(), R.layout.view_img_recommaned, this);
            // Notifying after inflation is what runs onViewChanged; until then every view field is
            // null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, which is a static
        // slot. So this view's notifier is swapped in briefly and the previous one restored,
        // leaving any outer registration undisturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RecommendImgLayout build(Context context, AttributeSet attrs) {
        RecommendImgLayout_ instance = new RecommendImgLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RecommendImgLayout build(Context context, AttributeSet attrs, int defStyleAttr) {
        RecommendImgLayout_ instance = new RecommendImgLayout_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the id is absent from the inflated layout; the null checks
        // below then skip wiring that click.
        this.recommendTitle1 = ((TextView) hasViews.findViewById(R.id.recommend_title1));
        this.recommendLayout3 = ((LinearLayout) hasViews.findViewById(R.id.recommend_layout3));
        this.recommendLayout2 = ((LinearLayout) hasViews.findViewById(R.id.recommend_layout2));
        this.recommendImg3 = ((ImageView) hasViews.findViewById(R.id.recommend_img3));
        this.recommendImg2 = ((ImageView) hasViews.findViewById(R.id.recommend_img2));
        this.recommendTitle5 = ((TextView) hasViews.findViewById(R.id.recommend_title5));
        this.recommendImg4 = ((ImageView) hasViews.findViewById(R.id.recommend_img4));
        this.recommendImg5 = ((ImageView) hasViews.findViewById(R.id.recommend_img5));
        this.recommendLayout4 = ((LinearLayout) hasViews.findViewById(R.id.recommend_layout4));
        this.recommendLayout5 = ((LinearLayout) hasViews.findViewById(R.id.recommend_layout5));
        this.recommendTitle2 = ((TextView) hasViews.findViewById(R.id.recommend_title2));
        this.recommendLayout1 = ((LinearLayout) hasViews.findViewById(R.id.recommend_layout1));
        this.recommendImg1 = ((ImageView) hasViews.findViewById(R.id.recommend_img1));
        this.recommendTitle4 = ((TextView) hasViews.findViewById(R.id.recommend_title4));
        this.recommendTitle3 = ((TextView) hasViews.findViewById(R.id.recommend_title3));
        // Each image forwards its click to the parent handler with the same number, so
        // recommendImg4 runs recommendImg4(), which reads item index 3.
        if (recommendImg4 != null) {
            recommendImg4.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecommendImgLayout_.this.recommendImg4();
                }

            });
        }
        if (recommendImg1 != null) {
            recommendImg1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecommendImgLayout_.this.recommendImg1();
                }

            });
        }
        if (recommendImg3 != null) {
            recommendImg3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecommendImgLayout_.this.recommendImg3();
                }

            });
        }
        if (recommendImg5 != null) {
            recommendImg5.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecommendImgLayout_.this.recommendImg5();
                }

            });
        }
        if (recommendImg2 != null) {
            recommendImg2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecommendImgLayout_.this.recommendImg2();
                }

            });
        }
    }

}
