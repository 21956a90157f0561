package com.ralnedor.ui.bean;

import com.solroren.bean.BaseBean;

import java.util.List;

/**
 * 说明: 收藏 (m 108): a favourite note, or a picture set when ispic is true
 */
public class FavBean extends BaseBean {
    private String id;
    private String title;
    private List<String> images;
    /** 是否图集 */
    private boolean ispic;
    /** 阅读数 */
    private String count;
    private String desc;
    /** 删除时是否选中, set on the phone only */
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImages() {
        return images;
    }

    public boolean isIspic() {
        return ispic;
    }

    public String getCount() {
        return count;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
