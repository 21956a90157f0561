package com.ralnedor.ui.bean;

import com.solroren.bean.Response;

/**
 * 说明: 新闻列表 (m 101), the news in list
 */
public class NewsItemResponse extends Response<NewsItem> {
}
