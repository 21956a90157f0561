/*
 * Robolectric tests of the 新闻 feed fragment and the 视频 channel fragment against the stub server.
 * host() places a fragment in a bare FragmentActivity and settles until the first page is in.
 * rows() and row() create and bind a view holder for every position, so the checks do not depend
 * on which rows are laid out. The tests cover fetching and caching the list rules, paging at the
 * bottom until the end toast, night recolouring through EventBus, refresh starting over, reloading
 * after a failed load, and the video channel opening its player.
 */
package com.ralnedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.bean.EventMsg;
import com.ralnedor.ui.fragment.VideoFragment_;
import com.ralnedor.ui.fragment.XinWenFragment_;
import com.ralnedor.ui.widget.OnRcvScrollListener;
import com.solroren.util.CacheUtil;

import stubserver.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The 新闻 feed and the 视频 channel. */
@RunWith(RobolectricTestRunner.class)
public class XinWenFeedTest {

    /** Shows the fragment in a plain activity and returns its list once the first page is in. */
    static RecyclerView host(Fragment fragment) {
        // A bare FragmentActivity, so the fragment under test is the only thing making requests.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists before the settle and
        // the lookup below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.settle(1500);
        return (RecyclerView) fragment.getView().findViewById(R.id.xinwenRecyclerView);
    }

    /** Each row as the adapter binds it: the title, and on text rows the date. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView title = row.findViewById(R.id.newsTitle);
            // Picture rows have no newsTitle or date, so only picturesTitle is taken from them;
            // text rows become the title, a space and the date.
            rows.add(title == null ? ((TextView) row.findViewById(R.id.picturesTitle)).getText().toString()
                    : title.getText() + " " + ((TextView) row.findViewById(R.id.newsDate)).getText());
        }
        return rows;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creates a new holder of the position's view type and binds it directly, independent of
        // recycling.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void scrollToBottom(RecyclerView list) {
        // Scrolling to the last item is what triggers bottom loading; one second of looper clock
        // runs the smooth scroll, then settle lets the next page fetch finish.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.settle(1500);
    }

    @Test
    public void newsTabFetchesRulesAndShowsFirstPageFilteredAndCleaned() throws Exception {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        // 2.5 s covers the rules fetch and then the first-page fetch that uses those rules.
        TestSupport.settle(2500);

        assertNotNull(CacheUtil.getString(App.XINWEN_RULES));
        // the forum link and the other site's link are left out; ★ | 【图】 are dropped from titles
        assertEquals(Arrays.asList("城市绿道全线贯通", "新能源公交上线首日体验 05-01 08:40", "老城墙夜景 05-01 09:05",
                "马拉松报名今日开启 05-01 09:30", "视频：江边的日落 05-01 10:00", "小学新增午休床位",
                "菜市场里的新变化 05-01 10:50"), rows(main.findViewById(R.id.xinwenRecyclerView)));
    }

    @Test
    public void cachedRulesPageToTheEndNightRedrawsAndRefreshStartsOver() throws Exception {
        TestSupport.server();
        // cached rules without the video prefix: the video links are left out
        JsonObject rules = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getAsJsonObject().getAsJsonObject("rules");
        // Index 2 of allow_pres is removed before caching; with these cached rules the first page
        // has 6 rows, not the 7 shown with fetched rules.
        rules.getAsJsonObject("list_rules").getAsJsonArray("allow_pres").remove(2);
        CacheUtil.save(App.XINWEN_RULES, rules.toString());
        RecyclerView list = host(new XinWenFragment_());
        assertEquals(6, list.getAdapter().getItemCount());
        // Each bottom reached appends the next page: 6 rows, then 10, then 12; the third bottom
        // finds nothing, shows the end toast and keeps 12.
        scrollToBottom(list);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("社区图书角开放 05-01 12:00", rows(list).get(7));
        scrollToBottom(list);
        assertEquals(12, list.getAdapter().getItemCount());
        scrollToBottom(list);
        assertEquals("没有更多。。。", ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getItemCount());

        CacheUtil.save(App.NIGHT_MODE, true);
        EventBus.getDefault().post(EventMsg.MODE_NIGHT);
        // A row bound after the night event gets the night title colour.
        assertEquals(0xFF5C5C5C, ((TextView) row(list, 1).findViewById(R.id.newsTitle)).getCurrentTextColor());

        // Calls the swipe layout's refresh listener through its private mListener field; the
        // refresh reloads page one, back to 6 rows.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.getParent(), "mListener").onRefresh();
        TestSupport.settle(1500);
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyFeedAfterAFailedLoadCanBePulledToLoadAgain() {
        TestSupport.server();
        System.setProperty("http.proxyPort", "1"); // nothing listens there: every request fails
        RecyclerView list = host(new XinWenFragment_());
        // The failed first load leaves the list empty and shows the network toast.
        assertEquals(list.getContext().getString(R.string.your_network_not_ungelivable), ShadowToast.getTextOfLatestToast());
        // The server is started again before the pull, so the reload it triggers can succeed.
        StubServer.start();

        // Real animations are needed because the refresh listener fires only when the spinner's
        // animation ends; finally turns them off again for later tests.
        ShadowView.setUseRealViewAnimations(true);
        try {
            View swipe = (View) list.getParent();
            long t = SystemClock.uptimeMillis();
            // Down at y 50, moves in 20 px steps up to 450, then up at 450: a 400 px downward
            // drag.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
            for (int y = 70; y <= 450; y += 20) {
                swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
            // the spinner settles frame by frame; the end of its animation calls the refresh listener
            View window = list.getRootView();
            Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
            for (int frame = 0; frame < 30; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                // Sets the private attach info's drawing time before each draw so the animation
                // sees time advancing frame by frame.
                ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                window.draw(canvas);
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
        TestSupport.settle(2500);
        // 7 rows, the full first page, as with fetched rules.
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void videoChannelListsVideoLinksOnlyAndOpensThePlayer() throws Exception {
        TestSupport.server();
        VideoFragment_ fragment = new VideoFragment_();
        RecyclerView list = host(fragment);
        assertEquals(Arrays.asList("视频：江边的日落"), rows(list));
        // one row cannot scroll: bottom by hand; a page without video links is skipped
        OnRcvScrollListener bottom = ReflectionHelpers.getField(fragment, "listener");
        bottom.onBottom();
        TestSupport.settle(1500);
        // The second call added two video rows from later pages.
        assertEquals(Arrays.asList("视频：江边的日落", "视频：清晨的菜场 05-01 11:40", "视频：已下线的片段 05-01 13:00"), rows(list));
        bottom.onBottom();
        TestSupport.settle(1500);
        // The next bottom finds no more video rows, shows the end toast and keeps 3.
        assertEquals("没有更多。。。", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getItemCount());

        // Row 1 opens XinWenVideoActivity_ with the /v/2.html URL as its url extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(XinWenVideoActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals("http://video.news-app.example/v/2.html", started.getStringExtra("url"));
    }
}
