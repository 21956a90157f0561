/*
 * Drives the last home-screen tab, the picture-set channel, under Robolectric. addChannel marks
 * the channel with id 80 as selected in channel.db so the home screen shows it. openTab launches
 * the home screen, selects that tab and finds the AtlasFragment's RecyclerView through the
 * fragment manager. bottom and title read paging and item text from the adapter. The first test
 * pages through the list, refreshes during a scroll, reaches the end and opens a set; the second
 * checks night-mode recolouring and that an offline relaunch still shows the first page.
 */
package com.ralnedor.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralnedor.ui.bean.AtlasItem;
import com.ralnedor.ui.bean.EventMsg;
import com.ralnedor.ui.db.ChannelItem;
import com.ralnedor.ui.db.ChannelItemDao;
import com.ralnedor.ui.db.DaoMaster;
import com.ralnedor.ui.fragment.AtlasFragment;
import com.solroren.util.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 巨有趣 channel (AtlasFragment) reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AtlasFragmentTest {

    /** Adds 巨有趣 to the user's channels as the channel screen saves a move, on a home screen that has fetched the others. */
    private static void addChannel() {
        // A first home screen is built and settled so its channel fetch finishes before the
        // database is read; load(80L) must return a row or setSelected throws.
        MainActivity first = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TestSupport.settle(1000);
        // The database is opened by the same file name, so the row written here is the one the
        // next MainActivity reads.
        ChannelItemDao dao = new DaoMaster(new DaoMaster.DevOpenHelper(first, "channel.db", null)
                .getWritableDatabase()).newSession().getChannelItemDao();
        ChannelItem item = dao.load(80L);
        item.setSelected(1);
        // openTab expects this channel in the last tab, so its order id has to sort after the
        // channels already selected.
        item.setOrderId(8);
        // insertOrReplace overwrites the existing row with key 80 rather than adding a second one.
        dao.insertOrReplace(item);
    }

    /** Launches the home screen and selects its last tab, 巨有趣; answers the list. */
    private static RecyclerView openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The tab is taken by index, and the title check fails at once if channel 80 did not end
        // up last.
        TabLayout.Tab tab = tabs.getTabAt(tabs.getTabCount() - 1);
        assertEquals("巨有趣", tab.getText().toString());
        tab.select();
        // settle(1500) gives the fragment time to be created and load its first page before its
        // view is searched.
        TestSupport.settle(1500);
        // The fragment is found by type among all fragments the manager holds; if none is an
        // AtlasFragment the test fails with an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AtlasFragment) {
                return f.getView().findViewById(R.id.atlas_recycler_view);
            }
        }
        throw new AssertionError("no AtlasFragment");
    }

    private static String title(RecyclerView rv, int i) {
        // Creates and binds a fresh holder for position i instead of asking for an attached one,
        // so items scrolled off screen can still be read.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
        rv.getAdapter().bindViewHolder(h, i);
        // The text view is chosen by parity: title(rv, 6) reads atlas_item_one_text, title(rv, 5)
        // reads atlas_item_three_text.
        TextView text = h.itemView.findViewById(i % 2 == 0 ? R.id.atlas_item_one_text : R.id.atlas_item_three_text);
        return text.getText().toString();
    }

    /** Scrolls to the last item and lets the scroll come to rest, then lets the page load. */
    private static int bottom(RecyclerView rv) {
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        // idleFor advances the paused main looper by three seconds so the smooth scroll runs to
        // completion before the load is settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.settle(800);
        // Answers the count after the load, so a bottom that adds a page of six returns the old
        // count plus six.
        return rv.getAdapter().getItemCount();
    }

    @Test
    public void tabPagesBySixRefreshesStopsAtTheEndAndOpensASet() throws Exception {
        TestSupport.server();
        addChannel();
        RecyclerView rv = openTab();
        // The first page holds six items, and twelve after one bottom shows the page size is six.
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals("云海日出 1", title(rv, 0));
        assertEquals(12, bottom(rv));
        assertEquals("雪后的古城 7", title(rv, 6));

        // The list's parent is cast to SwipeRefreshLayout; its private mListener field is read by
        // reflection so a refresh can be fired without a swipe.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) rv.getParent();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        rv.scrollBy(0, 3000); // scrolled while the reload is on its way
        TestSupport.settle(800);
        // After the reload only the first page is left, even though the list was scrolled while
        // the reload was pending.
        assertEquals(6, rv.getAdapter().getItemCount());
        // one page a bottom, also after a refresh
        assertEquals(12, bottom(rv));
        assertEquals(18, bottom(rv));
        assertEquals("麦田里的收割机 13", title(rv, 12));
        // The last page is short: 18 plus 2 gives 20, and further bottoms add nothing.
        assertEquals(20, bottom(rv));
        assertEquals(20, bottom(rv));
        // The end-of-list toast appears on the second bottom at 20 items.
        assertEquals("没有更多。。。", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertEquals(20, bottom(rv));
        // After reset, a third bottom records no toast, so the end toast is not repeated on every
        // bottom.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Position 19 is the last item; its click starts the set viewer with the item as the
        // serializable extra "bean", id 9020.
        rv.findViewHolderForAdapterPosition(19).itemView.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AtlasImageShowActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("9020", ((AtlasItem) next.getSerializableExtra("bean")).getId());
    }

    @Test
    public void nightEventRecoloursAndTheCachedFirstPageShowsOffline() throws Exception {
        TestSupport.server();
        addChannel();
        RecyclerView rv = openTab();
        // Both the cached night flag and the EventBus event are set before settling.
        CacheUtil.save("night_mode", true);
        EventBus.getDefault().post(EventMsg.MODE_NIGHT);
        TestSupport.settle(300);
        TextView text = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.atlas_item_one_text);
        // The first item's text must take exactly this ARGB colour after the event.
        assertEquals(0xFF5C5C5C, text.getCurrentTextColor());

        // Every NetworkInfo the ConnectivityManager reports is marked disconnected, so the next
        // launch sees no connection.
        for (NetworkInfo network : ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        // A new home screen opened offline still has six items; title at 5 is the sixth of the
        // first page loaded earlier.
        RecyclerView offline = openTab();
        assertEquals(6, offline.getAdapter().getItemCount());
        assertEquals("云海日出 6", title(offline, 5));
    }
}
