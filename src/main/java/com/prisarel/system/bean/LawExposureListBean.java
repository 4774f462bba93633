/*
 * One law-exposure record held as twelve string fields, each set through its own setter. Every
 * value, including time and like, is kept as text, so any counting, date or number handling
 * happens in the caller.
 */
package com.prisarel.system.bean;

/**
 * One law-exposure record of the list (a <Data> element of the pss-mp paeeos reply).
 */
public class LawExposureListBean {
	private String uuid;
	private String picPath;
	private String an;
	private String desc;
	/**
	 * Because time and like are strings, comparing them compares text: "10" sorts before "9"
	 * unless the caller converts them first.
	 */
	private String time;
	private String addr;
	private String unit;
	private String enforcer;
	private String like;
	private String imei;
	private String productname;
	private String localetype;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getAn() {
		return an;
	}

	public void setAn(String an) {
		this.an = an;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getEnforcer() {
		return enforcer;
	}

	public void setEnforcer(String enforcer) {
		this.enforcer = enforcer;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public void setLocaletype(String localetype) {
		this.localetype = localetype;
	}
}
