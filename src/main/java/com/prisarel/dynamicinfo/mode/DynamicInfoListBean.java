/*
 * A plain bean for one list row, filled through its setters, with no logic; every field, including
 * the date and time, stays the raw string the reply sent.
 */
package com.prisarel.dynamicinfo.mode;

/**
 * One news item of /zlt/news/list; id is kept as a string (it travels as the "id" extra).
 */
public class DynamicInfoListBean {
	private String id;
	private String title;
	private String source;
	/**
	 * The date and time arrive as two separate strings and are never parsed, so their format is
	 * whatever the reply used; sorting or comparing them needs a parse first.
	 */
	private String createDate;
	private String createTime;
	private String imgpath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
}
