/*
 * Carries the app's ad settings: a master show flag, separate flags for top, bottom and floating
 * ad placement, and a list of ad content strings, all set and read through plain accessors.
 */
package com.ralnedor.ui.bean;

import java.util.List;

/**
 * 说明:给app用的广告配置类
 */
public class AdContentBean {
	/**控制是否显示广告*/
	private boolean show;
	/**控制头部是否进行替换*/
	private boolean topShow;
	/**控制底部是否进行替换*/
	private boolean bottomShow;
	/**控制悬浮广告是否显示*/
	private boolean floatShow;
	/**广告内容*/
	private List<String> adContent;
	public void setShow(boolean show) {
		this.show = show;
	}
	public void setTopShow(boolean topShow) {
		this.topShow = topShow;
	}
	/**
	 * Writes bottomShow, which is read back through isBottomShow; toString labels the same value
	 * bottomeShow.
	 */
	public void setBottomeShow(boolean bottomShow) {
		this.bottomShow = bottomShow;
	}
	public void setFloatShow(boolean floatShow) {
		this.floatShow = floatShow;
	}
	public void setAdContent(List<String> adContent) {
		this.adContent = adContent;
	}
	public boolean isShow() {
		return show;
	}
	public boolean isTopShow() {
		return topShow;
	}
	public boolean isBottomShow() {
		return bottomShow;
	}
	public boolean isFloatShow() {
		return floatShow;
	}
	/**
	 * Returns the stored list itself, so changes made by a caller show up in this object.
	 */
	public List<String> getAdContent() {
		return adContent;
	}
	@Override
	public String toString() {
		return "AdContentBean{" +
				"show=" + show +
				", topShow=" + topShow +
				", bottomeShow=" + bottomShow +
				", floatShow=" + floatShow +
				", adContent=" + adContent +
				'}';
	}
}
