/*
 * Holds one patent search result as sixteen String properties, each with a getter and setter, and
 * implements Serializable so the whole object can be written and restored by Java serialization.
 */
package com.prisarel.system.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the serialization id is computed from the class shape, so
 * adding, removing or retyping a field makes previously serialized copies fail to load.
 */
public class SearchResultBean implements Serializable{
	
	/**
	 * Every value here, including dates, relevance score and legal status, is kept as a String, so
	 * callers must parse them before comparing numerically or by date.
	 */
	private String ti;//标题
	private String pnm;// 申请人
	private String pd;// 公开日
	private String ad;// 申请日
	private String pt;// 专利类型
	/**
	 * src and patentRight carry the same note but are separate fields with separate accessors;
	 * setting one never changes the other.
	 */
	private String src;// 专利权人
	private String an;// 申请号
	private String pa;// 摘要
	private String joke;// 法律状态
	private String score;//关联度
	private String picUrl;//图片地址
	private String rank;//匹配上的关键词
	/**
	 * The only field without a note; it is set and read like the rest, with no logic attached
	 * here.
	 */
	private String error;
	private String lastLegalStatus;//最终法律状态
	private String e4network;//智慧专利网页版地址
	private String patentRight;//专利权人

	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getE4network() {
		return e4network;
	}
	public void setE4network(String e4network) {
		this.e4network = e4network;
	}
	public String getAd() {
		return ad;
	}
	public void setAd(String ad) {
		this.ad = ad;
	}
	public String getPt() {
		return pt;
	}
	public void setPt(String pt) {
		this.pt = pt;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public String getAn() {
		return an;
	}
	public void setAn(String an) {
		this.an = an;
	}
	public String getPnm() {
		return pnm;
	}
	public void setPnm(String pnm) {
		this.pnm = pnm;
	}
	public String getJoke() {
		return joke;
	}
	public void setJoke(String joke) {
		this.joke = joke;
	}
	public String getPa() {
		return pa;
	}
	public void setPa(String pa) {
		this.pa = pa;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getPd() {
		return pd;
	}
	public void setPd(String pd) {
		this.pd = pd;
	}
	public String getTi() {
		return ti;
	}
	public void setTi(String ti) {
		this.ti = ti;
	}
	public String getLastLegalStatus() {
		return lastLegalStatus;
	}
	public void setLastLegalStatus(String lastLegalStatus) {
		this.lastLegalStatus = lastLegalStatus;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getPatentRight() {
		return patentRight;
	}
	public void setPatentRight(String patentRight) {
		this.patentRight = patentRight;
	}

}
