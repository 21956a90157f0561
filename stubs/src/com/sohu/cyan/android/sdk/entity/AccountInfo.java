// Stand-in for the hosted comment service's SDK (com.sohu.cyan.android.sdk), which cannot be had:
// the app's account the comments are posted under.
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {
    /** The account's id in the app (here the sign-in platform's uid). */
    public String isv_refer_id;
    public String nickname;
    public String img_url;
}
