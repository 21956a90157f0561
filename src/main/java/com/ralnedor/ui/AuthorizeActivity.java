/*
 * Signs a user in through QQ or Weibo and links that identity to the comment service and the app's
 * own server. A button click starts the social login through LoginManager. Its result map is
 * cached as JSON and parsed into a LoginInfo. executeWhenLoged then sets the comment-service
 * account, getUserId reads the comment-service user id, and saveOurUserDb registers all of it with
 * the server. Only a success status from that last step stores the session, sets RESULT_OK and
 * finishes; a failure at any step shows a toast and keeps the screen open. onActivityResult passes
 * SSO results back so the login callbacks can fire.
 */
package com.ralnedor.ui;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroren.util.CacheUtil;
import com.solroren.util.GsonUtil;
import com.solroren.util.LLogUtils;
import com.solroren.util.ToastUtil;
import com.solroren.widget.LoadingDialog;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.bean.LoginInfo;
import com.ralnedor.ui.bean.LoginResp;
import com.ralnedor.ui.bean.QQInfo;
import com.ralnedor.ui.bean.WeiboInfo;
import com.ralnedor.ui.common.CommonActivity;
import com.ralnedor.ui.manager.LoginManager;
import com.ralnedor.ui.net.NetTools2;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.UserInfoResp;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_authorize)
public class AuthorizeActivity extends CommonActivity {

    @ViewById
    TextView qq;

    @ViewById
    TextView weibo;

    @ViewById
    ImageView back;

    /**
     * The login service, obtained in init and used by both login buttons and by onActivityResult.
     */
    private UMSocialService mController;

    @AfterViews
    void init() {
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        cyanSdk = App.getCyanSdkInstance(this);
    }

    @Click
    void qq() {

        LoginManager.logQQ(mController, this, new LoginManager.LoginCallBack() {
            @Override
            public void success(Map<String, Object> map) {
                // The map is serialized once, so the same JSON text can be cached and then parsed
                // into QQInfo.
                String json = GsonUtil.toGson(map);
                CacheUtil.save("qq_info", json);
                final QQInfo info = GsonUtil.get(json, QQInfo.class);
                CacheUtil.save("qq_login_status", true);
                CacheUtil.save("qq_info", json);
                executeWhenLoged(info);
            }

            @Override
            public void error(String why) {
                ToastUtil.show(why);
            }
        });
    }

    /**
     * Copies uid, screen name and avatar url into the comment-service account; the chain goes on
     * to getUserId only if the SDK accepts it.
     */
    private void executeWhenLoged(LoginInfo info) {
        final AccountInfo accountInfo = new AccountInfo();
        accountInfo.isv_refer_id = info.getUid();
        accountInfo.nickname = info.getScreen_name();
        accountInfo.img_url = info.getProfile_image_url();
        LLogUtils.i(GsonUtil.toGson(accountInfo));
        cyanSdk.setAccountInfo(accountInfo, new CallBack() {
            @Override
            public void success() {
                ToastUtil.show("登录成功");
                getUserId(info);
            }

            @Override
            public void error(CyanException e) {
                e.printStackTrace();
                ToastUtil.show("登录失败");
            }
        });
    }

    private void saveOurUserDb(String cy_userid, LoginInfo info) {
        // Name and avatar are cached from the social profile first, and replaced by the server's
        // values if registration succeeds.
        CacheUtil.save("pic", info.getProfile_image_url());
        CacheUtil.save("username", info.getScreen_name());
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("m", "110");
        // Flag and keys follow the provider: QQ sends flag "1" with qq and qq_token, Weibo sends
        // flag "2" with weibo and weibo_token; any other info sends only title, picture and
        // cy_userid.
        if (info.isQQ()) {
            paramMap.put("flag", "1");
            paramMap.put("qq", info.getUid());
            paramMap.put("qq_token", info.getAccess_token());
        } else if (info.isWeibo()) {
            paramMap.put("flag", "2");
            paramMap.put("weibo", info.getUid());
            paramMap.put("weibo_token", info.getAccess_token());
        }
        paramMap.put("title", info.getScreen_name());
        paramMap.put("picture", info.getProfile_image_url());
        paramMap.put("cy_userid", cy_userid);
        // The dialog is dismissed in both callbacks, so it closes whether the post succeeds or
        // fails.
        final LoadingDialog dialog = new LoadingDialog(this, "正在注册...");
        dialog.show();
        NetTools2.post(paramMap, new NetTools2.CallBack() {
            @Override
            public void onSuccess(String msg) {
                dialog.dismiss();
                LoginResp resp = GsonUtil.get(msg, LoginResp.class);
                // 10000 is the only status treated as success; it caches the server's name,
                // picture, uid and token and sets login_status, which AtlasImageShowActivity reads
                // to choose the signed-in comment submit.
                if (resp.getStatus() == 10000) {
                    LoginResp.LoginData data = resp.getData();
                    CacheUtil.save("username", data.getName());
                    CacheUtil.save("pic", data.getPicture());
                    CacheUtil.save("uid", data.getId());
                    CacheUtil.save("login_status", true);
                    CacheUtil.save("token", data.getToken());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show("登录失败！请稍候再试");
                }
            }

            @Override
            public void onError(String errMsg) {
                dialog.dismiss();
                ToastUtil.show("失败，请重试");
            }
        }, true);
    }

    @Click
    void weibo() {
        LoginManager.logWeibo(mController, this, new LoginManager.LoginCallBack() {
            @Override
            public void success(Map<String, Object> map) {
                String json = GsonUtil.toGson(map);
                CacheUtil.save("weibo_info", json);
                // The Weibo path caches its JSON and status under weibo keys; QQ uses qq keys.
                WeiboInfo info = GsonUtil.get(json, WeiboInfo.class);
                CacheUtil.save("weibo_login_status", true);
                executeWhenLoged(info);
            }

            @Override
            public void error(String why) {
                ToastUtil.show("登录失败：" + why);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将授权结果交给对应的SSO处理器
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Set in init, before any button can start the chain that uses it.
     */
    CyanSdk cyanSdk;

    public void getUserId(final LoginInfo info) {
        try {
            cyanSdk.getUserInfo(new CyanRequestListener<UserInfoResp>() {

                // A failure stops the chain and is told. No dialog is open yet and no server call
                // is made.
                @Override
                public void onRequestFailed(CyanException e) {
                    ToastUtil.show("登录失败！请稍候再试");
                }

                @Override
                public void onRequestSucceeded(UserInfoResp userInfoResp) {
                    String headuri = userInfoResp.img_url;
                    String username = userInfoResp.nickname;
                    // The numeric user id is turned into a string and sent to the server as
                    // cy_userid.
                    String userid = String.valueOf(userInfoResp.user_id);
                    LLogUtils.d("==" + headuri + "==" + username + "==" + userid);
                    saveOurUserDb(userid,info);
                }
            });
        } catch (CyanException e) {
            // An exception thrown directly by getUserInfo ends the chain with the same toast as
            // the failure callback.
            e.printStackTrace();
            ToastUtil.show("登录失败！请稍候再试");
        }
    }
}
