/*
 * Describes one article category by its id, display name and directory-style identifier, each a
 * String set and read through accessors.
 */
package com.ralnedor.ui.bean;

import com.solroren.bean.BaseBean;

public class TypeBean extends BaseBean {
	/**文章分类的ID*/
	private String id;
	/**文章分类的名称*/
	private String typename;
	/**文章分类标示符*/
    private String typedir;
	/**
	 * The id is kept as text, not as a number.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
    public void setTypedir(String typedir) {
        this.typedir = typedir;
    }
    public String getId() {
		return id;
	}
	public String getTypename() {
		return typename;
	}
    public String getTypedir() {
        return typedir;
    }
}
