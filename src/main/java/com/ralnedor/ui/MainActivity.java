/*
 * Runs the app's main screen: a toolbar, scrollable tabs over a ViewPager with one fragment per
 * user channel, and a left sliding menu with settings, night mode, cache clearing, favorites,
 * comments and login entries. After the views are bound, a guarded one-time setup opens the
 * channel database, loads the user's channels, configures push, update checks and the Cyan comment
 * SDK, builds the menu, pager, fragments and tabs, and caches an ad list. Each resume re-syncs
 * night mode and the login header with CacheUtil, and can add a one-off guide overlay and, on
 * KitKat, a tinted status-bar view. When channel editing reports a change, the activity is
 * recreated.
 */
package com.ralnedor.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.solroren.util.CacheUtil;
import com.solroren.util.ScreenUtil;
import com.solroren.util.ToastUtil;
import com.ralnedor.ui.adapter.NewsFragmentPagerAdapter;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.bean.EventMsg;
import com.ralnedor.ui.db.ChannelItem;
import com.ralnedor.ui.db.ChannelItemDao;
import com.ralnedor.ui.db.ChannelManage;
import com.ralnedor.ui.db.DaoMaster;
import com.ralnedor.ui.db.DaoSession;
import com.ralnedor.ui.fragment.AtlasFragment_;
import com.ralnedor.ui.fragment.NewsFragment_;
import com.ralnedor.ui.fragment.VideoFragment_;
import com.ralnedor.ui.fragment.XinWenFragment_;
import com.ralnedor.ui.manager.DataCleanManager;
import com.ralnedor.ui.net.ChannelNetUtil;
import com.ralnedor.ui.utils.CircleTransform;
import com.sohu.cyan.android.sdk.api.Config;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
@OptionsMenu(R.menu.main)
public class MainActivity extends SlidingFragmentActivity {
    @ViewById
    View root;
    @ViewById
    Toolbar toolbar;
    @ViewById
    TabLayout tabs;
    @ViewById
    ViewPager container;
    @ViewById
    ImageView openLeftMenu;
    @ViewById
    ImageView openLanmu;
    @ViewById
    TextView actionSetting;
    @ViewById
    TextView actionNight;
    @ViewById
    TextView myCollect;
    @ViewById
    TextView myComment;
    @ViewById
    TextView clearCache;
    @ViewById
    TextView login;
    @ViewById
    TextView weiboLogin;
    @ViewById
    TextView qqLogin;
    @ViewById
    ImageView login_iv;

    /**
     * Starts false, and onResume acts only when the cached night_mode differs from it, so a first
     * resume with light mode cached leaves the layout's own look.
     */
    boolean isNight;
    private NewsFragmentPagerAdapter mAdapter;
    /**
     * Filled by initFragment and handed to the adapter; it is cleared first so a second build does
     * not duplicate pages.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    SlidingMenu slidingMenu;
    private List<ChannelItem> userChannelList;
    ChannelItemDao dao;
    private boolean crazyInitCalled;
    /**
     * The request code for the channel editor, which onResult listens for.
     */
    public static final int CHANNELREQUEST = 11;
    private static final int LOGIN_REQUEST = 12;

    private UMSocialService mController;

    /**
     * The event down-time of the last back press that showed the exit toast.
     */
    private long downTime;

    /**
     * Set after the first back press; it is never reset, so later presses are judged only by the
     * 2000 ms window.
     */
    private boolean isBack;

    /**
     * Of the three callbacks, only onPageSelected acts, setting the pager to the page just
     * selected.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            container.setCurrentItem(position);
        }
    };
    /**
     * 是否启用双击退出
     */
    private boolean enableDoubleClickBack = true;

    @AfterViews
    void initView() {
        if (!crazyInitCalled) {
            crazyInitCalled = true;
            initForReal();
        }
    }

    private void initUmengFactory() {
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    }

