/*
 * Shows the news list for one category, given by the flag argument, in a pull-to-refresh ListView
 * that has a slide pager as its header. Cached list and slide responses keyed by flag are read in
 * the background, then fresh ones are requested (m 101 for news, m 102 for slides). Pulling up
 * appends the next page counted by currentPage. Pulling down or tapping the tip button fetches
 * from the separate topCurrentPage offset and prepends the items. Every news response passes
 * through loadData, which filters items, reinserts ad rows from a cached ad config and binds or
 * notifies the adapter. EventBus day and night messages recolor the pager, background and rows.
 */
package com.ralnedor.ui.fragment;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solroren.util.CacheUtil;
import com.solroren.util.GsonUtil;
import com.solroren.util.LLStringTools;
import com.solroren.util.LLogUtils;
import com.solroren.util.ToastUtil;
import com.ralnedor.ui.NoteActivity_;
import com.ralnedor.ui.R;
import com.ralnedor.ui.adapter.NewsListAdapter;
import com.ralnedor.ui.bean.AdBean;
import com.ralnedor.ui.bean.EventMsg;
import com.ralnedor.ui.bean.LunbotuBean;
import com.ralnedor.ui.bean.LunbotuResponse;
import com.ralnedor.ui.bean.NewsItem;
import com.ralnedor.ui.bean.NewsItemResponse;
import com.ralnedor.ui.db.CacheMuluDb;
import com.ralnedor.ui.db.CacheMuluDbDao;
import com.ralnedor.ui.db.DaoMaster;
import com.ralnedor.ui.db.DaoSession;
import com.ralnedor.ui.db.Slides;
import com.ralnedor.ui.db.SlidesDao;
import com.ralnedor.ui.net.NetTools2;
import com.ralnedor.ui.widget.CustomViewPager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class NewsFragment extends Fragment {
    @ViewById
    PullToRefreshListView listview;
    /**
     * Category id, used as the request flag and as the key of both cached rows; flag 6 switches
     * pages to 12 items.
     */
    @FragmentArg
    int flag;
    @ViewById
    TextView tipContent;
    @ViewById
    Button tipClickAdd;
    View root;

    /**
     * initView can run again when the kept root is reused, so this guard makes registration,
     * listeners, loads and the header addition happen once.
     */
    private boolean inited = false;
    @FragmentArg
    String type;
    private int everyPageCount = 10;
    private boolean slideLoaded = false;
    /**
     * 保存数据
     */
    private List<NewsItem> newsAll = new ArrayList<>();
    private CacheMuluDbDao muluDbDao;
    /**
     * Pages appended from the bottom so far; while it is 0, a network result replaces the cached
     * items.
     */
    private int currentPage = 0;
    private boolean netLoaded = false;
    /**
     * Set by the last gesture; it decides in loadData which page counter advances and whether
     * items are prepended or appended.
     */
    boolean isFromTop;
    /**
     * nextInt(20) gives 0 to 19, and % 11 maps that to 0 to 10, so the start lies between 20 and
     * 30; for example, 15 gives 15 % 11 = 4, plus 20 is 24, so the first pull-down asks from
     * offset 240.
     */
    int topCurrentPage = new Random().nextInt(20) % 11 + 20;
    private boolean netLunboLoaded;
    private SlidesDao slidesDao;
    NewsListAdapter adapter;
    CustomViewPager customviewpager;
    List<AdBean.ListEntity> adBeanList = new ArrayList<>();
    /**
     * List indices at which ad rows are inserted, filled once from the ad config.
     */
    List<Integer> positions = new ArrayList<>();
    /**
     * Marks the ad config as read, so an empty config is not parsed again on every load.
     */
    boolean adLoaded = false;
    Animation animation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_news, container, false);
        }
        return root;
    }

    @AfterViews
    void initView() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_tip_content);
        if (!inited) {
            EventBus.getDefault().register(this);
            if (flag == 6) {
                everyPageCount = 12;
            }
            customviewpager = new CustomViewPager(getActivity());
            listview.setMode(PullToRefreshBase.Mode.BOTH);
            initDB();
            getDataFromDB();
            getDataFromNet();
            getLunbotuDataFromNet();
            initEvent();
            inited = true;
            listview.getRefreshableView().addHeaderView(customviewpager);
        }
    }

    /**
     * Runs off the main thread; loadData and setLunbotu move their work back to the main thread.
     */
    @Background
    void getDataFromDB() {
        CacheMuluDb newsCache = muluDbDao.load((long) flag);
        // A cached row is shown only if no network page has arrived yet.
        if (newsCache != null && !netLoaded) {
            loadData(newsCache.getMsg(), false);
        }

        Slides slides = slidesDao.load((long) flag);
        if (slides != null && !netLunboLoaded) {
            loadSlidesData(slides.getMsg());
        }
    }

    private void initDB() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(), "news.db", null);
        SQLiteDatabase database = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(database);
        DaoSession daoSession = daoMaster.newSession();
        muluDbDao = daoSession.getCacheMuluDbDao();
        slidesDao = daoSession.getSlidesDao();
    }

    @Subscribe
    public void onEvent(EventMsg msg) {
        LLogUtils.i(msg);
        // Until the first list is bound, mode messages are ignored, and that includes the pager
        // and background colors.
        if (adapter == null) {
            return;
        }
        if (msg == EventMsg.MODE_NIGHT) {
            customviewpager.setNight();
            root.setBackgroundColor(Color.parseColor("#151515"));
            adapter.notifyDataSetChanged();
        } else if (msg == EventMsg.MODE_LIGHT) {
            customviewpager.setLight();
            root.setBackgroundColor(Color.parseColor("#F0F0F0"));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("NewApi")
    private void initEvent() {
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Marking the gesture as from the top makes loadData prepend the items and advance
                // topCurrentPage.
                if (!isFromTop) {
                    isFromTop = true;
                }
                getTopDataFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isFromTop) {
                    isFromTop = false;
                }
                getDataFromNet();
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItemPosition;
            private boolean scrollFlag = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only scrolls driven by a finger are tracked, not flings.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {
                    if (firstVisibleItem > lastVisibleItemPosition) {
                    }
                    // A smaller first visible index than before means the user is moving back up
                    // the list.
                    if (firstVisibleItem < lastVisibleItemPosition) {
                        onScrollDown();
                    }
                    if (firstVisibleItem != lastVisibleItemPosition) {
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Two rows that come before the news rows are subtracted to get a newsAll index;
                // for example, a click at position 5 maps to index 3.
                position = position - 2;
                List<String> ids = new ArrayList<>();
                List<String> titleImageList = new ArrayList<>();
                for (int i = 0; i < newsAll.size(); i++) {
                    // Ids and first images of every non-ad item from the clicked one onward are
                    // passed, so the note screen opens on the clicked item and can page on to the
                    // following ones.
                    if (i >= position) {
                        NewsItem newsItem = newsAll.get(i);
                        if (!newsItem.isAd()) {
                            ids.add(newsItem.getId());
                            titleImageList.add(newsItem.getImage().get(0));
                        }
                    }
                }
                String[] array = ids.toArray(new String[ids.size()]);
                String[] titleImages = titleImageList.toArray(new String[titleImageList.size()]);
                NoteActivity_.intent(getActivity()).array(array).titleImages(titleImages).start();
            }
        });
    }

    private void onScrollDown() {
        if (tipClickAdd.getVisibility() != View.VISIBLE) {
            // The button appears only after the user has scrolled past the first 30 rows.
            if (listview.getRefreshableView().getFirstVisiblePosition() > 30) {
                tipClickAdd.setVisibility(View.VISIBLE);
                // Starts a chain: 3 seconds later the fade animation plays, and 3 seconds after
                // that the button is gone.
                hiddenTipClickAdd();
            }
        }
    }

    @UiThread(delay = 3000)
    void hiddenTipClickAdd() {
        tipClickAdd.startAnimation(animation);
        goneTipClickAdd();
    }

    @UiThread(delay = 3000)
    void goneTipClickAdd() {
        tipClickAdd.setVisibility(View.GONE);
    }

    @Click
    void tipClickAdd() {
        if (!isFromTop) {
            isFromTop = true;
        }
        getTopDataFromNet();
    }

    void getLunbotuDataFromNet() {
        Map<String, Object> params = new HashMap<>();
        params.put("flag", flag);
        params.put("m", 102);
        NetTools2.get(params, new NetTools2.CallBack() {
            @Override
            public void onSuccess(String msg) {
                loadSlidesData(msg);
                saveSlideToDB(msg);
                netLunboLoaded = true;
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    private void loadSlidesData(String msg) {
        // Only the first call does anything, whatever its result; whichever of the cache or the
        // network arrives first decides the slides.
        if (slideLoaded == false) {
            LunbotuResponse lunbotuResponse = GsonUtil.get(msg, LunbotuResponse.class);
            List<LunbotuBean> lunbotuBeans = lunbotuResponse.getList();
            // Slides are shown only for status 10000 with a non-empty list.
            if (lunbotuResponse.getStatus() == 10000 && lunbotuBeans != null && lunbotuBeans.size() > 0) {
                // show at most five slides
                if (lunbotuBeans.size() > 5) {
                    // For example, 8 slides are cut to the first 5.
                    lunbotuBeans = lunbotuBeans.subList(0, 5);
                }
                setLunbotu(lunbotuBeans);
            } else {
                slideLoaded = false;
            }
            slideLoaded = true;
        }
    }

    @Background
    void saveSlideToDB(String msg) {
        // Keyed by flag, so each category keeps only its latest slides.
        Slides slides = new Slides(flag, msg);
        slidesDao.insertOrReplace(slides);
    }

    @UiThread
    void setLunbotu(List<LunbotuBean> lunbotuBeans) {
        customviewpager.setData(lunbotuBeans, true);
    }

    @UiThread
    void getTopDataFromNet() {
        Map<String, Object> params = new HashMap<>();
        params.put("m", 101);
        params.put("flag", flag);
        // Offsets come from the top counter; for example, topCurrentPage 24 with 10 per page asks
        // for rows 240 to 249.
        params.put("limit_a", topCurrentPage * everyPageCount);
        params.put("limit_b", everyPageCount);
        NetTools2.get(params, new NetTools2.CallBack() {
            @Override
            public void onSuccess(String msg) {
                netLoaded = true;
                loadData(msg, true);
            }

            @Override
            public void onError(String errMsg) {
                listview.onRefreshComplete();
                ToastUtil.show(R.string.your_network_not_ungelivable);
            }
        });
    }

    @UiThread
    void getDataFromNet() {
        listview.setRefreshing(true);
        Map<String, Object> params = new HashMap<>();
        params.put("m", 101);
        params.put("flag", flag);
        // For example, currentPage 2 with 10 per page asks from offset 20.
        params.put("limit_a", currentPage * everyPageCount);
        params.put("limit_b", everyPageCount);
        NetTools2.get(params, new NetTools2.CallBack() {
            @Override
            public void onSuccess(String msg) {
                netLoaded = true;
                loadData(msg, true);
                // Only the first bottom page is cached, so the next start shows it at once.
                if (currentPage == 0) {
                    saveDataToDB(msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                listview.onRefreshComplete();
                ToastUtil.show(R.string.your_network_not_ungelivable);
            }
        });
    }

    private void saveDataToDB(String msg) {
        CacheMuluDb cacheMuluDb = new CacheMuluDb(flag, msg);
        muluDbDao.insertOrReplace(cacheMuluDb);
    }

    @UiThread
    void loadData(String msg, boolean fromNet) {
        NewsItemResponse newsItemResponse = GsonUtil.get(msg, NewsItemResponse.class);
        // Status 40000 shows the server's message and adds no items.
        if (newsItemResponse.getStatus() == 40000) {
            ToastUtil.show(newsItemResponse.getMsg());
        } else {
            List<NewsItem> items = newsItemResponse.getList();
            if (items != null && items.size() > 0) {
                // The first bottom page from the network replaces any items shown from the cache.
                if (fromNet && currentPage == 0) {
                    newsAll.clear();
                }
                if (fromNet) {
                    if (isFromTop) {
                        topCurrentPage++;
                    } else {
                        currentPage++;
                    }
                }
                for (int i = 0; i < items.size(); i++) {
                    // Items for which ispic is true are left out of the list.
                    if (!items.get(i).ispic()) {
                        if (isFromTop) {
                            // Each item is put at index 0 in turn, so a batch a, b, c ends up at
                            // the top as c, b, a.
                            newsAll.add(0, items.get(i));
                        } else {
                            newsAll.add(items.get(i));
                        }
                    }
                }
                // Ads are removed and inserted again on every load, so they stay at their
                // configured indices as items are added.
                addAdBeanToNewsEntity();
                // A new adapter is built on the first load and again when currentPage is 1, just
                // after the first bottom page.
                if (adapter == null || currentPage == 1) {
                    adapter = new NewsListAdapter(getActivity(), newsAll, positions);
                    listview.setAdapter(adapter);
                } else {
                    LLogUtils.log();
                    adapter.notifyDataSetChanged();
                }
                if (fromNet) {
                    tip(items);
                }
            } else {
                ToastUtil.show("无更多。。");
            }
        }
        // The refresh indicator is stopped on every path, including error statuses and empty
        // lists.
        listview.onRefreshComplete();
        //回到顶部
        if (isFromTop) {
            LLogUtils.d("=========走着==");
            listview.getRefreshableView().setSelection(0);
        }
    }

    private void addAdBeanToNewsEntity() {
        clearAdBeans();
        if (adBeanList.size() == 0) {
            if (adLoaded) {
                return;
            }
            // Read only while no ad entries are loaded and the config has not yet been read.
            String info_ad_bean = CacheUtil.getString("info_ad_bean");
            if (LLStringTools.isEmpty(info_ad_bean)) {
                return;
            }
            AdBean adBean = GsonUtil.get(info_ad_bean, AdBean.class);
            if (adBean != null && adBean.getIsShow() && adBean.getList().size() > 0) {
                adBeanList = adBean.getList();
            }
            for (AdBean.ListEntity listEntity : adBeanList) {
                positions.add(listEntity.getPosition());
            }
            adLoaded = true;
        }
        // Inserts follow the order of positions, and only where the list is longer than the index;
        // for example, positions 3 and 8 in a 20-item list put ads at 3 and then at 8, counting
        // the first ad.
        for (Integer position : positions) {
            if (newsAll.size() > position) {
                AdBean.ListEntity listEntity = getListEntity(position);
                if (listEntity != null) {
                    NewsItem newsItem = new NewsItem();
                    newsItem.setAd(true);
                    newsItem.setAdContent(listEntity.getAdContent());
                    newsAll.add(position, newsItem);
                }
            }
        }
    }

    private void clearAdBeans() {
        // Walking backwards keeps each removal from shifting indices that are still to be checked.
        for (int i = newsAll.size() - 1; i >= 0; i--) {
            if (newsAll.get(i).isAd()) {
                newsAll.remove(i);
            }
        }
    }

    /**
     * Returns the first ad entry with this position, or null if there is none.
     */
    private AdBean.ListEntity getListEntity(Integer position) {
        Iterator<AdBean.ListEntity> iterator = adBeanList.iterator();
        while (iterator.hasNext()) {
            AdBean.ListEntity listEntity = iterator.next();
            if (listEntity.getPosition() == position) {
                return listEntity;
            }
        }
        return null;
    }


    @UiThread
    void setDatas() {

    }

    @UiThread
    void tip(List<NewsItem> items) {
        tipContent.setVisibility(View.VISIBLE);
        // Reports how many items came in the latest network response.
        tipContent.setText(String.format("成功为你推荐%d篇文章", items.size()));
        tipContent.startAnimation(animation);
        hiddenTip();
    }

    @UiThread(delay = 3000)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void hiddenTip() {
        tipContent.setVisibility(View.GONE);
    }

    @UiThread
    void showToast(String msg) {
        ToastUtil.show(msg);
    }

}
