// Stand-in for the hosted comment service's SDK (com.sohu.cyan.android.sdk), which cannot be had:
// one page of a topic's comments, newest first.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

public class TopicCommentsResp {
    public List<Comment> comments;
}