    /**
     * setupWithViewPager builds the tabs from the pager's adapter, so it runs after initViewPager
     * has set the adapter.
     */
    private void initTab() {
        tabs.setupWithViewPager(container);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Opens channel.db through the greenDAO DevOpenHelper; dao must exist before initChannel
     * queries or inserts.
     */
    private void initDb() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "channel.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        dao = daoSession.getChannelItemDao();
    }

    /**
     * 是否第一次打开
     */
    boolean isfirst = true;
    /**
     * 登录状态
     */
    boolean loginStatus;

    /**
     * The Umeng analytics resume call is paired with the onPause call below.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Applies the cached mode only when it differs from the current one. The button text shows
        // the mode a tap would switch to, so night mode shows "日间".
        if (isNight != CacheUtil.getBoolean("night_mode")) {
            isNight = CacheUtil.getBoolean("night_mode");
            if (isNight) {
                setNight();
                actionNight.setSelected(true);
                actionNight.setText("日间");
            } else {
                actionNight.setText("夜间");
                actionNight.setSelected(false);
                setLight();
            }
        }
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // The flag is saved as soon as the overlay is added, so the full-screen guide appears
        // once; tapping it removes it from the decor view.
        boolean mainGuide = CacheUtil.getBoolean("is_first_show_main_giude");
        if (!mainGuide) {
            final ImageView mainGuideView = new ImageView(this);
            mainGuideView.setBackgroundResource(R.drawable.tab_main_guide);
            ViewGroup.LayoutParams guideViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            decorView.addView(mainGuideView, guideViewParams);
            CacheUtil.save("is_first_show_main_giude", true);
            mainGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decorView.removeView(mainGuideView);
                }
            });
        }
        // Only on API 19, and only on this instance's first resume, a view of status-bar height is
        // added to the decor view and tinted, under a translucent status bar.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && isfirst) {
            isfirst = false;
            View view = new View(this);
            view.setId(R.id.status_bar);
            int statusBarHeight = ScreenUtil.getStatusBarHeight();
            decorView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        // The header is refreshed only when the cached login flag changed since the last check.
        // Because the field starts false, a logged-out start keeps the layout's default header.
        if (loginStatus != CacheUtil.getBoolean("login_status")) {
            loginStatus = CacheUtil.getBoolean("login_status");
            if (loginStatus) {
                String pic = CacheUtil.getString("pic");
                String username = CacheUtil.getString("username");
                login.setText(username);
                Picasso.with(this).load(pic).transform(new CircleTransform()).into(login_iv);
            } else {
                login.setText("立即登录");
                login_iv.setImageResource(R.drawable.right_login_default_btn);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The order matters: dao before initChannel, userChannelList before the pager and fragments,
     * the adapter before initFragment and initTab.
     */
    private void initForReal() {
        initDb();
        initChannel();
        initUmengPush();
        initUmengUpdate();
        initCy();
        initToolBar();
        initSlidingMenu();
        initViewPager();
        initFragment();
        initTab();
        initUmengFactory();
        initAd();

    }

