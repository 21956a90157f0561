// Stand-in for the hosted comment service's SDK (com.sohu.cyan.android.sdk), which cannot be had:
// a comment of a topic.
package com.sohu.cyan.android.sdk.entity;

public class Comment {
    public String content;
    /** Where an anonymous comment was posted from. */
    public String ip_location;
    public Passport passport;

    /**
     * Who wrote it: user_id 0 and nickname "匿名用户" for an anonymous comment.
     */
    public static class Passport {
        public long user_id;
        public String nickname;
        public String img_url;
    }
}
