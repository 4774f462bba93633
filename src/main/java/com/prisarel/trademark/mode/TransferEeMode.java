/*
 * A serializable holder for the assignee side of a transfer announcement, with plain getters and
 * setters.
 */
package com.prisarel.trademark.mode;

import java.io.Serializable;

/**
 * 转让公告 受让信息  实体类
 */
public class TransferEeMode implements Serializable {

	/**
	 * This is a primitive int, so it reads 0 until set.
	 */
	private int seqno;	//  序列号
	private String mano;	//  商标注册号
	private String manc;	//  现注册人名
	public int getSeqno() {
		return seqno;
	}
	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}
	public String getMano() {
		return mano;
	}
	public void setMano(String mano) {
		this.mano = mano;
	}
	public String getManc() {
		return manc;
	}
	public void setManc(String manc) {
		this.manc = manc;
	}
	
	
}