    /**
     * Fetches the ad list asynchronously and caches the raw response under App.INFO_AD; only
     * success is handled, so a failed request leaves the old cached value.
     */
    private void initAd() {
        new KJHttp().get(App.LIST_AD_URL, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                CacheUtil.save(App.INFO_AD, t);
            }
        });
    }

    /**
     * On the first run, the default channels are written to the database and the flag is set.
     * Later runs read the rows with Selected == 1, ordered by OrderId. Then getOtherChannel is
     * given the dao.
     */
    private void initChannel() {
        if (CacheUtil.getBoolean("savee_default_lanmu")) {
            userChannelList = dao.queryBuilder().where(ChannelItemDao.Properties.Selected.eq(1))
                    .orderAsc(ChannelItemDao.Properties.OrderId).list();
        } else {
            userChannelList = ChannelManage.defaultUserChannels;
            dao.insertInTx(userChannelList);
        }
        CacheUtil.save("savee_default_lanmu", true);
        ChannelNetUtil.getOtherChannel(dao);
    }

    /**
     * Checks for an update on any network, not only Wi-Fi.
     */
    private void initUmengUpdate() {
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    /**
     * On the first launch push is enabled and recorded as open; later launches follow the stored
     * is_push_open setting.
     */
    private void initUmengPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        boolean pushFirstLoad = CacheUtil.getBoolean("push_first_load");
        if (!pushFirstLoad) {
            mPushAgent.enable();
            CacheUtil.save("push_first_load", true);
            CacheUtil.save("is_push_open", true);
        } else {
            boolean isPushOpen = CacheUtil.getBoolean("is_push_open");
            if (isPushOpen) {
                mPushAgent.enable();
            } else {
                mPushAgent.disable();
            }
        }
        PushAgent.getInstance(this).onAppStart();
    }

    private void initToolBar() {
        setSupportActionBar(toolbar);
    }

    /**
     * The menu slides in from the left and can be dragged only from the screen margin; its
     * contents come from layout_left, which holds the menu entries clicked below.
     */
    private void initSlidingMenu() {
        slidingMenu = getSlidingMenu();
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setSecondaryShadowDrawable(R.drawable.shadow);
        setBehindContentView(R.layout.layout_left);
    }

    /**
     * Registers the Cyan comment SDK with a white toolbar, indented style, depth 1, sub_size 20,
     * and SSO and custom OAuth login enabled; a registration error is only printed. LogedActivity
     * later gets the instance through App.
     */
    private void initCy() {
        Config config = new Config();
        config.ui.toolbar_bg = Color.WHITE;
        config.comment.anonymous_token = "YOUR_CYAN_ANONYMOUS_TOKEN";
        config.login.SSOLogin = true;
        config.ui.style = "indent";
        config.ui.depth = 1;
        config.ui.sub_size = 20;
        config.login.Custom_oauth_login = true;
        try {
            CyanSdk.register(this, "YOUR_CYAN_APP_ID", "YOUR_CYAN_APP_KEY", "", config);
        } catch (CyanException e) {
            e.printStackTrace();
        }
    }


    /**
     * The adapter starts with the user channel list; pages are added in initFragment.
     */
    private void initViewPager() {
        mAdapter = new NewsFragmentPagerAdapter(
                getSupportFragmentManager(), userChannelList);
        container.setAdapter(mAdapter);
        container.addOnPageChangeListener(pageListener);
    }

    /**
     * Recreating runs initForReal on a new instance, so channels are reloaded from the database.
     */
    public void setChangelView() {
        recreate();
    }


    /**
     * One fragment per channel, in list order. The pager then opens index 1, the second channel;
     * ViewPager clamps that index when fewer pages exist.
     */
    private void initFragment() {
        fragments.clear();
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            ChannelItem channelItem = userChannelList.get(i);
            fragments.add(initFragment(channelItem));
        }
        mAdapter.appendList(fragments);
        container.setCurrentItem(1);
    }


    /**
     * The title picks the fragment: "新闻", "巨有趣" and "视频" have their own fragments. Any other
     * title, for example a sports channel, gets NewsFragment_ with the channel's flag and its
     * title as the type.
     */
    public Fragment initFragment(ChannelItem channelItem) {
        if ("新闻".equals(channelItem.getTitle()))
            return new XinWenFragment_();
        if ("巨有趣".equals(channelItem.getTitle()))
            return new AtlasFragment_();
        if ("视频".equals(channelItem.getTitle()))
            return new VideoFragment_();
        else {
            return new NewsFragment_.FragmentBuilder_()
                    .flag(channelItem.getFlag())
                    .type(channelItem.getTitle())
                    .build();
        }
    }

    @Click
    void openLeftMenu() {
        getSlidingMenu().showMenu();
    }

    @Click
    void openLanmu() {
        LanmuCustomActivity_.intent(this).startForResult(CHANNELREQUEST);
    }

    /**
     * Only RESULT_OK is handled; the view is rebuilt just when the editor reports
     * channel_is_changed as true.
     */
    @OnActivityResult(CHANNELREQUEST)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                boolean changed = data.getBooleanExtra("channel_is_changed", false);
                if (changed)
                    setChangelView();
                break;
        }
    }

    @Click
    void actionSetting() {
        // The settings screen opens, and toggle closes the sliding menu that was open.
        SettingActivity_.intent(this).start();
        getSlidingMenu().toggle();
    }


    /**
     * Both mode setters persist the mode, post an EventMsg on the default EventBus for any
     * subscriber to restyle, and repaint the root background.
     */
    public void setLight() {
        isNight = false;
        CacheUtil.save("night_mode", false);
        EventBus.getDefault().post(EventMsg.MODE_LIGHT);
        root.setBackgroundColor(Color.parseColor("#F0F0F0"));
    }

    public void setNight() {
        CacheUtil.save("night_mode", true);
        isNight = true;
        root.setBackgroundColor(Color.parseColor("#151515"));
        EventBus.getDefault().post(EventMsg.MODE_NIGHT);
    }

    /**
     * The button text always names the opposite mode, the one a tap would switch to.
     */
    @Click
    void actionNight() {
        if (isNight) {
            setLight();
            actionNight.setText("夜间");
            actionNight.setSelected(false);
        } else {
            actionNight.setSelected(true);
            actionNight.setText("日间");
            setNight();
        }
    }

    @Click
    void clearCache() {
        DataCleanManager.clearAllCache(this);
        ToastUtil.show("缓存已清理");
    }

    /**
     * Without a login, the user goes to authorization; otherwise FavoriteActivity_ opens with id 1
     * here and id 2 from myComment.
     */
    @Click
    void myCollect() {
        if (!CacheUtil.getBoolean("login_status")) {
            AuthorizeActivity_.intent(this).start();
        } else {
            FavoriteActivity_.intent(this).id(1).start();
        }
    }

    @Click
    void myComment() {
        if (!CacheUtil.getBoolean("login_status")) {
            AuthorizeActivity_.intent(this).start();
        } else {
            FavoriteActivity_.intent(this).id(2).start();
        }
    }

    /**
     * The header, the avatar, and the Weibo and QQ entries all route the same way: LogedActivity_
     * when logged in, else AuthorizeActivity_.
     */
    @Click
    void login() {
        if (CacheUtil.getBoolean("login_status")) {
            LogedActivity_.intent(this).start();
        } else {
            AuthorizeActivity_.intent(this).start();
        }
    }

    @Click
    void login_iv() {
        login();
    }

    /**
     * The generated subclass posts this call to the main thread, so it can be called from a
     * background thread.
     */
    @UiThread
    void show(Object msg) {
        ToastUtil.show(msg.toString());
    }

    @Click
    void weibo_login() {
        if (CacheUtil.getBoolean("login_status")) {
            LogedActivity_.intent(this).start();
        } else {
            AuthorizeActivity_.intent(this).start();
        }
    }

    @Click
    void qq_login() {
        if (CacheUtil.getBoolean("login_status")) {
            LogedActivity_.intent(this).start();
        } else {
            AuthorizeActivity_.intent(this).start();
        }
    }

    /**
     * For example, a first back press at 1000 ms shows the toast. A press at 2500 ms is 1500 ms
     * later, within 2000, so the activity finishes. A press at 3500 ms would be 2500 ms later, so
     * the toast shows again and the window restarts.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && enableDoubleClickBack) {
            if(!isBack) {
                Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
                downTime = event.getDownTime();
                isBack = true;
                return true;
            } else {
                if(event.getDownTime() - downTime > 2000) {
                    Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
                    downTime = event.getDownTime();
                    return true;
                } else {
                    finish();
                }
            }
        }
        // Other keys, and the press that exits, also reach the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
