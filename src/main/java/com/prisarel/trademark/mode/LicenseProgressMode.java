/*
 * A serializable holder for one license announcement record, with a plain getter and setter per
 * field and no checks or conversion.
 */
package com.prisarel.trademark.mode;

import java.io.Serializable;

/**
 * 许可公告信息实体类
 */
public class LicenseProgressMode  implements Serializable {

	/**
	 * All six fields are strings, including the date in mltp, so no format is enforced, and any
	 * field that is never set stays null.
	 */
	private String mli;	//商标注册号
	private String mlp;	//备案编号
	private String mlln;	//许可人名
	private String mltp;	//最近发文日期
	private String lgs;	//文档流
	private String mlld;	//法律状态信息
	public String getMli() {
		return mli;
	}
	public void setMli(String mli) {
		this.mli = mli;
	}
	public String getMlp() {
		return mlp;
	}
	public void setMlp(String mlp) {
		this.mlp = mlp;
	}
	public String getMlln() {
		return mlln;
	}
	public void setMlln(String mlln) {
		this.mlln = mlln;
	}
	public String getMltp() {
		return mltp;
	}
	public void setMltp(String mltp) {
		this.mltp = mltp;
	}
	public String getLgs() {
		return lgs;
	}
	public void setLgs(String lgs) {
		this.lgs = lgs;
	}
	public String getMlld() {
		return mlld;
	}
	public void setMlld(String mlld) {
		this.mlld = mlld;
	}
	
	
}
