/*
 * Enumerates event kinds for comment-list and comment-count updates, night or day mode, picture or
 * no-picture mode, three font sizes and sharing.
 */
package com.ralnedor.ui.bean;

public enum EventMsg {
    /** 通知更新评论列表*/
    MODE_UPDATE_COMMENT_LIST("更新评论列表"),
    /** 通知更新评论列表评论数量*/
    MODE_UPDATE_COMMENT_LIST_SIZE("更新评论列表数量"),
    /** 切换到夜间模式*/
    MODE_NIGHT("夜间模式"),
    /** 切换到日间模式*/
    MODE_LIGHT("日间模式"),
    /** 切换到无图模式*/
    MODE_NO_PIC("无图模式"),
    /** 切换到有图模式*/
    MODE_HAS_PIC("有图模式"),
    MODE_FONT_BIG("大字体"),
    MODE_FONT_NORMAL("中字体"),
    NODE_FONT_SMAIL("小字体"),
    MODE_SHARE("分享");

    /** 描述文字仅作说明，不会被保存 */
    EventMsg(String description) {}
}
