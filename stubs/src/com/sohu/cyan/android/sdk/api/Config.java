// Stand-in for the hosted comment service's SDK (com.sohu.cyan.android.sdk), which cannot be had:
// the settings given to register. The stand-in keeps them; it has no UI of its own to apply them to.
package com.sohu.cyan.android.sdk.api;

public class Config {
    public UiConfig ui = new UiConfig();
    public CommentConfig comment = new CommentConfig();
    public LoginConfig login = new LoginConfig();

    public static class UiConfig {
        public int toolbar_bg;
        public String style;
        public int depth;
        public int sub_size;
    }

    public static class CommentConfig {
        public String anonymous_token;
    }

    public static class LoginConfig {
        public boolean SSOLogin;
        public boolean Custom_oauth_login;
    }
}
