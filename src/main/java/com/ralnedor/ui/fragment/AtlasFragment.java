/*
 * Shows a list of atlas items in a RecyclerView, first from a cached response stored in the local
 * database under key 20 and then from network pages of six items each. Every response goes through
 * loadData, which appends to atlasItemList and hands it to setDatas; setDatas builds the adapter
 * once and afterwards only notifies it. The first network page, fetched while loadCount is 0, also
 * replaces the cached row in the background. Pull-to-refresh empties the list and resets
 * loadCount, reaching the bottom fetches the next page, and an empty page detaches the scroll
 * listener. Day and night EventBus messages redraw the list.
 */
package com.ralnedor.ui.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solroren.util.GsonUtil;
import com.solroren.util.ToastUtil;
import com.ralnedor.ui.R;
import com.ralnedor.ui.adapter.AtlasAdapter;
import com.ralnedor.ui.bean.AtlasItem;
import com.ralnedor.ui.bean.AtlasItemResponse;
import com.ralnedor.ui.bean.EventMsg;
import com.ralnedor.ui.db.DaoMaster;
import com.ralnedor.ui.db.DaoSession;
import com.ralnedor.ui.db.Slides;
import com.ralnedor.ui.db.SlidesDao;
import com.ralnedor.ui.net.NetTools2;
import com.ralnedor.ui.widget.OnRcvScrollListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class AtlasFragment extends Fragment {

    @ViewById
    SwipeRefreshLayout atalsSwipeRefresh;
    @ViewById
    RecyclerView atlasRecyclerView;
    AtlasAdapter atlasAdapter;
    /**
     * Count of network pages received so far; it sets the request offset (for example, 2 pages
     * give limit_a "12"), and while it is 0 the next parse replaces the list and the response is
     * cached.
     */
    int loadCount = 0;
    private View root;
    /**
     * The adapter is built on this same list instance, so clearing or appending here changes what
     * it shows once it is notified.
     */
    private List<AtlasItem> atlasItemList = new ArrayList<>();
    private int lastVisibleItem;
    private SlidesDao slidesDao;
    /**
     * Set after a network page arrives, so that later view creations skip the cached response.
     */
    private boolean netloaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so inflating and registering with
        // EventBus happen once per fragment instance.
        if (root == null) {
            root = inflater.inflate(R.layout.layout_fragment_atlas, container, false);
            EventBus.getDefault().register(this);
        }
        return root;
    }

    @AfterViews
    void initView() {
        atlasRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The DAO must exist before getDataFromDB reads the cached row.
        initDB();
        getDataFromDB();
        getDataFromNet();
        atalsSwipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        atalsSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                atalsSwipeRefresh.setRefreshing(true);
                if (atlasAdapter != null) {
                    // Dropping the reference makes the next setDatas build and attach a new
                    // adapter.
                    atlasAdapter = null;
                }
                atlasItemList.clear();
                // The shown adapter still holds this list, so it is told the list is empty now.
                if (atlasRecyclerView.getAdapter() != null) {
                    atlasRecyclerView.getAdapter().notifyDataSetChanged();
                }
                // With the count back at 0, the next page replaces the list and refreshes the
                // cache.
                loadCount = 0;
                getDataFromNet();
                // An earlier empty page may have removed the scroll listener, so it is attached
                // again.
                initLoadMoreListener();
            }
        });
        initLoadMoreListener();
    }

    OnRcvScrollListener listener = new OnRcvScrollListener() {
        @Override
        public void onBottom() {
            super.onBottom();
            // While a page is on its way the spinner is on; asking again would fetch the same offset.
            if (atalsSwipeRefresh.isRefreshing()) {
                return;
            }
            atalsSwipeRefresh.setRefreshing(true);
            getDataFromNet();
        }
    };

    private void initLoadMoreListener() {
        // Removing first keeps the listener from being registered twice when a refresh attaches it
        // again.
        atlasRecyclerView.removeOnScrollListener(listener);
        atlasRecyclerView.addOnScrollListener(listener);
    }

    void getDataFromDB() {
        Slides slides = slidesDao.load(20L);
        if (slides != null && !netloaded) {
            loadData(slides.getMsg());
        }
    }

    private void initDB() {
        // The view is created again on return from the back stack; the fragment keeps its one connection.
        if (slidesDao != null) {
            return;
        }
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(), "news.db", null);
        SQLiteDatabase database = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(database);
        DaoSession daoSession = daoMaster.newSession();
        slidesDao = daoSession.getSlidesDao();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMsg msg) {
        if (msg == EventMsg.MODE_NIGHT || msg == EventMsg.MODE_LIGHT) {
            if (atlasAdapter != null) {
                atlasAdapter.notifyDataSetChanged();
            }
        }
    }

    private void getDataFromNet() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("m", "103");
        maps.put("limit_a", loadCount * 6 + "");
        maps.put("limit_b", "6");
        NetTools2.get(maps, new NetTools2.CallBack() {
            @Override
            public void onSuccess(String msg) {
                // loadCount is raised only after loadData, so loadData still sees 0 for the first
                // page and clears the list.
                loadData(msg);
                netloaded = true;
                if (loadCount == 0) {
                    saveSlideToDB(msg);
                }
                loadCount++;
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.show(R.string.your_network_not_ungelivable);
                // Turning the spinner off lets the next onBottom request the page again.
                atalsSwipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Runs off the main thread; insertOrReplace overwrites the row with key 20, so only the latest
     * first page is kept.
     */
    @Background
    void saveSlideToDB(String msg) {
        Slides slides = new Slides(20L, msg);
        slidesDao.insertOrReplace(slides);
    }

    private void loadData(String msg) {
        AtlasItemResponse response = GsonUtil.get(msg, AtlasItemResponse.class);
        List<AtlasItem> atlasItems = response.getList();
        if (loadCount == 0) {
            atlasItemList.clear();
        }
        if (atlasItems != null && atlasItems.size() > 0) {
            atlasItemList.addAll(atlasItems);
            setDatas(atlasItemList);
        } else {
            ToastUtil.show("没有更多。。。");
            // An empty page means there is nothing further; removing the listener stops bottom
            // fetches until a refresh attaches it again.
            atalsSwipeRefresh.setRefreshing(false);
            atlasRecyclerView.removeOnScrollListener(listener);
        }
    }

    /**
     * Runs on the main thread because loadData can be reached from the network callback.
     */
    @UiThread
    void setDatas(List<AtlasItem> atlasItems) {
        if (atlasAdapter == null) {
            atlasAdapter = new AtlasAdapter(getActivity(), atlasItems);
            atlasRecyclerView.setAdapter(atlasAdapter);
        } else {
            atlasAdapter.notifyDataSetChanged();
        }
        atalsSwipeRefresh.setRefreshing(false);
    }
}
