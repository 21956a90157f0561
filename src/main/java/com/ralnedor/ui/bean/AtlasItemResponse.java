package com.ralnedor.ui.bean;

import com.solroren.bean.Response;

/**
 * 说明: 图集列表 (m 103), the sets in list
 */
public class AtlasItemResponse extends Response<AtlasItem> {
}
