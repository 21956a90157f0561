/*
 * Shows a paged image carousel with a title line and a row of page dots, fed by setData. setData
 * inflates the layout, builds one ImageView and one dot per item, and can start a single-thread
 * scheduler. The scheduler's task advances currentItem and posts to handler, which then moves the
 * ViewPager. MyPageChangeListener keeps the title, dots, lastPosition and currentItem in step with
 * the page shown, whether it was reached by swipe or by timer. Attach and detach stop and restart
 * the scheduler, and currentItem is shared between the scheduler thread and the view's thread
 * under a lock on viewPager.
 */
package com.ralnedor.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroren.util.CacheUtil;
import com.ralnedor.ui.NoteActivity_;
import com.ralnedor.ui.R;
import com.ralnedor.ui.bean.LunbotuBean;
import com.ralnedor.ui.utils.PicassoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CustomViewPager extends FrameLayout {
    private static final int TIME_INTERVAL = 5; // 自动轮播启动时间间隔
    private int currentItem = 0; // 当前位置
    private ScheduledExecutorService scheduledExecutorService;
    private LinearLayout pointGroup;
    private ViewPager viewPager;
    private TextView title;
    private List<ImageView> imageViewsList;
    private List<LunbotuBean> newsList;

    /**
     * Index of the dot now enabled; it starts at 0 to match the dot that initData enables first.
     */
    private int lastPosition;

    public CustomViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The list must hold at least one item, since the first title is read at index 0. initView
     * must run before initData, which fills the views that initView looks up.
     */
    public void setData(List<LunbotuBean> newsList, boolean isAutoPlay) {
        this.newsList = newsList;
        initView();
        initData();
        if (isAutoPlay) {
            startPlay();
        }
    }

    /**
     * 开始轮播图切换
     */
    private void startPlay() {
        // A shut-down executor cannot be scheduled again, so each start builds a new one; this is
        // what lets onAttachedToWindow restart play after stopPlay.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first advance comes TIME_INTERVAL = 5 s after start, then one every TIME_INTERVAL -
        // 1 = 4 s, each run on the executor's own thread.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), TIME_INTERVAL, TIME_INTERVAL - 1,
                TimeUnit.SECONDS);
    }

    /**
     * 停止轮播图切换
     */
    private void stopPlay() {
        scheduledExecutorService.shutdown();
    }

    /**
     * Autoplay stops while the carousel is out of the window (its screen closed, or its tab's page
     * let go by the pager) and starts again when it comes back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a carousel that once autoplayed and was then stopped is restarted; one set up with
        // isAutoPlay false has a null executor and stays still.
        if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scheduledExecutorService != null) {
            stopPlay();
        }
    }

    /**
     * 填充ViewPager页面的适配器
     */
    private void initData() {
        // 显示的图片
        imageViewsList = new ArrayList<>();
        // 设置图片标题
        title.setText(newsList.get(0).getTitle());
        // Picks the same two colours as setNight and setLight, chosen from the stored night_mode
        // flag.
        if (CacheUtil.getBoolean("night_mode")) {
            title.setTextColor(Color.parseColor("#5C5C5C"));
        } else {
            title.setTextColor(Color.BLACK);
        }
        for (int i = 0; i < newsList.size(); i++) {
            ImageView view = new ImageView(getContext());
            LunbotuBean bean = newsList.get(i);
            final int index = i;
            PicassoUtil.setImage(getContext(), bean.getImage(), view);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the ids and images from the tapped item to the end of the list; with
                    // 5 items and index 2, both arrays have length 3 and hold items 2, 3 and 4.
                    String[] arr = new String[newsList.size() - index];
                    String[] images = new String[newsList.size() - index];
                    for (int j = 0; j < newsList.size(); j++) {
                        if (j >= index) {
                            arr[j - index] = newsList.get(j).getId();
                            images[j - index] = newsList.get(j).getImage();
                        }
                    }
                    NoteActivity_.intent(getContext()).array(arr).titleImages(images).start();
                }
            });
            imageViewsList.add(view);
            ImageView point = new ImageView(getContext());
            point.setBackgroundResource(R.drawable.point_bg);
            // Only the first dot starts enabled, matching lastPosition = 0.
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 10;
            pointGroup.addView(point, layoutParams);
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);
        viewPager.setAdapter(new CustomPagerAdapter(imageViewsList));
        // 设置监听
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    private void initView() {
        // attachToRoot true places the inflated views directly inside this frame, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_viewpager, this, true);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        title = (TextView) findViewById(R.id.lunbo_title);
        pointGroup = (LinearLayout) findViewById(R.id.ll_point_container);
    }

    /**
     * 夜间模式
     */
    public void setNight() {
        title.setTextColor(Color.parseColor("#5C5C5C"));
    }

    /**
     * 白天模式
     */
    public void setLight() {
        title.setTextColor(Color.BLACK);
    }

    /**
     * 释放图片资源
     */
    private void destoryBitmaps() {
        // Clearing each drawable's callback drops its reference back to the ImageView that shows
        // it.
        for (int i = 0; i < imageViewsList.size(); i++) {
            ImageView imageView = imageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // 解除drawable对view的引用
                drawable.setCallback(null);
            }
        }
    }

    /**
     * 切换任务
     *
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                // Wraps to the first page after the last: with 3 images, 2 becomes 0. The pager
                // itself is not touched here because this runs on the scheduler thread; the
                // message does that instead.
                currentItem = (currentItem + 1) % imageViewsList.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * True once a scroll has reached the settling phase, and false from the start of a drag;
         * the idle case reads it to tell a drag that moved the page from one that did not.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            title.setText(newsList.get(pos).getTitle());
            // Disables the old dot before enabling the new one, so exactly one dot stays lit, even
            // when pos equals lastPosition.
            pointGroup.getChildAt(lastPosition).setEnabled(false);
            pointGroup.getChildAt(pos).setEnabled(true);
            lastPosition = pos;
            // Autoplay goes on from the page shown, also after a swipe.
            synchronized (viewPager) {
                currentItem = pos;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isAutoPlay = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    // A drag that goes idle without settling jumps from the last page to the
                    // first, or from the first to the last, giving wrap-around by hand. The
                    // setCurrentItem call then fires onPageSelected, which updates currentItem.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }

    }

    /**
     * 在主线程中切换到当前位置
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the looper of the thread that built this view, because the Handler was made
            // with no looper argument, so the pager is moved there and not on the scheduler
            // thread.
            viewPager.setCurrentItem(currentItem);
        }

    };

}
