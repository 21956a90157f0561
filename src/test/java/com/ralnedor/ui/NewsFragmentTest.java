/*
 * Tests the news lists on the shown channel tab and the ad rows placed in them. It also provides
 * the waiting and reading helpers that MainActivityTest borrows. Expected rows are built the same
 * way the stub data is laid out: ids count up from 6001 and skip every ninth, and the first page
 * holds two ad rows. Pull-up and pull-down gestures are sent as raw touch events, after which
 * until waits for the list to change. topPage then works out which page the server sent at the
 * head of the list.
 */
package com.ralnedor.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.bean.NewsItem;
import com.ralnedor.ui.db.ChannelItem;
import com.ralnedor.ui.db.DaoMaster;
import com.ralnedor.ui.utils.GetImei;
import com.solroren.util.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News channel lists and the ads in them, on the 热点 tab (flag 6, pages of 12). */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    /**
     * Runs before every test, so every test starts with the server running.
     */
    @Before
    public void server() throws Exception {
        TestSupport.server();
    }

    /** Runs the main looper until the condition holds (at most ten seconds). */
    static void until(BooleanSupplier condition) {
        // 200 rounds of 50 ms each give a ten-second limit. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            TestSupport.settle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The home screen; its ad config (initAd) is let in before the tabs ask for news. */
    static MainActivity home() {
        // The controller stops after create. This lets the test wait for the ad config to be
        // cached before start and resume let the tabs ask for news.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).create();
        until(() -> CacheUtil.getString(App.INFO_AD) != null);
        MainActivity main = controller.start().resume().visible().get();
        until(() -> !rows(hot(main)).isEmpty());
        return main;
    }

    /** The shown tab's fragment. */
    static Fragment hot(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.container);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    static ListView list(Fragment fragment) {
        // The pull-to-refresh wrapper holds the real ListView, and getRefreshableView returns it.
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.listview)).getRefreshableView();
    }

    /** The list's rows below its headers: each news id, "ad" for an ad row. */
    static List<String> rows(Fragment fragment) {
        ListAdapter adapter = list(fragment).getAdapter();
        List<String> rows = new ArrayList<>();
        // Until the header-wrapped adapter is in place there are no rows, so this returns an empty
        // list. until relies on that to keep polling.
        if (adapter instanceof HeaderViewListAdapter) {
            ListAdapter news = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            for (int i = 0; i < news.getCount(); i++) {
                NewsItem item = (NewsItem) news.getItem(i);
                rows.add(item.isAd() ? "ad" : item.getId());
            }
        }
        return rows;
    }

    /** Moves the list to its last news row or its top, then a finger pulls it further, after the last animation has ended. */
    static void pull(Fragment fragment, boolean up) {
        // A pull up starts two positions before the list's count, and a pull down starts at index
        // 1. One second of idle time lets any earlier scroll or refresh animation finish.
        list(fragment).setSelection(up ? list(fragment).getCount() - 2 : 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View view = fragment.getView().findViewById(R.id.listview);
        // The finger moves 5%, 10%, 15% and then 100% of the way. For a pull down from 50 to 450
        // that sends y = 70, 90, 110 and 450; for a pull up from 300 to 0 it sends 285, 270, 255
        // and 0. Every event carries the same time stamp.
        float from = up ? 300 : 50, to = up ? 0 : 450;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (float step : new float[]{0.05f, 0.1f, 0.15f, 1f}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, from + (to - from) * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
    }

    private static List<String> ids(int from, int to) {
        List<String> ids = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            if (i % 9 != 0) { // every ninth item is a picture item, left out of the lists
                // For example, ids(1, 12) gives 6001 to 6012 without 6009, which is eleven ids.
                ids.add(String.valueOf(6000 + i));
            }
        }
        return ids;
    }

    private static List<String> withAds(List<String> ids) {
        List<String> rows = new ArrayList<>(ids);
        // The second insert counts the first one. In the first page, the ads end up after 6003 and
        // after 6007, at indexes 3 and 8.
        rows.add(3, "ad");
        rows.add(8, "ad");
        return rows;
    }

    /** The top page (from 0) heading the rows before the given id; checks that all its news are there, newest first. */
    private static int topPage(List<String> rows, String before) {
        // With the ad rows removed, the head's first id gives the page number. A head starting at
        // 6300 gives (6300 - 6001) / 12 = 24. The expected ids are then 6289 to 6300 newest first,
        // without 6297, because 297 is a multiple of 9.
        List<String> head = new ArrayList<>(rows.subList(0, rows.indexOf(before)));
        head.removeIf("ad"::equals);
        int page = (Integer.parseInt(head.get(0)) - 6001) / 12;
        List<String> expected = ids(page * 12 + 1, page * 12 + 12);
        Collections.reverse(expected);
        assertEquals(expected, head);
        return page;
    }

    @Test
    public void hotChannelPagesByTwelveAndLoadsTopPagesAtTheHead() {
        MainActivity main = home();
        Fragment hot = hot(main);
        TextView tip = hot.getView().findViewById(R.id.tip_content);
        // The first page holds eleven news rows and two ad rows, while the tip line reports 12.
        assertEquals(withAds(ids(1, 12)), rows(hot));
        assertEquals("成功为你推荐12篇文章", tip.getText().toString());
        // The point container is expected to hold five children.
        assertEquals(5, ((ViewGroup) hot.getView().findViewById(R.id.ll_point_container)).getChildCount());
        // Row key 6 in news.db holds the saved first page for the channel. It must contain id 6012
        // and no id from the next page.
        String saved = new DaoMaster(new DaoMaster.DevOpenHelper(main, "news.db", null).getWritableDatabase())
                .newSession().getCacheMuluDbDao().load(6L).getMsg();
        assertTrue(saved.contains("\"6012\"") && !saved.contains("\"6013\""));

        // Pulling up adds page two at the bottom. The ad rows stay at 3 and 8, so the appended
        // page brings no ads of its own.
        pull(hot, true);
        until(() -> rows(hot).size() > 13);
        List<String> two = ids(1, 24);
        assertEquals(withAds(two), rows(hot));

        pull(hot, false);
        // Pulling down puts a top page above 6001. That page must lie between 20 and 30, and
        // everything from 6001 down must be unchanged.
        until(() -> !rows(hot).get(0).equals("6001"));
        List<String> rows = rows(hot);
        int top = topPage(rows, "6001");
        assertTrue(top >= 20 && top <= 30);
        assertEquals(two, rows.subList(rows.indexOf("6001"), rows.size()));

        String head = rows(hot).get(0);
        // The tip's add button loads yet another page above the current head, and it has to be the
        // next page number up.
        hot.getView().findViewById(R.id.tip_click_add).performClick();
        until(() -> !rows(hot).get(0).equals(head));
        assertEquals(top + 1, topPage(rows(hot), head));
    }

    @Test
    public void adConfigFromStartPutsAdRowsAtTheirPositions() {
        // The Android id is set before the home screen starts, so the ad's JavaScript interface
        // reports this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        MainActivity main = home();
        assertTrue(CacheUtil.getString(App.INFO_AD).contains("\"position\":8"));
        Fragment hot = hot(main);
        ListView list = list(hot);
        ListAdapter news = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // In the first page, index 3 is the first ad row, and its view type must be 2.
        assertEquals(2, news.getItemViewType(3));
        WebView ad = news.getView(3, null, list).findViewById(R.id.ad);
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("春季家电换新"));
        // The ad WebView exposes a GetImei object under the name "bmyObj", and that object must
        // return the Android id set above.
        assertEquals("a1b2c3d4", ((GetImei) shadowOf(ad).getJavascriptInterface("bmyObj")).getImei());
    }

    @Test
    public void adRowThatOpensItsLongUrlLeavesAndEveryRowStillDraws() {
        MainActivity main = home();
        ListView list = list(hot(main));
        ListAdapter news = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        WebView ad = news.getView(3, null, list).findViewById(R.id.ad);
        WebView later = news.getView(8, null, list).findViewById(R.id.ad);
        // A long URL with 800 repeated characters. A browser entry is registered so that a view
        // intent for exactly this URL resolves.
        String url = "http://ad.newsapp.example/go?" + "x".repeat(800);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);

        WebViewClient client = shadowOf(ad).getWebViewClient();
        // When the ad WebView loads this URL, the app starts a view intent for it and removes that
        // ad's row. The second ad moves from index 8 to 7, and 7 becomes the only index whose row
        // has an ad view.
        client.onLoadResource(ad, url);
        assertEquals(url, shadowOf(main).getNextStartedActivity().getDataString());
        List<String> rows = withAds(ids(1, 12));
        rows.remove(3);
        assertEquals(rows, rows(hot(main)));
        for (int i = 0; i < news.getCount(); i++) {
            assertEquals(i == 7, news.getView(i, null, list).findViewById(R.id.ad) != null);
        }

        // the ad that left loads on: no other row leaves; the later ad, now one up, leaves itself
        client.onLoadResource(ad, url);
        assertEquals(rows, rows(hot(main)));
        shadowOf(later).getWebViewClient().onLoadResource(later, url);
        // The later ad, which was at 8 and is now at 7, removes its own row when it loads the URL.
        rows.remove(7);
        assertEquals(rows, rows(hot(main)));
    }

    @Test
    public void slideCarouselStopsPlayingWhileItsTabIsAwayAndPlaysAgainOnReturn() {
        MainActivity main = home();
        // Both the carousel and its scheduled executor are read through reflection by field name.
        View carousel = ReflectionHelpers.getField(hot(main), "customviewpager");
        until(() -> ReflectionHelpers.getField(carousel, "scheduledExecutorService") != null);
        ViewPager pager = main.findViewById(R.id.container);
        // Switching to page 4 must shut down the carousel's executor. Returning to page 1 must
        // leave a running executor, which the field is read again to find.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReflectionHelpers.<ScheduledExecutorService>getField(carousel, "scheduledExecutorService").isShutdown());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ReflectionHelpers.<ScheduledExecutorService>getField(carousel, "scheduledExecutorService").isShutdown());
    }

    @Test
    public void cachedListShowsWhenOfflineAndServerMessagesAreShown() {
        // The first home() call fills the cache that the offline launch falls back on.
        home();
        System.setProperty("http.proxyPort", "1"); // nothing listens there: every request fails
        MainActivity offline = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Fragment hot = hot(offline);
        // Waits for the no-network toast, then expects the cached first page, with its ads and
        // five points, to be shown anyway.
        until(() -> ShadowToast.showedToast(offline.getString(R.string.your_network_not_ungelivable)));
        assertEquals(withAds(ids(1, 12)), rows(hot));
        assertEquals(5, ((ViewGroup) hot.getView().findViewById(R.id.ll_point_container)).getChildCount());

        StubServer.start();
        // A fragment for a channel that has no news is added straight into the activity's content
        // view. commitNow attaches it before the wait begins.
        Fragment empty = offline.initFragment(new ChannelItem(270L, 270, "动物", 8, 1));
        offline.getSupportFragmentManager().beginTransaction().add(android.R.id.content, empty).commitNow();
        until(() -> ShadowToast.showedToast("该频道暂无内容"));
    }
}
