// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had: the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS
}
