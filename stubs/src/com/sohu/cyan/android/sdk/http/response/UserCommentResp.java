// Stand-in for the hosted comment service's SDK (com.sohu.cyan.android.sdk), which cannot be had:
// one page of the signed-in account's comments, newest first, and how many it has in all.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.ReplySendComment;

import java.util.List;

public class UserCommentResp {
    public int total_number;
    public List<ReplySendComment> comments;
}
