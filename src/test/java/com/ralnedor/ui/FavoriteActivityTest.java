/*
 * Tests the screen the left menu opens for favourites and for the user's own comments. setUp calls
 * TestSupport.server() and caches a logged-in uid 1 before every test; open launches the home
 * screen, clicks the menu item and takes the FavoriteActivity that click started. scrollToEnd
 * reaches the list end by selecting the last row and firing an idle scroll event, which loads the
 * next page here. The comment tests first make a fresh comment account and post through the SDK's
 * topic load and submit calls, then open the list.
 */
package com.ralnedor.ui;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnedor.ui.bean.AtlasItem;
import com.ralnedor.ui.bean.FavBean;
import com.solroren.util.CacheUtil;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites (id 1), my comments (id 2), their paging and the delete stages. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // Both the login flag and the uid are set, so the menu opens the lists of user 1.
        CacheUtil.save("login_status", true);
        CacheUtil.save("uid", "1");
    }

    /** Opens the screen from the left menu item. */
    private static FavoriteActivity open(int menuItem) {
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(menuItem).performClick();
        // AccountTest.next takes the activity the click started, as FavoriteActivity_.
        FavoriteActivity screen = AccountTest.next(main, FavoriteActivity_.class);
        TestSupport.settle(800);
        return screen;
    }

    /** Scrolls to the last row and stops there. */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        TestSupport.settle(200);
        // setSelection reports no scroll state, so the listener is called with SCROLL_STATE_IDLE
        // directly once the selection has settled.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.settle(800);
    }

    private static String id(ListView list, int row) {
        return ((FavBean) list.getAdapter().getItem(row)).getId();
    }

    private static Intent tap(FavoriteActivity screen, ListView list, int row) {
        // performItemClick with a null view calls the item listener for that row; the activity it
        // starts is read from the shadow.
        list.performItemClick(null, row, row);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void favouritesPageRefreshDeleteAndOpen() {
        FavoriteActivity fav = open(R.id.my_collect);
        ListView list = fav.findViewById(R.id.listview);
        assertEquals("我的收藏", ((TextView) fav.findViewById(R.id.title)).getText().toString());
        // Favourites load ten at a time; a scroll to the end adds the remaining four, 14 in all,
        // and another adds none but shows the end toast.
        assertEquals(10, list.getCount());
        scrollToEnd(list);
        assertEquals(14, list.getCount());
        assertEquals(Arrays.asList("9007", "5002", "6007", "9010"),
                Arrays.asList(id(list, 10), id(list, 11), id(list, 12), id(list, 13)));
        scrollToEnd(list);
        assertEquals(14, list.getCount());
        assertEquals("无更多", ShadowToast.getTextOfLatestToast());
        // onRefresh reloads from page one, so the count returns to ten.
        fav.onRefresh();
        TestSupport.settle(800);
        assertEquals(10, list.getCount());

        // Row 0 is a note and opens NoteActivity with its id in a one-element array; row 1 is a
        // picture set and opens the viewer with the bean.
        Intent note = tap(fav, list, 0);
        assertEquals(NoteActivity_.class.getName(), note.getComponent().getClassName());
        assertArrayEquals(new String[]{"6001"}, note.getStringArrayExtra("array"));
        Intent atlas = tap(fav, list, 1);
        assertEquals(AtlasImageShowActivity_.class.getName(), atlas.getComponent().getClassName());
        assertEquals("9001", ((AtlasItem) atlas.getSerializableExtra("bean")).getId());

        // Enter delete mode, check rows 0 and 1 and delete: 14 - 2 = 12 rows remain, and the
        // former row 2 is first and opens with its own id.
        fav.findViewById(R.id.delete).performClick();
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        fav.findViewById(R.id.delete_btn).performClick();
        TestSupport.settle(800);
        assertEquals(12, list.getCount());
        assertEquals("6002", id(list, 0));
        assertArrayEquals(new String[]{"6002"}, tap(fav, list, 0).getStringArrayExtra("array"));
        // A scroll to the end after the delete loads nothing more, so the count stays 12.
        scrollToEnd(list);
        assertEquals(12, list.getCount());
    }

    @Test
    public void deleteStepsCountCheckedRowsAndRefuseAnEmptySelection() {
        FavoriteActivity fav = open(R.id.my_collect);
        ListView list = fav.findViewById(R.id.listview);
        scrollToEnd(list);
        TextView manage = fav.findViewById(R.id.delete);
        TextView button = fav.findViewById(R.id.delete_btn);

        // With nothing checked the button reads plainly; pressing it shows the empty-selection
        // toast and removes nothing.
        manage.performClick();
        assertTrue(fav.isSelectingItemToDelete());
        assertEquals("删除", button.getText().toString());
        button.performClick();
        assertEquals("未选中任何数据！", ShadowToast.getTextOfLatestToast());
        TestSupport.settle(500);
        assertEquals(14, list.getCount());

        // Each checked row counts in the button label: one row gives (1).
        list.performItemClick(null, 12, 12);
        assertEquals("删除(1)", button.getText().toString());
        // A second press on manage checks all 14 rows; unchecking row 3 gives 13; a third press
        // leaves selection, resets the label and unchecks the rows.
        manage.performClick();
        assertEquals("删除(14)", button.getText().toString());
        list.performItemClick(null, 3, 3);
        assertEquals("删除(13)", button.getText().toString());
        manage.performClick();
        assertFalse(fav.isSelectingItemToDelete());
        assertEquals("删除", button.getText().toString());
        assertFalse(((FavBean) list.getAdapter().getItem(12)).isChecked());
    }

    @Test
    public void managingAnEmptyListEntersSelection() {
        // Logging in through the authorize screen's weibo button before opening leaves a user with
        // no favourites, as the toast shows.
        Robolectric.buildActivity(AuthorizeActivity_.class).setup().get().findViewById(R.id.weibo).performClick();
        TestSupport.settle(1500);
        FavoriteActivity fav = open(R.id.my_collect);
        assertEquals("无收藏", ShadowToast.getTextOfLatestToast());
        fav.findViewById(R.id.delete).performClick();
        // Manage still enters selection on an empty list.
        assertTrue(fav.isSelectingItemToDelete());
    }

    /** A comment service account of its own, so other tests' comments are not its. */
    private static CyanSdk commentAccount() throws CyanException {
        CyanSdk sdk = CyanSdk.getInstance(null);
        AccountInfo account = new AccountInfo();
        // The referral id carries System.nanoTime(), so each call makes a new account and earlier
        // comments do not appear in its list.
        account.isv_refer_id = "qq-comments-" + System.nanoTime();
        account.nickname = "林小雨";
        sdk.setAccountInfo(account, null);
        return sdk;
    }

    /** The account's comment on the topic of a note or picture set id. */
    private static void comment(final CyanSdk sdk, String sourceId, final String content) {
        // Loads the topic for the source id, then posts from the success callback with its topic
        // id; a failed load is ignored and nothing is posted.
        sdk.loadTopic(sourceId, null, "标题", null, 10, 1, null, "", 0, 0,
                new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp resp) {
                        try {
                            sdk.submitComment(resp.topic_id, content, 0, "", 42, 5, "", null);
                        } catch (CyanException e) {
                            // A submit failure is rethrown unchecked from inside the callback.
                            throw new IllegalStateException(e);
                        }
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                    }
                });
        // settle(0) runs the pending callbacks so the comment is posted before the next call.
        TestSupport.settle(0);
    }

    @Test
    public void myCommentsPageByTwentyAndOpenTheNote() throws CyanException {
        CyanSdk sdk = commentAccount();
        for (int i = 0; i < 25; i++) {
            // Comment i goes to id 100 followed by i % 5 + 1, so ids 1001 to 1005 get five each;
            // e.g. comment 3 goes to 1004.
            comment(sdk, "100" + (i % 5 + 1), "评论" + i);
        }

        FavoriteActivity mine = open(R.id.my_comment);
        ListView list = mine.findViewById(R.id.listview);
        assertEquals("我的评论", ((TextView) mine.findViewById(R.id.title)).getText().toString());
        // Comments list newest first, twenty a page: row 0 is comment 24, a scroll adds the last
        // five and row 24 is comment 0.
        assertEquals(20, list.getCount());
        assertEquals("评论24", ((ReplySendComment) list.getAdapter().getItem(0)).getContent());
        scrollToEnd(list);
        assertEquals(25, list.getCount());
        assertEquals("评论0", ((ReplySendComment) list.getAdapter().getItem(24)).getContent());

        // Row 1 is comment 23, posted to 23 % 5 + 1 = 4, so the note id passed is 1004.
        Intent note = tap(mine, list, 1);
        assertEquals(NoteActivity_.class.getName(), note.getComponent().getClassName());
        assertArrayEquals(new String[]{"1004"}, note.getStringArrayExtra("array"));
    }

    @Test
    public void myCommentOnAPictureSetOpensTheSetAsANote() throws CyanException {
        // A comment on a picture-set id also opens NoteActivity; the built note's page shows the
        // set's title.
        comment(commentAccount(), "9001", "好看");
        FavoriteActivity mine = open(R.id.my_comment);
        Intent intent = tap(mine, mine.findViewById(R.id.listview), 0);
        NoteActivity note = Robolectric.buildActivity(NoteActivity_.class, intent).setup().get();
        assertEquals("云海日出 1", ((TextView) NoteActivityTest.page(note).findViewById(R.id.noteTitle)).getText().toString());
    }
}
