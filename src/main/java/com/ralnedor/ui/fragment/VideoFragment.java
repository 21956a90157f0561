package com.ralnedor.ui.fragment;

import com.ralnedor.ui.bean.XinWenBean;

import org.androidannotations.annotations.EFragment;

/**
 * The 视频 channel: the 新闻 feed limited to video links, which XinWenRecyclerAdapter opens in
 * XinWenVideoActivity.
 */
@EFragment
public class VideoFragment extends XinWenFragment {

    @Override
    protected boolean accept(XinWenBean bean) {
        return bean.getLink().startsWith("http://video");
    }
}
