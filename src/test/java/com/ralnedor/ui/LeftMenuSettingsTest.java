/*
 * Drives the home screen's left-menu actions and the settings screens behind them, then checks
 * each effect in three places: on screen, in the values stored through CacheUtil, and in a freshly
 * built activity that has to read those values back. Robolectric records activity starts without
 * running them. The tests therefore take each started intent from the shadow and build the next
 * activity from it, and hand results back with receiveResult. Several tests launch MainActivity_
 * again within the same test to prove that a setting carries over to the next launch.
 */
package com.ralnedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralnedor.ui.app.App;
import com.ralnedor.ui.manager.RuleManager;
import com.ralnedor.ui.utils.PicassoUtil;
import com.solroren.util.CacheUtil;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Night mode, settings, text size, about and clear cache from the left menu. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuSettingsTest {
    /**
     * The backgrounds expected on the home root and the shown list, in night mode and in day mode.
     */
    private static final int NIGHT = Color.parseColor("#151515");
    private static final int DAY = Color.parseColor("#F0F0F0");

    /**
     * Throws ClassCastException if the view's background is not a plain ColorDrawable.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((ToggleButton) activity.findViewById(id)).isChecked();
    }

    /**
     * Builds the home screen through the full lifecycle, then lets TestSupport.settle run its
     * startup work.
     */
    private static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TestSupport.settle(2000);
        return main;
    }

    private static SettingActivity settingsFromMenu(MainActivity main) {
        // The click only records the start intent. The settings activity is then built from that
        // recorded intent.
        main.findViewById(R.id.action_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity_.class, intent).setup().get();
    }

    @Test
    public void nightToggleColoursHomeAndTheShownListAndTheNextLaunchStartsInIt() {
        TestSupport.server();
        MainActivity main = launch();
        // Page 1 of the pager is the tab MainActivityTest expects to be selected at launch, the
        // second of the seven default channels.
        View shownList = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.container)).getAdapter()).getItem(1).getView();
        assertEquals("夜间", text(main, R.id.action_night));
        // One click flips the button's label, stores the NIGHT_MODE flag and recolours both the
        // root and the list that is already on screen.
        main.findViewById(R.id.action_night).performClick();
        assertEquals("日间", text(main, R.id.action_night));
        assertTrue(CacheUtil.getBoolean(App.NIGHT_MODE));
        assertEquals(NIGHT, background(main.findViewById(R.id.root)));
        assertEquals(NIGHT, background(shownList));

        // This second launch has no click before its checks, so its flipped label and night
        // background can only come from the stored flag.
        MainActivity next = launch();
        assertEquals("日间", text(next, R.id.action_night));
        assertEquals(NIGHT, background(next.findViewById(R.id.root)));
        next.findViewById(R.id.action_night).performClick();
        assertEquals("夜间", text(next, R.id.action_night));
        assertFalse(CacheUtil.getBoolean(App.NIGHT_MODE));
        assertEquals(DAY, background(next.findViewById(R.id.root)));
    }

    @Test
    public void settingsSaveEachSwitchAndShowTheSavedStatesAndTheVersion() {
        TestSupport.server();
        // The settings screen is reached the way a user reaches it, through the left-menu item on
        // a fresh launch.
        SettingActivity settings = settingsFromMenu(launch());
        // The first launch turned push on.
        assertTrue(checked(settings, R.id.pushSwitch));
        assertFalse(checked(settings, R.id.noPicSwitch));
        assertFalse(checked(settings, R.id.wifiSwitch));
        assertEquals("中", text(settings, R.id.textSize));
        // Each click flips one switch and is saved at once. The push click also disables the
        // PushAgent instance, as the next four assertions show.
        settings.findViewById(R.id.pushSwitch).performClick();
        settings.findViewById(R.id.noPicSwitch).performClick();
        settings.findViewById(R.id.wifiSwitch).performClick();
        assertFalse(CacheUtil.getBoolean(App.IS_PUSH_OPEN));
        assertFalse(PushAgent.getInstance(settings).isEnabled());
        assertTrue(CacheUtil.getBoolean(App.NO_PICTURE_MODE));
        assertTrue(CacheUtil.getBoolean(App.ONLY_LOAD_IMAGE_BY_WIFI));

        settings.findViewById(R.id.aboutLayout).performClick();
        // The About screen is built from the intent that the settings screen's aboutLayout click
        // recorded.
        Activity about = Robolectric.buildActivity(AboutActivity_.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("当前版本 1.1", text(about, R.id.tv_version));

        // Built without an intent, this instance can show the three switch states only by reading
        // them from storage.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        assertFalse(checked(reopened, R.id.pushSwitch));
        assertTrue(checked(reopened, R.id.noPicSwitch));
        assertTrue(checked(reopened, R.id.wifiSwitch));
    }

    @Test
    public void pushSettingIsFollowedAtTheNextLaunch() {
        TestSupport.server();
        // The test relies on getInstance handing back the same agent whatever context is passed.
        // That is why it can call enable and disable directly on this instance.
        PushAgent push = PushAgent.getInstance(null);
        SettingActivity settings = settingsFromMenu(launch());
        settings.findViewById(R.id.pushSwitch).performClick();
        // Enabling the agent by hand puts it out of step with the saved setting. The next launch
        // must restore the saved setting, so push ends up disabled.
        push.enable();
        launch();
        assertFalse(push.isEnabled());

        // Turns the switch back on and disables the agent by hand. The following launch must then
        // re-enable it.
        Robolectric.buildActivity(SettingActivity_.class).setup().get().findViewById(R.id.pushSwitch).performClick();
        push.disable();
        launch();
        assertTrue(push.isEnabled());
    }

    /** Picasso batches its results on its own looper, whose delays follow the test clock. */
    private static int loadedWidth(String url) {
        // Polls at most ten rounds. Each round lets TestSupport.settle run and then moves the main
        // looper's clock forward 250 ms. If no drawable has arrived by then, the cast below fails
        // with a NullPointerException.
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        PicassoUtil.setImage(image.getContext(), url, image);
        for (int i = 0; i < 10 && image.getDrawable() == null; i++) {
            TestSupport.settle(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void wifiOnlySettingKeepsNetworkImagesOffAMobileNetwork() {
        TestSupport.server();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        // The stub server's images are 64 wide, the waiting placeholder 48.
        assertEquals(64, loadedWidth("http://img.news-app.example/test/wifi-off.png"));
        // With Wi-Fi-only loading on, the test's connection does not count as Wi-Fi, so only the
        // placeholder is set. The two calls use different URLs so the second cannot reuse the
        // first call's image from Picasso's memory cache.
        settings.findViewById(R.id.wifiSwitch).performClick();
        assertEquals(48, loadedWidth("http://img.news-app.example/test/wifi-on.png"));
    }

    @Test
    public void textSizeCodesGoBothWaysAndArticlePagesOpenInTheSavedSizeAndPictureMode() {
        TestSupport.server();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        int[] rows = {R.id.little_layout, R.id.middle_layout, R.id.large_layout};
        int[] marks = {R.id.little_size_image, R.id.middle_size_image, R.id.large_size_image};
        String[] labels = {"小", "中", "大"};
        // Selects small, medium and large in turn. Each round goes through the full round trip:
        // open the size screen for a result, pick row i, press back, then pass its result code and
        // intent to the settings screen.
        for (int i = 0; i < 3; i++) {
            settings.findViewById(R.id.textSizeLayout).performClick();
            Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
            Activity sizes = Robolectric.buildActivity(TextSizeSettingActivity_.class, request).setup().get();
            sizes.findViewById(rows[i]).performClick();
            sizes.findViewById(R.id.back).performClick();
            shadowOf(settings).receiveResult(request, shadowOf(sizes).getResultCode(), shadowOf(sizes).getResultIntent());
            // The stored size codes run -1, -2 and -3 for rows 0, 1 and 2, so small is saved as -1
            // and large as -3.
            assertEquals(-1 - i, CacheUtil.getInt(App.FONT_SIZE));
            assertEquals(labels[i], text(settings, R.id.textSize));
            Activity reopened = Robolectric.buildActivity(TextSizeSettingActivity_.class).setup().get();
            assertEquals(View.VISIBLE, reopened.findViewById(marks[i]).getVisibility());
            // Also checks the next row's mark is hidden, wrapping round: when i is 2 it checks the
            // mark of row 0, small.
            assertEquals(View.INVISIBLE, reopened.findViewById(marks[(i + 1) % 3]).getVisibility());
        }

        // No-picture mode goes on after the loop, which left large as the saved size.
        settings.findViewById(R.id.noPicSwitch).performClick();
        // Fetches the rules from the network and waits for them before the article page is opened.
        RuleManager.getRuleFromNet(null);
        TestSupport.settle(1000);
        Intent article = XinWenDetailActivity_.intent(settings).url("http://news.news-app.example/a/1001.html")
                .title("").links(new String[0]).titles(new String[0]).get();
        WebView page = Robolectric.buildActivity(XinWenDetailActivity_.class, article).setup().get().findViewById(R.id.webview);
        TestSupport.settle(3000);
        // 125 is the text zoom for large, the last size the loop saved.
        assertEquals(125, page.getSettings().getTextZoom());
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // In no-picture mode the page keeps its img tags but gives them a width and height of 0,
        // and no full-width rule.
        assertTrue(html.contains("<img") && !html.contains("width=\"100%\"") && html.contains("width=\"0\" height=\"0\""));
    }

    @Test
    public void clearCacheFromTheLeftMenuEmptiesTheInternalAndExternalCacheFolders() throws Exception {
        TestSupport.server();
        // getExternalCacheDir gives null when external storage is not mounted, so this must come
        // before the external file is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = launch();
        // The file sits in a subfolder so the test can check that folders are deleted along with
        // their contents, not just the files at the top level.
        File nested = new File(main.getCacheDir(), "pictures/a.png");
        nested.getParentFile().mkdirs();
        assertTrue(nested.createNewFile());
        File external = new File(main.getExternalCacheDir(), "b.tmp");
        assertTrue(external.createNewFile());
        main.findViewById(R.id.clear_cache).performClick();
        assertFalse(nested.getParentFile().exists());
        assertFalse(external.exists());
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
    }
}
