// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had: the Weibo handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
