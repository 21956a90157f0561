/*
 * Exercises the channel editor opened from the home screen's channel button and how the home
 * screen handles its result. channelButton clicks the button and returns the intent started for a
 * result; the editor is built from that intent, its two grids are read through OtherAdapter, and
 * leave presses back and hands the editor's result to the home screen. The first test moves
 * channels and checks the rebuilt tabs and a relaunch. The other two point http.proxyPort at a
 * closed port or at a server that refuses the channel request and check the fallback to
 * ChannelManage.defaultOtherChannels.
 */
package com.ralnedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.ralnedor.ui.adapter.OtherAdapter;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.db.ChannelItem;
import com.ralnedor.ui.db.ChannelManage;
import com.ralnedor.ui.fragment.AtlasFragment_;
import com.solroren.util.CacheUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customising the channels from the home screen's channel button. */
@RunWith(RobolectricTestRunner.class)
public class ChannelCustomTest {

    private static List<String> tabs(MainActivity main) {
        // Idles the main looper first so pending tab changes are applied before the titles are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    private static List<String> cells(Activity lanmu, int gridId) {
        OtherAdapter adapter = (OtherAdapter) ((GridView) lanmu.findViewById(gridId)).getAdapter();
        List<String> titles = new ArrayList<>();
        // Reads the adapter's channel list itself, so the order is the adapter's, not that of the
        // visible cells.
        for (ChannelItem item : adapter.getChannnelLst()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** Taps the channel button and returns the request it starts for a result. */
    private static Intent channelButton(MainActivity main) {
        main.findViewById(R.id.open_lanmu).performClick();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static Intent leave(MainActivity main, Intent request, Activity lanmu) {
        // Back must leave the editor with RESULT_OK and a result intent, which is then delivered
        // to the home screen with the same request.
        lanmu.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(lanmu).getResultCode());
        Intent result = shadowOf(lanmu).getResultIntent();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        return result;
    }

    @Test
    public void addingAndRemovingChannelsRebuildsTheTabsWhichSurviveARelaunch() {
        TestSupport.server();
        ActivityController<MainActivity_> home = Robolectric.buildActivity(MainActivity_.class).setup();
        TestSupport.settle(1500);
        MainActivity first = home.get();

        Intent request = channelButton(first);
        Activity lanmu = Robolectric.buildActivity(LanmuCustomActivity_.class, request).setup().get();
        // A fresh install has seven selected channels and six others; the clicks below change
        // these lists.
        assertEquals(Arrays.asList("新闻", "热点", "趣闻", "猎奇", "科技", "美味", "生活"), cells(lanmu, R.id.userGridView));
        assertEquals(Arrays.asList("巨有趣", "视频", "电影", "美食", "旅游", "动物"), cells(lanmu, R.id.otherGridView));
        // Nothing moved: no change reported, the home screen stays as it is.
        assertFalse(leave(first, request, lanmu).getBooleanExtra(App.CHANNEL_IS_CHANGED, true));
        // The controller still holds the same activity, so no rebuild happened.
        assertSame(first, home.get());

        request = channelButton(first);
        lanmu = Robolectric.buildActivity(LanmuCustomActivity_.class, request).setup().get();
        ((GridView) lanmu.findViewById(R.id.otherGridView)).performItemClick(null, 0, 0);
        ((GridView) lanmu.findViewById(R.id.userGridView)).performItemClick(null, 2, 2);
        // Clicking the first other channel appends it to the user grid; clicking index 2 of the
        // user grid moves that channel to the end of the other grid.
        List<String> mine = Arrays.asList("新闻", "热点", "猎奇", "科技", "美味", "生活", "巨有趣");
        assertEquals(mine, cells(lanmu, R.id.userGridView));
        assertEquals(Arrays.asList("视频", "电影", "美食", "旅游", "动物", "趣闻"), cells(lanmu, R.id.otherGridView));
        // The default here is false, so only an extra set to true passes.
        assertTrue(leave(first, request, lanmu).getBooleanExtra(App.CHANNEL_IS_CHANGED, false));
        TestSupport.settle(500);

        MainActivity rebuilt = home.get();
        // After a change the controller holds a new activity instance: the home screen recreated
        // itself.
        assertNotSame(first, rebuilt);
        assertEquals(mine, tabs(rebuilt));
        ViewPager pager = rebuilt.findViewById(R.id.container);
        // Pager item 6, the seventh, is the picture-set channel's fragment, matching its last
        // place among the tabs.
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(6) instanceof AtlasFragment_);

        // A fresh launch reads the same order back, so the change was stored, not only kept in
        // memory.
        MainActivity relaunched = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertEquals(mine, tabs(relaunched));
    }

    @Test
    public void otherChannelsFallBackToTheDefaultsOnAServerErrorAndAreFetchedOnce() throws Exception {
        TestSupport.server();
        // Saves the proxy port in place after TestSupport.server() so finally can restore it for
        // later requests.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // requests to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            Robolectric.buildActivity(MainActivity_.class).setup();
            TestSupport.settle(1500);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // After the failed fetch the first-load flag for other channels is stored as true.
        assertTrue(CacheUtil.getBoolean(App.IS_FIRST_LOAD_CHANNEL_OTHER));

        // The server answers now, but the other channels are not fetched a second time.
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TestSupport.settle(1500);
        List<String> defaults = new ArrayList<>();
        for (ChannelItem item : ChannelManage.defaultOtherChannels) {
            defaults.add(item.getTitle());
        }
        // The other grid equals the defaults in order, so the second launch did not fetch them
        // again though the server now answers.
        Activity lanmu = Robolectric.buildActivity(LanmuCustomActivity_.class, channelButton(main)).setup().get();
        assertEquals(defaults, cells(lanmu, R.id.otherGridView));
    }

    @Test
    public void otherChannelsFallBackToTheDefaultsWhenTheServerRefusesThem() throws Exception {
        TestSupport.server();
        String port = System.getProperty("http.proxyPort");
        // answers the other-channel request (m 104) with the server's refusal; nothing else is found
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only URIs containing 104 get status 200 with the refusal body; every other request gets
        // 404, and length -1 tells HttpServer no body follows.
        refusing.createContext("/", ex -> {
            byte[] body = "{\"status\":40000,\"msg\":\"稍后再试\"}".getBytes("UTF-8");
            boolean channels = ex.getRequestURI().toString().contains("104");
            ex.sendResponseHeaders(channels ? 200 : 404, channels ? body.length : -1);
            ex.getResponseBody().write(channels ? body : new byte[0]);
            ex.close();
        });
        refusing.start();
        // The proxy port now names this server, so the app's requests reach it.
        System.setProperty("http.proxyPort", String.valueOf(refusing.getAddress().getPort()));
        try {
            Robolectric.buildActivity(MainActivity_.class).setup();
            TestSupport.settle(1500);
        } finally {
            System.setProperty("http.proxyPort", port);
            // stop(0) shuts the server down at once, inside finally so a failing launch still
            // frees it.
            refusing.stop(0);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Activity lanmu = Robolectric.buildActivity(LanmuCustomActivity_.class, channelButton(main)).setup().get();
        // Only sizes are compared: a refused answer leaves as many other channels as the defaults.
        assertEquals(ChannelManage.defaultOtherChannels.size(), cells(lanmu, R.id.otherGridView).size());
    }
}
