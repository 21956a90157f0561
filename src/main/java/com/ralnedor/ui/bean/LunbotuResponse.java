package com.ralnedor.ui.bean;

import com.solroren.bean.Response;

/**
 * 说明: 轮播图列表 (m 102), the slides in list
 */
public class LunbotuResponse extends Response<LunbotuBean> {
}
