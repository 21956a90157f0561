// Stand-in for the hosted comment service's SDK (com.sohu.cyan.android.sdk), which cannot be had:
// how many comments a topic has.
package com.sohu.cyan.android.sdk.http.response;

public class TopicCountResp {
    public int count;
}
