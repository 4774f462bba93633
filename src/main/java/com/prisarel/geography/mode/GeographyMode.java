/*
 * Holds one summary row of a list result as eight independent string fields, with getters and
 * setters and no logic; unset fields stay null.
 */
package com.prisarel.geography.mode;

import java.io.Serializable;

/**
 * 功能：地理标志列表类
 * 
 * 
 */
public class GeographyMode implements Serializable {

	private String area; // --区域
	/**
	 * Of these fields, only this one has no counterpart in the detail record; the rest reuse
	 * detail key names such as ann, pdw and pron.
	 */
	private String did; // -- id
	private String ann; // -- 申请号
	private String pdw; // -- 申请日
	private String prd; // -- 公开日
	private String pron; // -- 优先权
	private String pt; // -- 申请人/专利权人
	private String bhff;// --产地标志或保护方法

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAnn() {
		return ann;
	}

	public void setAnn(String ann) {
		this.ann = ann;
	}

	public String getPdw() {
		return pdw;
	}

	public void setPdw(String pdw) {
		this.pdw = pdw;
	}

	public String getPrd() {
		return prd;
	}

	public void setPrd(String prd) {
		this.prd = prd;
	}

	public String getPt() {
		return pt;
	}

	public void setPt(String pt) {
		this.pt = pt;
	}

	public String getPron() {
		return pron;
	}

	public void setPron(String pron) {
		this.pron = pron;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getBhff() {
		return bhff;
	}

	public void setBhff(String bhff) {
		this.bhff = bhff;
	}
}
