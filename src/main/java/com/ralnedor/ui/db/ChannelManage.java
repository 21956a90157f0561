/*
 * Supplies built-in channel lists and two fixed channels as ChannelItem objects. The ChannelItem
 * constructor takes id, flag, title, orderId and selected, in the order ChannelItemDao reads them.
 * The static block fills both lists once, when the class loads. User channels carry selected 1 and
 * orders 1 to 7; the other channels carry selected 0 and orders 1 to 20.
 */
package com.ralnedor.ui.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的频道数据
 */
public class ChannelManage {

    /**
     * Public, static and mutable, so any change made through this reference is seen by every
     * caller for the life of the process.
     */
    public static List<ChannelItem> defaultUserChannels;
    public static List<ChannelItem> defaultOtherChannels;

    static {
        defaultUserChannels = new ArrayList<ChannelItem>();

        // The first entry pairs id 1 with flag 65535, while the next six entries use flags 6 and 1
        // to 5.
        defaultUserChannels.add(new ChannelItem(1L, 65535, "新闻", 1, 1));
        defaultUserChannels.add(new ChannelItem(2L, 6, "热点", 2, 1));

        defaultUserChannels.add(new ChannelItem(3L, 1, "趣闻", 3, 1));
        defaultUserChannels.add(new ChannelItem(4L, 2, "猎奇", 4, 1));
        defaultUserChannels.add(new ChannelItem(5L, 3, "科技", 5, 1));
        defaultUserChannels.add(new ChannelItem(6L, 4, "美味", 6, 1));
        defaultUserChannels.add(new ChannelItem(7L, 5, "生活", 7, 1));

        defaultOtherChannels = new ArrayList<ChannelItem>();
        // In this list each id equals its flag, for example id 477 with flag 477.
        defaultOtherChannels.add(new ChannelItem(477L, 477, "照片", 1, 0));
        defaultOtherChannels.add(new ChannelItem(403L, 403, "日本", 2, 0));
        defaultOtherChannels.add(new ChannelItem(92L, 92, "电影", 3, 0));
        defaultOtherChannels.add(new ChannelItem(392L, 392, "美食", 4, 0));
        defaultOtherChannels.add(new ChannelItem(270L, 270, "动物", 5, 0));
        defaultOtherChannels.add(new ChannelItem(683L, 683, "英国", 6, 0));
        defaultOtherChannels.add(new ChannelItem(688L, 688, "美国", 7, 0));
        defaultOtherChannels.add(new ChannelItem(475L, 475, "生活", 8, 0));
        defaultOtherChannels.add(new ChannelItem(419L, 419, "美女", 9, 0));
        defaultOtherChannels.add(new ChannelItem(612L, 612, "摄影", 10, 0));
        defaultOtherChannels.add(new ChannelItem(423L, 423, "奇葩", 11, 0));
        defaultOtherChannels.add(new ChannelItem(116L, 116, "狗狗", 12, 0));
        defaultOtherChannels.add(new ChannelItem(108L, 108, "女人", 13, 0));
        defaultOtherChannels.add(new ChannelItem(405L, 405, "旅游", 14, 0));
        defaultOtherChannels.add(new ChannelItem(347L, 347, "艺术", 15, 0));
        defaultOtherChannels.add(new ChannelItem(471L, 471, "设计", 16, 0));
        defaultOtherChannels.add(new ChannelItem(33L, 33, "食物", 17, 0));
        defaultOtherChannels.add(new ChannelItem(19L, 19, "地球", 18, 0));
        defaultOtherChannels.add(new ChannelItem(182L, 182, "手机", 19, 0));
        defaultOtherChannels.add(new ChannelItem(278L, 278, "中国", 20, 0));

    }

    public static ChannelItem getMainPage() {
        // Returns a new instance on each call. It reuses id 1 from the first default user channel
        // but has a different title, flag 6 and order 2, so both resolve to the same CHANNEL_ITEM
        // key.
        return new ChannelItem(1L, 6, "首页", 2, 1);
    }

    public static ChannelItem getNewsPage() {
        // Uses 65535 as both id and flag, which matches the flag of the first default user channel
        // but not its id.
        return new ChannelItem(65535L, 65535, "新闻", 1, 1);
    }
}
