/*
 * Shows a picture set in a swipeable pager with a caption and page counter for each image, and
 * links it to a comment thread and to share and save actions. init gets the comment SDK, registers
 * for events and calls refreshData. refreshData fetches the set's images and builds the pager
 * adapter, and at the same time asks the comment service for the count and the topic id that the
 * comment actions later read from topicId[0]. onPageSelected switches between the image layout and
 * an end layout shown past the last image. It also keeps curPos, which share_image and savePic
 * use. The event bus and the handler both lead back to getCommentCount, so the count label
 * refreshes after a comment is added; onDestroy undoes the registration made in init.
 */
package com.ralnedor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroren.util.CacheUtil;
import com.solroren.util.GsonUtil;
import com.solroren.util.LLogUtils;
import com.solroren.util.ToastUtil;
import com.ralnedor.ui.adapter.AtlasPagerAdapter;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.bean.AtlasDetailResp;
import com.ralnedor.ui.bean.AtlasItem;
import com.ralnedor.ui.bean.EventMsg;
import com.ralnedor.ui.common.CommonActivity;
import com.ralnedor.ui.net.NetTools2;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCountResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoView;

@EActivity(R.layout.activity_atlas_image_show)
public class AtlasImageShowActivity extends CommonActivity implements ViewPager.OnPageChangeListener {

    /**
     * The picture set passed in the launching intent; refreshData replaces it, and its id, url and
     * title key both the detail request and the comment topic.
     */
    @Extra
    AtlasItem bean;

    @ViewById
    TextView replay;

    @ViewById
    RelativeLayout rl;

    @ViewById
    TextView title;

    @ViewById
    TextView allcount;

    @ViewById
    TextView no;

    @ViewById
    ViewPager pager;

    @ViewById
    TextView desc;

    @ViewById
    TextView detail;

    @ViewById
    RelativeLayout imageMenu;

    @ViewById
    ImageButton back;

    @ViewById
    View menu_container;

    @ViewById
    TextView comment;


    AtlasPagerAdapter adapter;

    /**
     * Filled from the detail response and null until the first successful load; its size marks
     * where image pages end in onPageSelected.
     */
    List<AtlasDetailResp.DataEntity.DetailListEntity> details;

    /**当前显示的页面索引*/
    private int curPos = 0;
    /**
     * Passed to the adapter together with details; this class only hands it over.
     */
    List<AtlasItem> recommends;

    @ViewById
    TextView btnComment;

    @ViewById
    EditText editcomment;

    @ViewById
    RelativeLayout commentlayout;

    /**
     * Any message, whatever its code, reloads the comment count; the handler is created with the
     * activity, so the reload runs on the main looper.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getCommentCount();
        }
    };

    @AfterViews
    void init() {
        // cyanSdk must be set before refreshData, because refreshData calls getCommentCount and
        // loadTopic on it right away.
        cyanSdk = App.getCyanSdkInstance(this);
        EventBus.getDefault().register(this);
        refreshData(bean);
        pager.addOnPageChangeListener(this);
    }

    @Subscribe
    public void onEvent(EventMsg msg) {
        // Only the comment-list-size event triggers a reload; any other EventMsg is ignored.
        if (msg == EventMsg.MODE_UPDATE_COMMENT_LIST_SIZE) {
            getCommentCount();
        }
    }

    private void getCommentCount() {
        // Counts comments on the topic keyed by the set's id and url; a failure leaves the label
        // as it was, and a count of 7 is shown as "7评论".
        cyanSdk.getCommentCount(bean.getId(), bean.getUrl(), 0, new CyanRequestListener<TopicCountResp>() {

            @Override
            public void onRequestFailed(CyanException e) {

            }

            @Override
            public void onRequestSucceeded(TopicCountResp data) {
                comment.setText(String.format("%d评论",data.count));
            }
        });
    }

    public void menu(View view) {
        // Any state other than VISIBLE, GONE or INVISIBLE alike, counts as hidden, so one tap
        // shows the menu and the next hides it.
        int v = menu_container.getVisibility();
        if (v == View.VISIBLE) {
            menu_container.setVisibility(View.GONE);
        } else {
            menu_container.setVisibility(View.VISIBLE);
        }
    }

    @Click
    void replay(View view) {
        // Scrolling back to position 0 makes onPageSelected restore the image layout, and the
        // button then hides itself.
        pager.setCurrentItem(0, true);
        view.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any scroll movement closes the menu, so it never stays open over a page that is
        // changing.
        if (menu_container.getVisibility()== View.VISIBLE){
            menu_container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Positions below details.size() are images; with 5 images, position 2 shows the third
        // caption, sets the counter to "3" and stores curPos = 2. Position 5 or more is the end
        // page, which hides caption, counter, menu and comment and shows title and replay; curPos
        // is left unchanged there, so share and save still use the last image.
        if (position < details.size()) {
            curPos = position;
            detail.setText(details.get(position).getDesc());
            no.setText(String.format("%d", position + 1));
            detail.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            imageMenu.setVisibility(View.VISIBLE);
            comment.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            replay.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            detail.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);
            imageMenu.setVisibility(View.GONE);
            comment.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
            replay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only opens the input layout; the text is sent by btnComment.
     */
    public void pinglun(View view) {
        menu_container.setVisibility(View.GONE);
        commentlayout.setVisibility(View.VISIBLE);
    }

