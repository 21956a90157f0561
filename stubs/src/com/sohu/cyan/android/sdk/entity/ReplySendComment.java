// Stand-in for the hosted comment service's SDK (com.sohu.cyan.android.sdk), which cannot be had:
// a comment the signed-in account wrote, with the topic it belongs to.
package com.sohu.cyan.android.sdk.entity;

public class ReplySendComment {
    private final String topic_source_id;
    private final String topic_title;
    private final String content;

    public ReplySendComment(String topic_source_id, String topic_title, String content) {
        this.topic_source_id = topic_source_id;
        this.topic_title = topic_title;
        this.content = content;
    }

    public String getTopic_source_id() {
        return topic_source_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public String getContent() {
        return content;
    }
}
