/*
 * Shows the logged-in user's cached nickname and avatar, and lets the user bind or unbind QQ and
 * Weibo accounts with two toggles. Setup reads per-platform status flags from CacheUtil into the
 * fields and the toggles before the listener is attached. Turning a toggle on reuses cached
 * platform info if there is any; otherwise it runs the platform login through LoginManager and
 * posts the result to the server in bindInfo. A failed login or server bind resets the flag and
 * quietly turns the toggle off. Turning a toggle off asks for confirmation, and logout clears
 * every status flag and closes the screen.
 */
package com.ralnedor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solroren.bean.Response;
import com.solroren.util.CacheUtil;
import com.solroren.util.GsonUtil;
import com.solroren.util.LLStringTools;
import com.solroren.util.LLogUtils;
import com.solroren.util.ScreenUtil;
import com.solroren.util.ToastUtil;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.bean.LoginInfo;
import com.ralnedor.ui.bean.QQInfo;
import com.ralnedor.ui.bean.WeiboInfo;
import com.ralnedor.ui.common.CommonActivity;
import com.ralnedor.ui.manager.LoginManager;
import com.ralnedor.ui.net.NetTools2;
import com.ralnedor.ui.utils.CircleTransform;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_loged)
public class LogedActivity extends CommonActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Each injected view is found by its field name, so tbQq and tbWeibo must match the ids that
     * onCheckedChanged switches on.
     */
    @ViewById
    ToggleButton tbQq;
    @ViewById
    ToggleButton tbWeibo;
    @ViewById
    TextView name;
    @ViewById
    ImageView pic;
    /**
     * qq登录状态
     */
    boolean qqStatus;
    /**
     * 微博登录状态
     */
    boolean weiboStatus;
    /**
     * 登录管理
     */
    UMSocialService mController;
    /**
     * Taken from App in init and used only by logout.
     */
    CyanSdk cyanSdk;
    /**
     * Runs once the views are injected, so the toggles and text views are non-null here.
     */
    @AfterViews
    void init() {
        // finish() only asks the activity to close and does not return, so the setup below still
        // runs when the cached login flag is false.
        boolean loginStatus = CacheUtil.getBoolean("login_status");
        if (!loginStatus) {
            finish();
        }
        cyanSdk = App.getCyanSdkInstance(this);
        qqStatus = CacheUtil.getBoolean("qq_login_status");
        weiboStatus = CacheUtil.getBoolean("weibo_login_status");
        LLogUtils.d(qqStatus + "---" + weiboStatus);
        // The toggles are set before the listener is attached, so restoring the cached state opens
        // no dialog and starts no login.
        tbQq.setChecked(qqStatus);
        tbWeibo.setChecked(weiboStatus);
        tbQq.setOnCheckedChangeListener(this);
        tbWeibo.setOnCheckedChangeListener(this);
        refreshLogin();
        // Uses the same "com.umeng.login" descriptor as MainActivity; LoginManager and
        // onActivityResult both work through this controller.
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status-bar tint is applied on every resume.
        ScreenUtil.setChenjinColor(this, getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves both toggles, and the view id picks the platform.
        switch (buttonView.getId()) {
            case R.id.tb_qq:
                if (isChecked) {
                    // A non-empty cached qq_info means an earlier authorization succeeded, so the
                    // flag is turned back on with no login and no server call.
                    String qqInfo = CacheUtil.getString("qq_info");
                    if (!LLStringTools.isEmpty(qqInfo)) {
                        CacheUtil.save("qq_login_status", true);
                        qqStatus = true;
                        return;
                    }
                    // With nothing cached, the QQ login runs and its callback either stores and
                    // binds the profile or rolls the toggle back.
                    LoginManager.logQQ(mController, this, new LoginManager.LoginCallBack() {
                        @Override
                        public void success(Map<String, Object> map) {
                            // The login map becomes JSON, is cached for later re-binds, and is
                            // parsed into QQInfo so bindInfo can read its uid and token.
                            String json = GsonUtil.toGson(map);
                            CacheUtil.save("qq_info",json);
                            CacheUtil.save("qq_login_status", true);
                            qqStatus = true;
                            QQInfo qqInfo = GsonUtil.get(json,QQInfo.class);
                            bindInfo(qqInfo);
                        }
                        @Override
                        public void error(String why) {
                            // Only the field and the toggle are reset here, because nothing was
                            // cached on this path.
                            ToastUtil.show("绑定失败："+why);
                            qqStatus = false;
                            setCheckedQuietly(tbQq, false);
                        }
                    });
                } else {
                    // By the time the dialog shows, the toggle already reads off; confirming
                    // clears only the status flag and keeps qq_info, so turning the toggle on
                    // again restores the binding from cache.
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("确认取消绑定")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    qqStatus = false;
                                    CacheUtil.save("qq_login_status", false);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                // QQ stays bound, so the toggle is turned back on without the listener.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    setCheckedQuietly(tbQq, true);
                                }
                            })
                            .create().show();
                }
                break;
            // Works like the QQ case, with the Weibo keys, field and toggle.
            case R.id.tb_weibo:
                if (isChecked) {
                    String weiboInfo = CacheUtil.getString("weibo_info");
                    if (!LLStringTools.isEmpty(weiboInfo)) {
                        // Unlike the QQ path, this reuse also sets the general login_status flag.
                        CacheUtil.save("login_status", true);
                        CacheUtil.save("weibo_login_status", true);
                        weiboStatus = true;
                        return;
                    }
                    // The Weibo login result is cached as weibo_info and parsed into WeiboInfo
                    // before bindInfo is called.
                    LoginManager.logWeibo(mController, this, new LoginManager.LoginCallBack() {
                        @Override
                        public void success(Map<String, Object> map) {
                            String json = GsonUtil.toGson(map);
                            CacheUtil.save("weibo_info",json);
                            CacheUtil.save("weibo_login_status", true);
                            weiboStatus = true;
                            WeiboInfo weiboInfo = GsonUtil.get(json,WeiboInfo.class);
                            bindInfo(weiboInfo);
                        }
                        @Override
                        public void error(String why) {
                            ToastUtil.show("绑定失败："+why);
                            weiboStatus = false;
                            setCheckedQuietly(tbWeibo, false);
                        }
                    });
                } else {
                    // Confirming clears only weibo_login_status; the cached weibo_info stays for a
                    // later re-bind.
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("确认取消绑定")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    CacheUtil.save("weibo_login_status", false);
                                    weiboStatus = false;
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                // Weibo stays bound, so the toggle is turned back on without the listener.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    setCheckedQuietly(tbWeibo, true);
                                }
                            })
                            .create().show();
                }
                break;
        }
    }

    /** Sets the toggle without its listener, so the change opens no dialog and starts no bind. */
    private void setCheckedQuietly(ToggleButton toggle, boolean checked) {
        // Without detaching, setChecked would call onCheckedChanged again, and a rollback to off
        // would pop the unbind dialog or a restore to on would restart a login.
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(this);
    }

    /**
     * Sends the bound account to the server under the cached uid. The flag "1" marks QQ and "2"
     * marks Weibo. Info that is neither sends only the id. When the bind fails, the user is told
     * and the account is unbound again, its profile dropped, so the toggle's next turn binds anew.
     */
    private void bindInfo(final LoginInfo info) {
        Map<String,Object> params = new HashMap<>();
        // The server links the account to this cached uid.
        String uid = CacheUtil.getString("uid");
        params.put("id", uid);
        if (info.isQQ()) {
            params.put("qq", info.getUid());
            params.put("qq_token", info.getAccess_token());
            params.put("flag", "1");
        } else if (info.isWeibo()) {
            params.put("flag", "2");
            params.put("weibo", info.getUid());
            params.put("weibo_token", info.getAccess_token());
        }
        // Any reply whose status is not 10000 goes through onError with the server's message. For
        // example, a status of 10001 with msg "x" shows "绑定失败：x" and rolls the binding back.
        NetTools2.post(params, new NetTools2.CallBack() {
            @Override
            public void onSuccess(String msg) {
                LLogUtils.i(msg);
                Response response = GsonUtil.get(msg, Response.class);
                if (response.getStatus() != 10000) {
                    onError(response.getMsg());
                }
            }
            @Override
            public void onError(String errMsg) {
                ToastUtil.show("绑定失败："+errMsg);
                // Info that is not QQ takes the Weibo branch of the rollback.
                boolean qq = info.isQQ();
                CacheUtil.save(qq ? "qq_info" : "weibo_info", "");
                CacheUtil.save(qq ? "qq_login_status" : "weibo_login_status", false);
                if (qq) {
                    qqStatus = false;
                } else {
                    weiboStatus = false;
                }
                // The toggle is turned off quietly, so the rollback itself opens no unbind dialog.
                setCheckedQuietly(qq ? tbQq : tbWeibo, false);
            }
        });
    }

    /**
     * 刷新登录用户的昵称和头像
     */
    private void refreshLogin() {
        // Both values come from the cache that the login flow fills; Picasso loads the avatar URL
        // asynchronously and crops it to a circle.
        String username = CacheUtil.getString("username");
        String picUrl = CacheUtil.getString("pic");
        name.setText(username);
        Picasso.with(this).load(picUrl).transform(new CircleTransform()).into(pic);
    }

    /**
     * Public with a View parameter, as a click handler from the layout needs. It clears all four
     * platform flags but keeps the cached qq_info and weibo_info. A Cyan logout error is only
     * printed, and the screen closes either way.
     */
    public void logout(View view) {
        CacheUtil.save("login_status", false);
        CacheUtil.save("qq_login_status", false);
        CacheUtil.save("weibo_login_status", false);
        CacheUtil.save("weixin_login_status", false);
        try {
            cyanSdk.logOut();
        } catch (CyanException exception) {
            exception.printStackTrace();
        }
        finish();
    }

    /**
     * 根据requestCode获取对应的SsoHandler
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng SSO login returns through this callback; the handler is looked up by request
        // code and is null for results that did not come from an SSO request.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
