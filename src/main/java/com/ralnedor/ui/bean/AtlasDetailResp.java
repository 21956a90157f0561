/*
 * Holds the picture-set detail answer: Response wraps a DataEntity whose detailList gives each
 * image with its description in order, and whose recommendList reuses AtlasItem for related sets.
 */
package com.ralnedor.ui.bean;

import com.solroren.bean.BaseBean;
import com.solroren.bean.Response;

import java.util.List;

/**
 * 说明: 图集详情 (m 109): the set's images with their descriptions and the recommended sets
 */
public class AtlasDetailResp extends Response<AtlasDetailResp.DataEntity> {

    public static class DataEntity extends BaseBean {
        private List<DetailListEntity> detailList;
        private List<AtlasItem> recommendList;

        public List<DetailListEntity> getDetailList() {
            return detailList;
        }

        public List<AtlasItem> getRecommendList() {
            return recommendList;
        }

        /**
         * One page of the set: the image url and the text shown with it.
         */
        public static class DetailListEntity extends BaseBean {
            private String image;
            private String desc;

            public String getImage() {
                return image;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
