// Stand-in for the hosted comment service's SDK (com.sohu.cyan.android.sdk), which cannot be had:
// the signed-in account as the comment service knows it.
package com.sohu.cyan.android.sdk.http.response;

public class UserInfoResp {
    public long user_id;
    public String nickname;
    public String img_url;
}
