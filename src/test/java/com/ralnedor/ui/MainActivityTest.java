/*
 * Covers the home screen: which channels it shows at first launch, how they are stored in
 * channel.db and read back on the next launch, the one-time guide overlay, the left-menu button
 * and exiting with a double back press. The tabs helper idles the main looper before it reads the
 * TabLayout. On every call it also asserts that the second tab is selected. The second test reuses
 * NewsFragmentTest's helpers to wait for the shown tab's first rows.
 */
package com.ralnedor.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The seven default channels in tab order. Index 1 is the tab that the tabs helper expects to
     * be selected.
     */
    private static final List<String> DEFAULTS = Arrays.asList("新闻", "热点", "趣闻", "猎奇", "科技", "美味", "生活");

    private static List<String> tabs(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals("热点", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        return titles;
    }

    @Test
    public void firstLaunchShowsAndStoresDefaultChannelsThenReadsThemBack() {
        TestSupport.server();
        MainActivity first = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertEquals(DEFAULTS, tabs(first));

        // Opens the app's own database file read-only, so checking it cannot change what the
        // second launch reads.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("channel.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> stored = new ArrayList<>();
        // Only the channels marked SELECTED as "1" are read, sorted by ORDER_ID, and they must
        // match the tab order exactly.
        try (Cursor c = db.rawQuery("SELECT TITLE FROM CHANNEL_ITEM WHERE SELECTED = ? ORDER BY ORDER_ID", new String[]{"1"})) {
            while (c.moveToNext()) {
                stored.add(c.getString(0));
            }
        }
        db.close();
        assertEquals(DEFAULTS, stored);

        // The second launch must produce the same tabs, now read from the database instead of the
        // defaults.
        MainActivity second = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertEquals(DEFAULTS, tabs(second));
    }

    @Test
    public void hotTabShowsItsNewsGuideShowsOnceAndMenuButtonOpensTheMenu() throws Exception {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Waits up to ten seconds for the shown tab's rows. Its first news row then has to be id
        // 6001.
        NewsFragmentTest.until(() -> NewsFragmentTest.rows(NewsFragmentTest.hot(main)).size() > 0);
        assertEquals("6001", NewsFragmentTest.rows(NewsFragmentTest.hot(main)).get(0));

        // The guide is the last child added to the decor view, and it is an ImageView. Clicking it
        // removes it, which lowers the child count by one.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int withGuide = decor.getChildCount();
        assertTrue(decor.getChildAt(withGuide - 1) instanceof ImageView);
        decor.getChildAt(withGuide - 1).performClick();
        assertEquals(withGuide - 1, decor.getChildCount());
        // A relaunch adds no guide, so the fact that it was dismissed has been stored.
        MainActivity again = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertEquals(withGuide - 1, ((ViewGroup) again.getWindow().getDecorView()).getChildCount());

        // The drawer is the root view's parent, and it must be closed until the menu button is
        // clicked.
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.root).getParent();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.open_left_menu).performClick();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The event times are 10000, 12500 and 14000. The second press comes 2500 ms after the
        // first, more than two seconds, so it only shows the toast again. The third comes 1500 ms
        // after the second, within two seconds, so it finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(10000, 10000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Clearing the recorded toasts shows that the second press produces a toast of its own,
        // rather than the test finding the first one again.
        ShadowToast.reset();
        main.dispatchKeyEvent(new KeyEvent(12500, 12500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(14000, 14000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        assertTrue(main.isFinishing());
    }
}
