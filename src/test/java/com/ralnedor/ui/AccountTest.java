/*
 * Robolectric tests that drive the real sign-in and account screens: QQ sign-in from the main
 * menu, sign-ins failing when no platform account is configured, binding and unbinding on the
 * account screen with its confirmation dialog, logout, and a bind retried after the connection
 * comes back. Each test checks the stored settings, the comment account, toasts and the visible
 * views. setUp starts every test from a logged-out comment account, and tearDown drops the empty
 * account configuration a test may set.
 */
package com.ralnedor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solroren.util.CacheUtil;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.UserInfoResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, the account screen, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    @Before
    public void setUp() throws CyanException {
        TestSupport.server();
        // Logging out of the comment SDK before each test keeps a sign-in from an earlier test
        // from satisfying commentAccount.
        CyanSdk.getInstance(null).logOut();
    }

    @After
    public void tearDown() {
        // noAccounts points this property at an empty file; clearing it keeps later tests from
        // inheriting that configuration.
        System.clearProperty("sso.accounts");
    }

    /** The screen the last click started, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the intent the last click queued, checks that it targets cls, and builds the
        // activity from it, so the intent's extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The nickname of the comment account, or null when none is set. */
    private static String commentAccount(Activity activity) throws CyanException {
        // A one-element array lets the anonymous listener write the result back.
        final String[] name = {null};
        CyanSdk.getInstance(activity).getUserInfo(new CyanRequestListener<UserInfoResp>() {
            @Override
            public void onRequestSucceeded(UserInfoResp resp) {
                name[0] = resp.nickname;
            }

            @Override
            public void onRequestFailed(CyanException e) {
            }
        });
        // The reply comes asynchronously, so the test waits before reading; a failure or a slower
        // reply leaves null.
        TestSupport.settle(50);
        return name[0];
    }

    /** No platform configured: every sign-in fails. */
    private static void noAccounts() throws Exception {
        // An empty properties file configures no platform, which makes every sign-in fail, as the
        // toasts below check.
        File empty = File.createTempFile("sso-accounts", ".properties");
        empty.deleteOnExit();
        System.setProperty("sso.accounts", empty.getPath());
    }

    @Test
    public void qqLoginFromMenuSetsCommentAndServerAccountsAndHeader() throws Exception {
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity main = controller.get();
        // While logged out, opening the collection leads to the sign-in screen, which next
        // asserts.
        main.findViewById(R.id.my_collect).performClick();
        AuthorizeActivity auth = next(main, AuthorizeActivity_.class);
        auth.findViewById(R.id.qq).performClick();
        // The wait covers the whole chain: authorisation, the profile, and the server login that
        // fills uid, username, pic and token.
        TestSupport.settle(1500);

        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // The comment account carries the QQ nickname, while username holds the server's name, so
        // the two values differ.
        assertEquals("林小雨", commentAccount(auth));
        assertTrue(CacheUtil.getBoolean("login_status"));
        assertTrue(CacheUtil.getBoolean("qq_login_status"));
        assertEquals("1", CacheUtil.getString("uid"));
        assertEquals("林小北", CacheUtil.getString("username"));
        assertEquals("http://img.news-app.example/avatar/1.png", CacheUtil.getString("pic"));
        assertEquals("tk-1-7f3a9c", CacheUtil.getString("token"));

        // Pausing and resuming the main screen makes it read the new login state into its header.
        controller.pause().resume();
        assertEquals("林小北", ((TextView) main.findViewById(R.id.login)).getText().toString());
        ImageView header = main.findViewById(R.id.login_iv);
        // Picasso hands results over after a delay: the paused clock must move on.
        for (int i = 0; i < 40 && header.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TestSupport.settle(50);
        }
        Bitmap avatar = ((BitmapDrawable) header.getDrawable()).getBitmap();
        // The top byte is alpha: the corner lies outside CircleTransform's circle and is fully
        // transparent, while the centre is opaque.
        assertEquals(0, avatar.getPixel(0, 0) >>> 24);
        assertEquals(0xFF, avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2) >>> 24);
    }

    @Test
    public void failedSignInStopsTheChainAndStaysLoggedOut() throws Exception {
        noAccounts();
        AuthorizeActivity auth = Robolectric.buildActivity(AuthorizeActivity_.class).setup().get();
        auth.findViewById(R.id.weibo).performClick();
        TestSupport.settle(300);
        // The Weibo toast carries a failure prefix and the QQ toast does not; both report the
        // missing account.
        assertEquals("登录失败：没有配置weibo账号", ShadowToast.getTextOfLatestToast());
        auth.findViewById(R.id.qq).performClick();
        TestSupport.settle(300);
        assertEquals("没有配置qq账号", ShadowToast.getTextOfLatestToast());

        // The screen stays open and nothing is stored, so the chain stopped at the failed step.
        assertFalse(auth.isFinishing());
        assertNull(commentAccount(auth));
        assertFalse(CacheUtil.getBoolean("login_status"));
        assertFalse(CacheUtil.getBoolean("qq_login_status"));
        assertFalse(CacheUtil.getBoolean("weibo_login_status"));
        assertNull(CacheUtil.getString("uid"));
    }

    /**
     * Stores the state a QQ sign-in leaves without going through the SDK; qq_info stands in for
     * the cached QQ profile.
     */
    private static void loggedInWithQq() {
        CacheUtil.save("login_status", true);
        CacheUtil.save("qq_login_status", true);
        CacheUtil.save("qq_info", "{\"uid\":\"qq-10001\",\"screen_name\":\"林小雨\",\"access_token\":\"t\"}");
        CacheUtil.save("uid", "1");
        CacheUtil.save("username", "林小北");
    }

    @Test
    public void accountScreenBindsUnbindsAfterConfirmingAndLogsOut() throws Exception {
        loggedInWithQq();
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity main = controller.get();
        assertEquals("林小北", ((TextView) main.findViewById(R.id.login)).getText().toString());
        main.findViewById(R.id.login).performClick();
        LogedActivity loged = next(main, LogedActivity_.class);
        ToggleButton qq = loged.findViewById(R.id.tb_qq);
        ToggleButton weibo = loged.findViewById(R.id.tb_weibo);
        assertEquals("林小北", ((TextView) loged.findViewById(R.id.name)).getText().toString());
        assertTrue(qq.isChecked());
        assertFalse(weibo.isChecked());

        // Binding Weibo authorises and caches the Weibo profile in weibo_info.
        weibo.performClick();
        TestSupport.settle(500);
        assertTrue(weibo.isChecked());
        assertTrue(CacheUtil.getBoolean("weibo_login_status"));
        assertTrue(CacheUtil.getString("weibo_info").contains("wb-20001"));
        weibo.performClick();
        // Cancelling the confirmation leaves the binding and the checked toggle in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.settle(0);
        assertTrue(weibo.isChecked());

        qq.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Unbinding asks this question first; only the positive button clears qq_login_status.
        assertEquals("确认取消绑定", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.settle(0);
        assertTrue(qq.isChecked());
        assertTrue(CacheUtil.getBoolean("qq_login_status"));
        qq.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle(0);
        assertFalse(CacheUtil.getBoolean("qq_login_status"));

        // The logout control is reached as the last child of the screen's root layout.
        ViewGroup screen = (ViewGroup) ((ViewGroup) loged.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        assertTrue(loged.isFinishing());
        // Logout clears the login flag and the Weibo binding made above.
        assertFalse(CacheUtil.getBoolean("login_status"));
        assertFalse(CacheUtil.getBoolean("weibo_login_status"));
        controller.pause().resume();
        assertEquals("立即登录", ((TextView) main.findViewById(R.id.login)).getText().toString());

        // the Weibo account bound above signs in to the same user
        main.findViewById(R.id.login).performClick();
        next(main, AuthorizeActivity_.class).findViewById(R.id.weibo).performClick();
        TestSupport.settle(1500);
        assertEquals("1", CacheUtil.getString("uid"));
    }

    private static void network(NetworkInfo.State state) {
        // Sets every network Robolectric reports to one state, so the app sees either no
        // connection at all or a working one.
        for (NetworkInfo network : ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(state);
        }
    }

    @Test
    public void failedBindIsToldAndTheNextTurnBindsAnew() {
        loggedInWithQq();
        ToggleButton weibo = Robolectric.buildActivity(LogedActivity_.class).setup().get().findViewById(R.id.tb_weibo);
        network(NetworkInfo.State.DISCONNECTED);
        weibo.performClick();
        TestSupport.settle(300);
        assertEquals("绑定失败：请开启wifi或数据流量后再试", ShadowToast.getTextOfLatestToast());
        // The failed bind leaves the toggle off, so the next click starts a fresh bind and does
        // not unbind.
        assertFalse(weibo.isChecked());
        assertFalse(CacheUtil.getBoolean("weibo_login_status"));

        network(NetworkInfo.State.CONNECTED);
        weibo.performClick();
        TestSupport.settle(500);
        assertTrue(weibo.isChecked());
        // Signing in with the newly bound Weibo account returns the QQ user's uid.
        Robolectric.buildActivity(AuthorizeActivity_.class).setup().get().findViewById(R.id.weibo).performClick();
        TestSupport.settle(1500);
        assertEquals("1", CacheUtil.getString("uid"));
    }

    @Test
    public void bindAuthorisesOnlyWithoutACachedProfile() throws Exception {
        noAccounts();
        loggedInWithQq();
        // Only the flag is cleared; qq_info stays cached.
        CacheUtil.save("qq_login_status", false);
        LogedActivity loged = Robolectric.buildActivity(LogedActivity_.class).setup().get();
        ToggleButton qq = loged.findViewById(R.id.tb_qq);
        ToggleButton weibo = loged.findViewById(R.id.tb_weibo);
        assertFalse(qq.isChecked());

        // With no platform configured, this bind can succeed only by reusing the cached qq_info
        // without authorising.
        qq.performClick();
        TestSupport.settle(300);
        assertTrue(qq.isChecked());
        assertTrue(CacheUtil.getBoolean("qq_login_status"));

        weibo.performClick();
        TestSupport.settle(300);
        // Weibo has no cached profile, so the bind must authorise, and with no configured account
        // it fails.
        assertEquals("绑定失败：没有配置weibo账号", ShadowToast.getTextOfLatestToast());
        assertFalse(weibo.isChecked());
        assertFalse(CacheUtil.getBoolean("weibo_login_status"));
        // No dialog was shown, since the confirmation belongs to unbinding.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
