/*
 * Tests the picture-set viewer and its comment list under Robolectric with native graphics, so a
 * saved image can be decoded and its pixels read. open builds an AtlasItem from JSON, starts the
 * viewer from a plain host activity and builds it from the intent that start recorded; text, shown
 * and page read or move its views. The first test covers a missing set, paging through images, the
 * recommendation page after the last image, switching sets from a recommendation, saving and
 * sharing. The second covers the comment box, the count label, paging in the comment list reached
 * from it and the count after returning.
 */
package com.ralnedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.bean.AtlasItem;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.solroren.util.CacheUtil;
import com.solroren.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture-set viewer, its comment box and its comment list, with the stub server and the comment stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AtlasImageShowActivityTest {

    /** Opens the viewer for a set the way the list does. */
    private static AtlasImageShowActivity open(String id, String title) {
        // The JSON is joined by concatenation, so id and title must not contain quotes; the url is
        // built from the id.
        AtlasItem item = GsonUtil.get("{\"id\":\"" + id + "\",\"title\":\"" + title
                + "\",\"url\":\"http://news-app.example/app/atlas/" + id + ".html\"}", AtlasItem.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting through the generated intent builder records the intent in the host's shadow;
        // the viewer is then built from that exact intent.
        AtlasImageShowActivity_.intent(host).bean(item).start();
        AtlasImageShowActivity viewer = Robolectric.buildActivity(AtlasImageShowActivity_.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TestSupport.settle(1500);
        return viewer;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void page(AtlasImageShowActivity viewer, int position) {
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(position, false);
        TestSupport.settle(200);
    }

    @Test
    public void imagesCounterRecommendationsSaveAndShare() throws Exception {
        TestSupport.server();
        // a set the server no longer has: share finds no image and opens nothing
        AtlasImageShowActivity missing = open("9999", "旧图集");
        // For an id the server does not have, the not-found toast is shown once loading settles.
        assertEquals("图集不存在", ShadowToast.getTextOfLatestToast());
        // share_image is passed a null View; with no image loaded it starts nothing, as the null
        // next activity shows.
        missing.share_image(null);
        assertNull(shadowOf(missing).getNextStartedActivity());

        AtlasImageShowActivity viewer = open("9002", "雪后的古城 2");
        // The pager has four pages while the counter reads /3: three images plus one page after
        // them, which page 3 shows to be the recommendations.
        assertEquals(4, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("1", text(viewer, R.id.no));
        assertEquals("/3", text(viewer, R.id.allcount));
        assertEquals("雪后的古城 2：清晨五点的第一缕光。", text(viewer, R.id.detail));
        page(viewer, 2);
        // The counter is one-based: pager position 2 shows 3.
        assertEquals("3", text(viewer, R.id.no));

        // On the page after the last image, title and replay show, and the comment button, bottom
        // bar and image menu hide.
        page(viewer, 3);
        assertTrue(shown(viewer, R.id.title) && shown(viewer, R.id.replay));
        assertTrue(!shown(viewer, R.id.comment) && !shown(viewer, R.id.rl) && !shown(viewer, R.id.image_menu));
        assertTrue(shown(viewer, R.id.recommend_layout5));
        assertEquals("麦田里的收割机 3", text(viewer, R.id.recommend_title1));
        assertEquals("海边的灯塔 4", text(viewer, R.id.recommend_title2));

        // Tapping the second recommendation loads that set in the same viewer: its description,
        // the counter back at 1, the comment button shown again.
        viewer.findViewById(R.id.recommend_img2).performClick();
        TestSupport.settle(1500);
        assertEquals("海边的灯塔 4", text(viewer, R.id.desc));
        assertEquals("1", text(viewer, R.id.no));
        assertTrue(shown(viewer, R.id.comment) && !shown(viewer, R.id.title));

        // save writes the image on show (the new set's first) as PNG
        viewer.save(null);
        TestSupport.settle(1500);
        assertEquals("已保存图片到图库", ShadowToast.getTextOfLatestToast());
        // The saved file is read back from external storage under DCIM/Camera, named after the
        // image.
        BufferedImage saved = ImageIO.read(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/9004-1.jpg"));
        // The centre pixel's RGB must equal the low 24 bits of the hash of the image's host and
        // path, so one pixel tells which image was written; masking with 0xFFFFFF drops alpha.
        assertEquals("img.news-app.example/atlas/9004-1.jpg".hashCode() & 0xFFFFFF,
                saved.getRGB(saved.getWidth() / 2, saved.getHeight() / 2) & 0xFFFFFF);

        viewer.share_image(null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // The share goes through a chooser; the wrapped intent sits in EXTRA_INTENT, and its text
        // joins title, two dots, page url, a newline and image url.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("海边的灯塔 4..http://news-app.example/app/atlas/9004.html\nhttp://img.news-app.example/atlas/9004-1.jpg", shared);
        assertNull(shadowOf(viewer).getNextStartedActivity()); // one panel a tap
    }

    private static ListView list(AtlasCommentListActivity comments) {
        // getRefreshableView answers the ListView inside the pull-to-refresh wrapper.
        return ((PullToRefreshListView) comments.findViewById(R.id.comment_list_view)).getRefreshableView();
    }

    private static int rows(AtlasCommentListActivity comments) {
        ListView list = list(comments);
        // The adapter counts header and footer views too, so they are subtracted to get comment
        // rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String author(AtlasCommentListActivity comments, int row) {
        ListView list = list(comments);
        // Row positions are shifted by the header count; a null convertView makes getView inflate
        // a fresh row.
        View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) view.findViewById(R.id.username)).getText().toString();
    }

    private static void pullUp(AtlasCommentListActivity comments) throws Exception {
        PullToRefreshListView view = comments.findViewById(R.id.comment_list_view);
        // The pull-up listener is a private field of PullToRefreshBase, so it is read by
        // reflection and called directly instead of simulating a drag.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(view)).onPullUpToRefresh(view);
        TestSupport.settle(300);
    }

    private static void post(Activity screen, int edit, int send, String text) {
        ((TextView) screen.findViewById(edit)).setText(text);
        // The text is set before the send click; settle lets the post complete.
        screen.findViewById(send).performClick();
        TestSupport.settle(200);
    }

    @Test
    public void commentBoxCountAndCommentListPaging() throws Exception {
        TestSupport.server();
        AtlasImageShowActivity viewer = open("9011", "云海日出 11");
        // A set with no comments shows a count of 0 before any post.
        assertEquals("0评论", text(viewer, R.id.comment));
        // pinglun opens the comment box; it is opened again before the second post, as a
        // successful post hides it, which the hidden commentlayout shows.
        viewer.pinglun(null);
        // An empty post is refused with a toast and leaves the count at 0.
        post(viewer, R.id.editcomment, R.id.btn_comment, "");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("0评论", text(viewer, R.id.comment));
        // A post while logged out still counts: 0 becomes 1.
        post(viewer, R.id.editcomment, R.id.btn_comment, "匿名的一条");
        assertEquals("1评论", text(viewer, R.id.comment));
        assertTrue(!shown(viewer, R.id.commentlayout));

        // Logging in takes both the cached login flag and an account set on the SDK instance App
        // hands out.
        CacheUtil.save("login_status", true);
        AccountInfo account = new AccountInfo();
        account.isv_refer_id = "atlas-test";
        account.nickname = "图集读者";
        App.getCyanSdkInstance(viewer).setAccountInfo(account, null);
        viewer.pinglun(null);
        post(viewer, R.id.editcomment, R.id.btn_comment, "署名的一条");
        assertEquals("2评论", text(viewer, R.id.comment));

        viewer.findViewById(R.id.comment).performClick();
        AtlasCommentListActivity comments = Robolectric.buildActivity(AtlasCommentListActivity_.class,
                shadowOf(viewer).getNextStartedActivity()).setup().get();
        TestSupport.settle(300);
        // The two posts are listed newest first: the signed one under the account's nickname, then
        // the anonymous one whose name ends in the suffix checked.
        assertEquals(2, rows(comments));
        assertEquals("图集读者", author(comments, 0));
        assertTrue(author(comments, 1).endsWith("网友"));
        // Ten more posts make twelve comments, but after each post the list reloads its first page
        // of ten, with the newest still first.
        for (int i = 1; i <= 10; i++) {
            post(comments, R.id.edit_comment, R.id.btn_submit, "第" + i + "条");
        }
        assertEquals(10, rows(comments));
        assertEquals("图集读者", author(comments, 0));
        // A pull-up loads page two with the remaining two, 10 + 2 = 12; a second pull-up finds
        // none and shows the end toast.
        pullUp(comments);
        assertEquals(12, rows(comments));
        pullUp(comments);
        assertEquals("没有更多评论了", ShadowToast.getTextOfLatestToast());
        // after a post the list starts again at page one, so paging goes on from page two
        post(comments, R.id.edit_comment, R.id.btn_submit, "再来一条");
        // Thirteen comments now: page one again shows ten, and the next pull-up adds three for 13.
        assertEquals(10, rows(comments));
        pullUp(comments);
        assertEquals(13, rows(comments));

        comments.onBackPressed();
        TestSupport.settle(200);
        // Going back, the viewer shows the new total of 13.
        assertEquals("13评论", text(viewer, R.id.comment));
        // The SDK account set above is logged out at the end.
        App.getCyanSdkInstance(viewer).logOut();
    }
}