    @Click
    void comment() {
        // The topic id is read at click time, so it carries whatever the loadTopic callback has
        // written by then.
        AtlasCommentListActivity_
                .intent(AtlasImageShowActivity.this)
                .bean(bean)
                .topicId(topicId[0])
                .start();
    }

    @Click
    void menu_container() {
        menu_container.setVisibility(View.GONE);
    }

    @Click
    void commentlayout() {
        commentlayout.setVisibility(View.GONE);
    }

    @Click
    void btnComment() {
        // Empty input is rejected with a toast before any request is made.
        String msg = editcomment.getText().toString();
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.show("评论内容不能为空");
        } else {
            try {
                CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() {

                    @Override
                    public void onRequestFailed(CyanException e) {
                        ToastUtil.show("评论失败");
                    }

                    @Override
                    public void onRequestSucceeded(SubmitResp data) {
                        ToastUtil.show("评论成功");
                        // A successful submit refreshes the count through the handler. A failed
                        // submit shows a toast, and the input layout stays open.
                        handler.sendEmptyMessage(12);
                        commentlayout.setVisibility(View.GONE);
                    }
                };
                // The login_status flag, which AuthorizeActivity sets after server registration,
                // chooses between an account-bound submit and an anonymous one; both use the same
                // topic id and listener.
                if (CacheUtil.getBoolean("login_status")) {
                    cyanSdk.submitComment(topicId[0],
                            msg, 0, "", 42, 5f,
                            "metadata", listener);
                } else {
                    cyanSdk.anonymousSubmitComment(topicId[0], msg, 0, "", 42, 5, "metadata", "YOUR_CYAN_ANONYMOUS_TOKEN", listener);
                }
            } catch (CyanException e) {
                // An exception thrown directly by either submit call gets the same failure toast
                // as the listener's failure path.
                ToastUtil.show("评论失败");
                e.printStackTrace();
            }
        }
    }


    /**
     * Registers two WeChat handlers with the same credentials, one for chats and one with
     * setToCircle(true); both take the set's title and url, so they must be added before the share
     * panel opens.
     */
    private void addWXPlatform() {
        // 添加微信平台
        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
        wxHandler.setTitle(bean.getTitle());
        wxHandler.setTargetUrl(bean.getUrl());
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.setTitle(bean.getTitle());
        wxCircleHandler.setTargetUrl(bean.getUrl());
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * 添加qq平台支持
     */
    private void addQQQZonePlatform() {
        // QQ and QZone use the same id and key, and each handler gets the set's url as its target
        // after it is added to the SDK.
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";

        // 添加QQ支持, 并且设置QQ分享内容的target url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
        qqSsoHandler.addToSocialSDK();
        qqSsoHandler.setTargetUrl(bean.getUrl());

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
        qZoneSsoHandler.setTargetUrl(bean.getUrl());
    }

    /**
     * Created only in share_image; onActivityResult reads it to pass sign-in results back to the
     * share SDK.
     */
    UMSocialService mController;

    public void share_image(View view) {
        menu_container.setVisibility(View.GONE);
        // There is no image to share until refreshData has loaded the set's images.
        if (details == null || details.isEmpty()) {
            return;
        }
        // The service is fetched again on each share, and handlers and the platform list are set
        // up before any content is attached.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        addQQQZonePlatform();
        addWXPlatform();
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS);

        // Shares the image the pager last settled on; the panel opens once the content is set.
        String imgUrl = details.get(curPos).getImage();
        LLogUtils.i(imgUrl);
        mController.setShareMedia(new UMImage(this, imgUrl));
        mController.setShareContent(bean.getTitle());

        // Sina gets its own content, which joins title and url with "..", for example
        // "Title..a/b", and carries the same image as the other platforms.
        SinaShareContent s = new SinaShareContent();
        s.setShareContent(bean.getTitle() + ".." + bean.getUrl());
        s.setShareImage(new UMImage(this, imgUrl));
        mController.setShareMedia(s);
        mController.openShare(this, false);
    }

    CyanSdk cyanSdk;

    /**
     * Only closes the menu.
     */
    public void collect(View view) {
        menu_container.setVisibility(View.GONE);
    }

    public void save(View view) {
        menu_container.setVisibility(View.GONE);
        // savePic is @Background, so the file write runs off the main thread after the menu
        // closes.
        savePic();
    }

    @Background
    void savePic() {
        // Takes the bitmap from the drawing cache of the PhotoView at curPos, not the downloaded
        // file.
        PhotoView img = adapter.getPhoto(curPos);
        Bitmap bmp = img.getDrawingCache();
        try {
            String imgUrl = details.get(curPos).getImage();
            // The name keeps its slash: "a/b/x.jpg" gives "/x.jpg", which is appended to the
            // DCIM/Camera directory path.
            int i = imgUrl.lastIndexOf("/");
            String imgTitle = imgUrl.substring(i, imgUrl.length());
            String dirPath = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "DCIM/Camera/";
            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            String filepath = dirPath + imgTitle;
            FileOutputStream out = new FileOutputStream(filepath);
            // Always written as PNG, whatever extension the url name carries.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            showToast("已保存图片到图库");
            // The toast goes through the @UiThread method because this code runs on a background
            // thread; update then makes the gallery index the new file.
            update(filepath);
        } catch (IOException e) {
            showToast("内存卡不存在或无权限");
            e.printStackTrace();
        }
    }

    /**
     * Lets savePic, which runs on a background thread, show a toast on the main thread.
     */
    @UiThread
    void showToast(String str) {
        ToastUtil.show(str);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the sign-in result to the SSO handler registered for this request code, if there
        // is one.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void update(String imgPath) {
        // 把文件插入到系统图库
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
        } else {
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(imgPath);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in init, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A one-element array, so the anonymous loadTopic callback can write into it.
     */
    long[] topicId;

    public void refreshData(AtlasItem bean) {
        // The title is shown at once; the other fields wait for the detail response.
        this.bean = bean;
        desc.setText(bean.getTitle());
        Map<String, Object> map = new HashMap<>();
        map.put("m", "109");
        map.put("id", bean.getId());
        NetTools2.get(map, new NetTools2.CallBack() {
            @Override
            public void onSuccess(String msg) {
                AtlasDetailResp resp = GsonUtil.get(msg,
                        AtlasDetailResp.class);
                // A status of 40000 only shows the server message and leaves the pager as it was;
                // any other status is read as data.
                if (resp.getStatus() == 40000) {
                    showToast(resp.getMsg());
                } else {
                    AtlasDetailResp.DataEntity data = resp.getData();
                    details = data.getDetailList();
                    recommends = data.getRecommendList();
                    // With an empty list, the adapter and the captions keep their earlier values.
                    if (details != null && details.size() > 0) {
                        adapter = new AtlasPagerAdapter(
                                AtlasImageShowActivity.this, details,
                                recommends);
                        detail.setText(details.get(0).getDesc());
                        allcount.setText(String.format("/%d",details.size()));
                    }
                    pager.setAdapter(adapter);
                    // Resets to page one with the same views onPageSelected shows for an image
                    // page, so a reload made from the end page starts clean.
                    curPos = 0;
                    no.setText("1");
                    desc.setText(bean.getTitle());
                    replay.setVisibility(View.GONE);
                    detail.setVisibility(View.VISIBLE);
                    desc.setVisibility(View.VISIBLE);
                    imageMenu.setVisibility(View.VISIBLE);
                    comment.setVisibility(View.VISIBLE);
                    rl.setVisibility(View.VISIBLE);
                    title.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.show(R.string.your_network_not_ungelivable);
            }
        }, true);

        // The count and topic requests go out right away, without waiting for the detail response.
        getCommentCount();
        // Each call makes a new array, and the callback writes into the one captured here; a late
        // reply for an earlier set fills its own array, not the current topicId.
        topicId = new long[1];
        final long[] itemTopicId = topicId;
        cyanSdk.loadTopic(bean.getId(), bean.getUrl(), bean.getTitle(), null, 5, 1, null, "", 0, 0, new CyanRequestListener<TopicLoadResp>() {

            @Override
            public void onRequestFailed(CyanException e) {

            }

            @Override
            public void onRequestSucceeded(TopicLoadResp data) {
                itemTopicId[0] = data.topic_id;
            }
        });
    }
}
