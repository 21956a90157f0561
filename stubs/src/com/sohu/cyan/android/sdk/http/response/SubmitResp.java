// Stand-in for the hosted comment service's SDK (com.sohu.cyan.android.sdk), which cannot be had:
// the answer to a posted comment.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
    /** The new comment's id. */
    public long id;
}
