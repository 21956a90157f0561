package com.ralnedor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solroren.util.CacheUtil;
import com.solroren.util.GsonUtil;
import com.solroren.util.LLStringTools;
import com.solroren.util.LLogUtils;
import com.solroren.util.ToastUtil;
import com.ralnedor.ui.R;
import com.ralnedor.ui.adapter.XinWenRecyclerAdapter;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.bean.EventMsg;
import com.ralnedor.ui.bean.XinWenBean;
import com.ralnedor.ui.bean.rules.RuleBeans;
import com.ralnedor.ui.manager.RuleCallback;
import com.ralnedor.ui.manager.RuleManager;
import com.ralnedor.ui.widget.OnRcvScrollListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The 新闻 channel: feed pages named by the list rules (the rules' url followed by the page
 * number, from 1), read with jsoup. Each link under an allowed prefix becomes an item whose title
 * loses the ignored characters.
 */
@EFragment
public class XinWenFragment extends Fragment {

    @ViewById
    SwipeRefreshLayout xinwenSwipeRefresh;
    @ViewById
    RecyclerView xinwenRecyclerView;
    XinWenRecyclerAdapter xinWenAdapter;
    /** The next feed page to load; a refresh goes back to 1. */
    int page = 1;
    boolean loading = false;
    private boolean rulesReady = false;
    private View root;
    private boolean inited = false;
    private List<XinWenBean> xinWenList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_xinwen, container, false);
            EventBus.getDefault().register(this);
        }
        return root;
    }

    @AfterViews
    void initView() {
        // The view is reused when the pager brings the tab back, so the set-up runs once.
        if (inited) {
            return;
        }
        inited = true;
        xinwenRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list has its adapter from the start: a RecyclerView without one takes no drag, so an
        // empty list could not be pulled to refresh. It is given xinWenList itself, so new rows
        // show up through notifyDataSetChanged alone.
        xinWenAdapter = new XinWenRecyclerAdapter(getActivity(), xinWenList);
        xinwenRecyclerView.setAdapter(xinWenAdapter);
        xinwenSwipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        xinwenSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                xinwenSwipeRefresh.setRefreshing(true);
                if (rulesReady) {
                    loadPage(1);
                } else {
                    initRules();
                }
            }
        });
        xinwenRecyclerView.addOnScrollListener(listener);
        initRules();
    }

    OnRcvScrollListener listener = new OnRcvScrollListener() {
        @Override
        public void onBottom() {
            super.onBottom();
            if (!loading) {
                xinwenSwipeRefresh.setRefreshing(true);
                loadPage(page);
            }
        }
    };

    /**
     * Cached rules first; without them the rules are fetched and the list loads once they arrive.
     * A pull to refresh fetches them again when that failed.
     */
    private void initRules() {
        String rules = CacheUtil.getString(App.XINWEN_RULES);
        if (!LLStringTools.isEmpty(rules)) {
            RuleManager.setBean(GsonUtil.get(rules, RuleBeans.class));
            rulesReady = true;
            loadPage(1);
        } else {
            xinwenSwipeRefresh.setRefreshing(true);
            RuleManager.getRuleFromNet(new RuleCallback() {
                @Override
                public void onSuccess() {
                    rulesReady = true;
                    loadPage(1);
                }

                @Override
                public void error() {
                    ToastUtil.show(R.string.your_network_not_ungelivable);
                    xinwenSwipeRefresh.setRefreshing(false);
                }
            });
        }
    }

    private void loadPage(int pageNo) {
        loading = true;
        getDataFromNet(pageNo, RuleManager.getBaseUrl(), RuleManager.getListRules());
    }

    /**
     * Pages that hold links but none this fragment accepts are skipped, so a filtered feed still
     * fills. A page with no allowed link is the end of the feed.
     */
    @Background(serial = "xinwen")
    void getDataFromNet(int pageNo, String baseUrl, RuleBeans.ListRulesEntity rules) {
        try {
            while (true) {
                Document doc = Jsoup.connect(baseUrl + pageNo).get();
                List<XinWenBean> items = parseList(doc, rules);
                List<XinWenBean> accepted = new ArrayList<>();
                for (XinWenBean item : items) {
                    if (accept(item)) {
                        accepted.add(item);
                    }
                }
                if (items.isEmpty() || !accepted.isEmpty()) {
                    setDatas(pageNo, accepted);
                    return;
                }
                pageNo++;
            }
        } catch (IOException e) {
            LLogUtils.e(e.toString());
            showError();
        }
    }

    /**
     * Every link under one of the allowed prefixes, in page order: its absolute url, its text
     * without the ignored characters as title, the date beside it, and the url of the image inside
     * it, if any.
     */
    static List<XinWenBean> parseList(Document doc, RuleBeans.ListRulesEntity rules) {
        List<XinWenBean> beans = new ArrayList<>();
        for (Element a : doc.select("a[href]")) {
            String link = a.attr("abs:href");
            if (!isAllowed(link, rules.getAllow_pres())) {
                continue;
            }
            String title = a.text();
            if (rules.getIgnore_char() != null) {
                for (String ignore : rules.getIgnore_char()) {
                    title = title.replace(ignore, "");
                }
            }
            XinWenBean bean = new XinWenBean();
            bean.setLink(link);
            bean.setTitle(title.trim());
            bean.setDate(a.siblingElements().select("span.date").text());
            String img = a.select("img[src]").attr("abs:src");
            bean.setImg(LLStringTools.isEmpty(img) ? null : img);
            beans.add(bean);
        }
        return beans;
    }

    private static boolean isAllowed(String link, List<String> allowPres) {
        if (allowPres != null) {
            for (String pre : allowPres) {
                if (link.startsWith(pre)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Which feed items this channel shows; all of them here.
     */
    protected boolean accept(XinWenBean bean) {
        return true;
    }

    @UiThread
    void setDatas(int pageNo, List<XinWenBean> items) {
        loading = false;
        xinwenSwipeRefresh.setRefreshing(false);
        if (pageNo == 1) {
            xinWenList.clear();
        }
        if (items.isEmpty()) {
            ToastUtil.show("没有更多。。。");
        } else {
            page = pageNo + 1;
            xinWenList.addAll(items);
        }
        xinWenAdapter.notifyDataSetChanged();
    }

    @UiThread
    void showError() {
        loading = false;
        ToastUtil.show(R.string.your_network_not_ungelivable);
        xinwenSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMsg msg) {
        if (msg == EventMsg.MODE_NIGHT || msg == EventMsg.MODE_LIGHT) {
            // The adapter reads the mode when it is built, so a new one shows the change.
            xinWenAdapter = new XinWenRecyclerAdapter(getActivity(), xinWenList);
            xinwenRecyclerView.setAdapter(xinWenAdapter);
        }
    }
}
