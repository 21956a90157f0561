/*
 * Robolectric tests of XinWenDetailActivity, XinWenVideoActivity and ImageActivity against the
 * stub server. article() resets the server, hosts the news feed, clicks one row and builds the
 * detail page from the intent that click recorded. open() runs the looper long enough for the page
 * fetch, the HTML rewriting and the WebView load to finish. The tests then read the HTML handed to
 * the WebView, list rows built through their adapters, started intents, toasts and cached
 * settings. The events list collects EventMsg values only while a test has this instance
 * registered with EventBus.
 */
package com.ralnedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnedor.ui.app.App;
import com.ralnedor.ui.bean.EventMsg;
import com.ralnedor.ui.fragment.XinWenFragment_;
import com.ralnedor.ui.utils.JSInterFace;
import com.solroren.util.CacheUtil;
import com.solroren.util.ScreenUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article page, the video page and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class XinWenDetailTest {
    /**
     * Filled in posting order by onEvent, and only while this test instance is registered on the
     * default EventBus.
     */
    private final List<EventMsg> events = new ArrayList<>();

    /**
     * EventBus delivers every EventMsg posted during registration to this handler, which just
     * records it.
     */
    @Subscribe
    public void onEvent(EventMsg msg) {
        events.add(msg);
    }

    /** The article of feed row "position" (of 7), loaded; row 6 gets rows 0-4 as related. */
    private static XinWenDetailActivity article(int position) throws Exception {
        // Resets server data first, so comments posted by an earlier test on the same article do
        // not change the comment counts checked later.
        TestSupport.server();
        RecyclerView feed = XinWenFeedTest.host(new XinWenFragment_());
        // Scrolls first because findViewHolderForAdapterPosition returns null for a row that has
        // not been laid out.
        feed.scrollToPosition(position);
        // Moves the looper clock 100 ms forward so the scroll and its layout pass run.
        idle(100);
        feed.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The row click only records an intent on the host activity; the detail page is then built
        // from that intent.
        return open(shadowOf((Activity) feed.getContext()).getNextStartedActivity());
    }

    private static XinWenDetailActivity open(Intent intent) {
        XinWenDetailActivity page = Robolectric.buildActivity(XinWenDetailActivity_.class, intent).setup().get();
        // Real-time settle for the background fetch, then one more second of looper clock for
        // callbacks posted with a delay.
        TestSupport.settle(1500);
        idle(1000);
        return page;
    }

    private static void idle(long millis) {
        // idleFor advances Robolectric's main-looper clock and runs every message due within that
        // span, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String html(XinWenDetailActivity page) {
        // Returns the markup last passed to loadDataWithBaseURL, which is the rewritten article
        // exactly as the WebView received it.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Each row is inflated through getView with no convertView, so rows that were never on screen
     * are still read from the adapter data.
     */
    private static List<String> rows(XinWenDetailActivity page, int listId, int textId) {
        ListView list = page.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list), textId));
        }
        return rows;
    }

    @Test
    public void articlesAreCutByTheirPrefixRulesAndRewritten() throws Exception {
        // Row 6 of the feed is the article whose related list holds rows 0 to 4.
        XinWenDetailActivity page = article(6);
        String html = html(page);
        assertEquals(View.GONE, page.findViewById(R.id.loading_layout).getVisibility());
        // kept: h1, time, div.content; deleted: ad, header, footer, editor line, scripts, on* attributes
        assertTrue(html.contains("菜市场里的新变化</h1>") && html.contains("<time") && html.contains("来源：本报"));
        for (String gone : new String[]{"推广", "首页", "版权所有", "责任编辑", "<script", "track(", "javascript:", "onload"}) {
            assertFalse(gone, html.contains(gone));
        }
        // Each image gets an onclick that calls the jsi interface with its index in page order (0,
        // then 1) and is sized full width with auto height; the alt text keeps the ★ that feed
        // titles drop.
        assertTrue(html.contains("1005-1.jpg\" alt=\"★菜市场里的新变化 图一\" onclick=\"window.jsi.image(0)\" width=\"100%\" height=\"auto\">"));
        assertTrue(html.contains("1005-2.jpg\" onclick=\"window.jsi.image(1)\" width=\"100%\" height=\"auto\">"));
        assertEquals(Arrays.asList("城市绿道全线贯通", "新能源公交上线首日体验", "老城墙夜景", "马拉松报名今日开启", "视频：江边的日落"),
                rows(page, R.id.about, R.id.tv));

        // a sports page keeps no time and drops the source line too; no-picture mode sizes images 0
        CacheUtil.save(App.NO_PICTURE_MODE, true);
        html = html(article(3));
        assertTrue(html.contains("马拉松报名今日开启</h1>"));
        assertFalse(html.contains("<time") || html.contains("来源：本报") || html.contains("责任编辑"));
        // In no-picture mode the width and height become 0 instead of 100% and auto.
        assertTrue(html.contains("2001-2.jpg\" onclick=\"window.jsi.image(1)\" width=\"0\" height=\"0\">"));
    }

    @Test
    public void commentsRefuseEmptyTextPostAnonymouslyAndPageWithTheMoreRow() throws Exception {
        XinWenDetailActivity page = article(2);
        // Calls the handler directly with a null View; with the comment box empty the submit has
        // to show the empty-content toast instead of posting.
        page.edit(null);
        page.findViewById(R.id.commentsubmit).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // Twelve anonymous posts, each settled so that it reaches the server before the next one
        // is sent.
        for (int i = 1; i <= 12; i++) {
            ((EditText) page.findViewById(R.id.editcomment)).setText("评论" + i);
            page.findViewById(R.id.commentsubmit).performClick();
            TestSupport.settle(100);
        }
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        List<String> shown = rows(page, R.id.comment_list_view, R.id.commentcontent);
        // After posting, only the newest ten show, newest first, so posts 1 and 2 are on the next
        // page.
        assertEquals(10, shown.size());
        assertEquals("评论12", shown.get(0));
        ListView comments = page.findViewById(R.id.comment_list_view);
        assertTrue(text(comments.getAdapter().getView(0, null, comments), R.id.username).endsWith("网友"));

        // A fresh page for the same intent loads the twelve comments as ten rows plus the more
        // row; more fetches the rest, index 11 is the oldest, and the row hides when nothing is
        // left.
        XinWenDetailActivity again = open(page.getIntent());
        View more = again.findViewById(R.id.add_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        TestSupport.settle(300);
        assertEquals("评论1", rows(again, R.id.comment_list_view, R.id.commentcontent).get(11));
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void aPostAfterMoreCommentsShowsPageOneAndMoreGoesOnFromPageTwo() throws Exception {
        XinWenDetailActivity page = article(5);
        View more = page.findViewById(R.id.add_more);
        // Posts 1 to 21 go in first; more is clicked once, just before post 22.
        for (int i = 1; i <= 22; i++) {
            if (i == 22) {
                more.performClick();
                TestSupport.settle(300);
            }
            ((EditText) page.findViewById(R.id.editcomment)).setText("评论" + i);
            page.findViewById(R.id.commentsubmit).performClick();
            TestSupport.settle(100);
        }
        more.performClick();
        TestSupport.settle(300);
        List<String> rows = rows(page, R.id.comment_list_view, R.id.commentcontent);
        // After post 22 the list is page one again, 22 down to 13, and the next more appends page
        // two, 12 down to 3; the paging therefore restarted with the post instead of going on to
        // page three.
        assertEquals("评论22 评论13 评论12 评论3", rows.get(0) + " " + rows.get(9) + " " + rows.get(10) + " " + rows.get(rows.size() - 1));
    }

    @Test
    public void fontsTogglesShareSourceAndRelatedArticle() throws Exception {
        XinWenDetailActivity page = article(6);
        WebView web = page.findViewById(R.id.webview);
        // The zoom starts at 110, big sets it to 125, and small then sets it to 95.
        assertEquals(110, web.getSettings().getTextZoom());
        page.findViewById(R.id.big).performClick();
        assertEquals(125, web.getSettings().getTextZoom());
        page.findViewById(R.id.small).performClick();
        assertEquals(95, web.getSettings().getTextZoom());
        // The zoom is kept, so a new page for the same intent opens at 95.
        assertEquals(95, ((WebView) open(page.getIntent()).findViewById(R.id.webview)).getSettings().getTextZoom());

        // Registered only around the two toggles, so events holds exactly what they post.
        EventBus.getDefault().register(this);
        page.findViewById(R.id.night).performClick();
        page.findViewById(R.id.nopic).performClick();
        EventBus.getDefault().unregister(this);
        // Each toggle posts its EventMsg and also saves its flag in CacheUtil; both are checked.
        assertEquals(Arrays.asList(EventMsg.MODE_NIGHT, EventMsg.MODE_NO_PIC), events);
        assertTrue(CacheUtil.getBoolean(App.NIGHT_MODE) && CacheUtil.getBoolean(App.NO_PICTURE_MODE));

        // share() starts a chooser, so the send intent is read from EXTRA_INTENT; its text is the
        // title, two dots, the article URL, then the first image URL on a new line.
        page.share(page.findViewById(R.id.share));
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("菜市场里的新变化..http://news.news-app.example/a/1005.html\n"
                + "http://img.news-app.example/article/1005-1.jpg", send.getStringExtra(Intent.EXTRA_TEXT));

        // showFrom opens the article's own URL in a VIEW intent.
        page.showFrom(null);
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://news.news-app.example/a/1005.html", view.getAction() + " " + view.getDataString());

        ListView about = page.findViewById(R.id.about);
        // Related row 1 opens a new detail page for article 1002 with the titles array, where the
        // current article is index 1; the current page finishes.
        about.performItemClick(about.getAdapter().getView(1, null, about), 1, 1);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("http://news.news-app.example/a/1002.html 新能源公交上线首日体验 菜市场里的新变化",
                next.getStringExtra("url") + " " + next.getStringExtra("title") + " " + next.getStringArrayExtra("titles")[1]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void unreadablePageOffersAReload() throws Exception {
        TestSupport.server();
        // 404.html cannot be turned into an article, so the page ends on the reload view.
        XinWenDetailActivity page = open(XinWenDetailActivity_.intent(RuntimeEnvironment.getApplication())
                .url("http://news.news-app.example/a/404.html").title("无").links(new String[0]).titles(new String[0]).get());
        View reload = page.findViewById(R.id.reloading_view);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // Tapping the loading layout hides the reload view while it fetches again; after the retry
        // fails, the view is visible again.
        page.findViewById(R.id.loading_layout).performClick();
        assertEquals(View.INVISIBLE, reload.getVisibility());
        TestSupport.settle(1500);
        assertEquals(View.VISIBLE, reload.getVisibility());
    }

    @Test
    public void videoPageLoadsItsVideoAndAPageWithoutOneCloses() throws Exception {
        TestSupport.server();
        // Page 1 has a video, so the WebView gets a video tag sized to ScreenUtil's height and
        // width; page 3 has none, and that activity finishes.
        XinWenVideoActivity playing = video(1);
        assertFalse(playing.isFinishing());
        String markup = shadowOf((WebView) playing.findViewById(R.id.webview)).getLastLoadData().data;
        assertTrue(markup, markup.startsWith("<video src=\"http://video.news-app.example/media/1.mp4\""));
        assertTrue(markup, markup.contains("height=\"" + ScreenUtil.getHeight() + "\" width=\"" + ScreenUtil.getWidth() + "\""));
        assertTrue(video(3).isFinishing());
    }

    private static XinWenVideoActivity video(int n) {
        // Builds the player for /v/n.html and settles 1500 ms for the page fetch.
        XinWenVideoActivity video = Robolectric.buildActivity(XinWenVideoActivity_.class, XinWenVideoActivity_
                .intent(RuntimeEnvironment.getApplication()).url("http://video.news-app.example/v/" + n + ".html").get()).setup().get();
        TestSupport.settle(1500);
        return video;
    }

    @Test
    public void articleImageOpensTheViewerWhichFollowsPagesAndSavesAPng() throws Exception {
        XinWenDetailActivity page = article(1);
        ((JSInterFace) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("jsi")).image(1);
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity_.class, shadowOf(page).getNextStartedActivity()).setup().get();
        View v = viewer.getWindow().getDecorView();
        // The viewer first shows counter 2 of 2 with an empty caption; after moving to page 0 the
        // caption is the first image's alt text, with its | kept.
        assertEquals("2/2:", text(v, R.id.no) + text(v, R.id.allcount) + ":" + text(v, R.id.title));
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals("1:新能源公交上线|首日体验 图一", text(v, R.id.no) + ":" + text(v, R.id.title));

        // Lets the page switch finish before down(null) saves the current picture.
        idle(500);
        viewer.down(null);
        TestSupport.settle(1500);
        assertEquals("已保存图片到图库", ShadowToast.getTextOfLatestToast());
        // The file keeps the image's .jpg name, but its first four bytes are the PNG signature, so
        // the bitmap is written as PNG.
        byte[] saved = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/1002-1.jpg").toPath());
        assertEquals("\u0089PNG", new String(saved, 0, 4, "ISO-8859-1"));
    }
}
