// Stand-in for the hosted comment service's SDK (com.sohu.cyan.android.sdk), which cannot be had: a
// small working comment store in the app process. Topics are found or made by source id, comments
// are kept newest first and served in pages, comments are posted under the account set with
// setAccountInfo or anonymously, and every answer is delivered on the main thread.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicCountResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;
import com.sohu.cyan.android.sdk.http.response.UserInfoResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CyanSdk {
    private static final String ANONYMOUS = "匿名用户";
    private static final CyanSdk INSTANCE = new CyanSdk();

    private static Config config;

    private final Map<String, Topic> topicsBySource = new HashMap<String, Topic>();
    private final Map<Long, Topic> topicsById = new HashMap<Long, Topic>();
    /** Comment-service user ids by the app's account id. */
    private final Map<String, Long> userIds = new HashMap<String, Long>();
    /** Each user's comments, newest first. */
    private final Map<Long, List<ReplySendComment>> userComments = new HashMap<Long, List<ReplySendComment>>();
    private AccountInfo account;
    private long accountUserId;
    private long lastTopicId;
    private long lastCommentId;

    private static class Topic {
        long id;
        String sourceId;
        String title;
        /** Newest first. */
        final List<Comment> comments = new ArrayList<Comment>();
    }

    private CyanSdk() {
    }

    public static CyanSdk getInstance(Context context) {
        return INSTANCE;
    }

    public static void register(Context context, String appId, String appKey, String redirectUrl, Config config)
            throws CyanException {
        CyanSdk.config = config;
    }

    /**
     * Finds the topic of sourceId (the url when sourceId is null), making it on first use, and
     * answers with its id and its first page of pageSize comments.
     */
    public void loadTopic(String sourceId, String url, String title, String categoryId, int pageSize,
                          int hotSize, String orderBy, String style, int depth, int subSize,
                          CyanRequestListener<TopicLoadResp> listener) {
        TopicLoadResp resp = new TopicLoadResp();
        synchronized (this) {
            String key = sourceId != null ? sourceId : url;
            Topic topic = topicsBySource.get(key);
            if (topic == null) {
                topic = new Topic();
                topic.id = ++lastTopicId;
                topic.sourceId = key;
                topicsBySource.put(key, topic);
                topicsById.put(topic.id, topic);
            }
            if (title != null) {
                topic.title = title;
            }
            resp.topic_id = topic.id;
            resp.comments = page(topic.comments, 1, pageSize);
        }
        succeed(listener, resp);
    }

    /**
     * Page pageNo (from 1) of a topic's comments, pageSize a page, newest first.
     */
    public void getTopicComments(long topicId, int pageSize, int pageNo, String orderBy, String style,
                                 int depth, int subSize, CyanRequestListener<TopicCommentsResp> listener) {
        TopicCommentsResp resp = new TopicCommentsResp();
        synchronized (this) {
            Topic topic = topicsById.get(topicId);
            if (topic == null) {
                fail(listener, "话题不存在");
                return;
            }
            resp.comments = page(topic.comments, pageNo, pageSize);
        }
        succeed(listener, resp);
    }

    /**
     * The number of comments of the topic topicId, or when that is 0 of the topic of sourceId; 0
     * for a topic not made yet.
     */
    public void getCommentCount(String sourceId, String url, long topicId, CyanRequestListener<TopicCountResp> listener) {
        TopicCountResp resp = new TopicCountResp();
        synchronized (this) {
            Topic topic = topicId != 0 ? topicsById.get(topicId)
                    : topicsBySource.get(sourceId != null ? sourceId : url);
            resp.count = topic == null ? 0 : topic.comments.size();
        }
        succeed(listener, resp);
    }

    /**
     * Posts a comment under the account set with setAccountInfo; fails when none is set.
     */
    public void submitComment(long topicId, String content, long replyId, String attachUrl, int from, float score,
                              String metadata, CyanRequestListener<SubmitResp> listener) throws CyanException {
        synchronized (this) {
            if (account == null) {
                fail(listener, "请先登录");
                return;
            }
            Comment.Passport passport = new Comment.Passport();
            passport.user_id = accountUserId;
            passport.nickname = account.nickname;
            passport.img_url = account.img_url;
            submit(topicId, content, passport, null, listener);
        }
    }

    /**
     * Posts a comment with no account: nickname "匿名用户", user id 0, and the place it was posted
     * from (the device's country).
     */
    public void anonymousSubmitComment(long topicId, String content, long replyId, String attachUrl, int from,
                                       float score, String metadata, String accessToken,
                                       CyanRequestListener<SubmitResp> listener) throws CyanException {
        Comment.Passport passport = new Comment.Passport();
        passport.nickname = ANONYMOUS;
        String place = Locale.getDefault().getDisplayCountry(Locale.SIMPLIFIED_CHINESE);
        synchronized (this) {
            submit(topicId, content, passport, place.length() > 0 ? place : "未知", listener);
        }
    }

    private void submit(long topicId, String content, Comment.Passport passport, String ipLocation,
                        CyanRequestListener<SubmitResp> listener) {
        Topic topic = topicsById.get(topicId);
        if (topic == null) {
            fail(listener, "话题不存在");
            return;
        }
        Comment comment = new Comment();
        comment.content = content;
        comment.passport = passport;
        comment.ip_location = ipLocation;
        topic.comments.add(0, comment);
        if (passport.user_id != 0) {
            userComments.get(passport.user_id).add(0, new ReplySendComment(topic.sourceId, topic.title, content));
        }
        SubmitResp resp = new SubmitResp();
        resp.id = ++lastCommentId;
        succeed(listener, resp);
    }

    /**
     * Sets the account comments are posted under. The same isv_refer_id always gets the same user
     * id; the nickname and picture follow the latest call.
     */
    public void setAccountInfo(AccountInfo info, final CallBack callBack) {
        final CyanException error;
        synchronized (this) {
            if (info == null || info.isv_refer_id == null || info.isv_refer_id.length() == 0) {
                error = new CyanException("账号信息不完整");
            } else {
                error = null;
                Long id = userIds.get(info.isv_refer_id);
                if (id == null) {
                    id = (long) userIds.size() + 1;
                    userIds.put(info.isv_refer_id, id);
                    userComments.put(id, new ArrayList<ReplySendComment>());
                }
                account = info;
                accountUserId = id;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (error == null) {
                    callBack.success();
                } else {
                    callBack.error(error);
                }
            }
        });
    }

    /**
     * The account set with setAccountInfo; fails when none is set.
     */
    public void getUserInfo(CyanRequestListener<UserInfoResp> listener) throws CyanException {
        UserInfoResp resp = new UserInfoResp();
        synchronized (this) {
            if (account == null) {
                fail(listener, "请先登录");
                return;
            }
            resp.user_id = accountUserId;
            resp.nickname = account.nickname;
            resp.img_url = account.img_url;
        }
        succeed(listener, resp);
    }

    /**
     * Page pageNo (from 1) of the account's comments, newest first; fails when no account is set.
     */
    public void getUserComments(int pageNo, int pageSize, CyanRequestListener<UserCommentResp> listener)
            throws CyanException {
        UserCommentResp resp = new UserCommentResp();
        synchronized (this) {
            if (account == null) {
                fail(listener, "请先登录");
                return;
            }
            List<ReplySendComment> all = userComments.get(accountUserId);
            resp.total_number = all.size();
            resp.comments = page(all, pageNo, pageSize);
        }
        succeed(listener, resp);
    }

    /**
     * Forgets the account: later comments are anonymous until setAccountInfo is called again.
     */
    public synchronized void logOut() throws CyanException {
        account = null;
        accountUserId = 0;
    }

    private static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        int to = Math.min(all.size(), from + Math.max(0, pageSize));
        return from >= to ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, to));
    }

    private static <T> void succeed(final CyanRequestListener<T> listener, final T data) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRequestSucceeded(data);
                }
            }
        });
    }

    private static void fail(final CyanRequestListener<?> listener, String message) {
        final CyanException e = new CyanException(message);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRequestFailed(e);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
