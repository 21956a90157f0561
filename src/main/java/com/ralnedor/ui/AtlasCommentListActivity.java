/*
 * Lists, pages and posts comments for an atlas item through the Cyan comment SDK. After views
 * bind, initView gets the SDK from App, reads the login flag from CacheUtil and loads page 1 with
 * loadTopic, which also records topicId. Pulling down reloads page 1, and pulling up calls
 * loadMore for the next page of 10. commentsList is shared by both loaders, and whichever load
 * first succeeds creates the adapter over it. A successful submit sets isCommentChanged and
 * reloads page 1, and leaving the screen then posts MODE_UPDATE_COMMENT_LIST_SIZE on EventBus.
 */
package com.ralnedor.ui;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solroren.util.CacheUtil;
import com.solroren.util.ToastUtil;
import com.ralnedor.ui.adapter.CommentAdapter;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.bean.AtlasItem;
import com.ralnedor.ui.bean.EventMsg;
import com.ralnedor.ui.common.CommonActivity;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_atlas_commentlist)
public class AtlasCommentListActivity extends CommonActivity {

    @ViewById
    ImageView back;
    @ViewById
    TextView btnSubmit;
    @ViewById
    EditText editComment;
    @ViewById
    PullToRefreshListView commentListView;
    /**
     * Its id, url and title are read by getCommentList as soon as views bind, so the launching
     * intent must carry a non-null item.
     */
    @Extra
    AtlasItem bean;
    /**
     * Starts as the value the caller passed, then is replaced by the topic id from each successful
     * loadTopic; loadMore and both submit calls use it.
     */
    @Extra
    long topicId;

    CommentAdapter adapter;
    CyanSdk cyanSdk;
    private ArrayList<Comment> commentsList = new ArrayList<>();
    /**
     * The last page shown: getCommentList resets it to 1, and loadMore raises it before
     * requesting. For example, after page 1 a pull-up asks for page 2, and if that fails it falls
     * back to 1.
     */
    int curPageNo = 1;
    /**
     * Read once in initView; it decides between a signed-in and an anonymous submit.
     */
    private boolean isLogin;
    private boolean isCommentChanged;

    @AfterViews
    void initView() {
        cyanSdk = App.getCyanSdkInstance(this);
        isLogin = CacheUtil.getBoolean("login_status");
        getCommentList();
        // BOTH turns on pull-down (reload page 1) and pull-up (next page) in the listener below.
        commentListView.setMode(PullToRefreshBase.Mode.BOTH);
        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        AtlasCommentListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示上次刷新的时间.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getCommentList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        AtlasCommentListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示上次刷新的时间.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 加载下一页.
                loadMore();
            }
        });
    }

    /**
     * 加载下一页
     */
    private void loadMore() {
        // Raised before the request so the call below asks for the page after the last one loaded.
        curPageNo += 1;

        // Page size 10 matches the size passed to loadTopic, so page numbers line up with what
        // page 1 already showed.
        cyanSdk.getTopicComments(topicId, 10, curPageNo, null, "",
                0, 0, new CyanRequestListener<TopicCommentsResp>() {
                    @Override
                    public void onRequestSucceeded(TopicCommentsResp data) {

                        if (data.comments.size() == 0) {
                            ToastUtil.show("没有更多评论了");
                            commentListView.onRefreshComplete();
                        } else {
                            // A failed first load left no adapter yet.
                            if (adapter == null) {
                                adapter = new CommentAdapter(AtlasCommentListActivity.this, commentsList);
                                commentListView.setAdapter(adapter);
                            }
                            // Each comment of the new page is added after the existing ones,
                            // keeping server order.
                            for (int i = 0; i < data.comments.size(); i++) {
                                commentsList.add(data.comments.get(i));
                                adapter.notifyDataSetChanged();
                                commentListView.onRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {

                        // onRefreshComplete must also run on failure, or the pull indicator stays
                        // visible. The page number goes back so the next pull-up asks for this page again.
                        curPageNo -= 1;
                        commentListView.onRefreshComplete();

                    }
                });
    }

    private void getCommentList() {
        // Page 1 is loaded by bean's id, url and title, while paging and submitting use topicId,
        // so topicId is taken from this reply (it is 0 when the list was opened before the viewer had it).
        cyanSdk.loadTopic(bean.getId(), bean.getUrl(), bean.getTitle(), null, 10, 1, null, "", 0, 0, new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp data) {
                // The same list object is cleared and refilled, so the list view shows page 1
                // alone and any pages added by pull-up are dropped.
                commentsList.clear();
                commentsList.addAll(data.comments);
                // Page 1 is loaded again, so the next pull-up requests page 2.
                curPageNo = 1;
                topicId = data.topic_id;
                // The adapter is created by the first page that arrives and reused afterwards.
                if (adapter == null) {
                    adapter = new CommentAdapter(AtlasCommentListActivity.this,commentsList);
                    commentListView.setAdapter(adapter);
                } else
                    adapter.notifyDataSetChanged();
                commentListView.onRefreshComplete();
            }

            @Override
            public void onRequestFailed(CyanException e) {
                // On failure the current list stays as it was; only the pull indicator is ended.
                commentListView.onRefreshComplete();
            }
        });
    }

    @Click
    void btnSubmit() {
        String content = editComment.getText().toString();
        // TextUtils.isEmpty only rejects null or zero length, so whitespace-only text is still
        // sent.
        if(TextUtils.isEmpty(content)) {
            ToastUtil.show("评论内容不能为空");
            return;
        }
        try {
            CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() {
                @Override
                public void onRequestSucceeded(SubmitResp data) {
                    ToastUtil.show("评论成功");
                    isCommentChanged = true;
                    // Reloads from page 1, so the list refreshes after the comment is accepted.
                    getCommentList();
                }

                @Override
                public void onRequestFailed(CyanException e) {
                    ToastUtil.show("评论失败");
                }
            };
            // The choice follows the login flag read when the screen opened, not the current login
            // state.
            if (isLogin){
                cyanSdk.submitComment(topicId, content, 0,"",42, 5, "metadata", listener);
            }else{
                cyanSdk.anonymousSubmitComment(topicId, content, 0,"",42, 5, "metadata", "YOUR_CYAN_ACCESS_TOKEN", listener);
            }
        } catch (CyanException e) {
            // An exception thrown while starting the submit is told and printed.
            ToastUtil.show("评论失败");
            e.printStackTrace();
        }
    }

    @Click
    void back() {
        // The event is posted only after at least one successful submit on this screen.
        if (isCommentChanged) {
            EventBus.getDefault().post(EventMsg.MODE_UPDATE_COMMENT_LIST_SIZE);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the event is still posted afterwards
        // when a comment was submitted.
        super.onBackPressed();
        if (isCommentChanged) {
            EventBus.getDefault().post(EventMsg.MODE_UPDATE_COMMENT_LIST_SIZE);
        }
        finish();
    }
}
