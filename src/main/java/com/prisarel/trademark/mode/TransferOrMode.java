/*
 * A serializable holder for the transferor side of a transfer announcement, holding both the
 * original and the current registrant names.
 */
package com.prisarel.trademark.mode;

import java.io.Serializable;

/**
 * 转让公告转让信息
 */
public class TransferOrMode implements Serializable {

	/**
	 * This is a primitive int, so it reads 0 until set, while the string fields stay null until
	 * set.
	 */
	private int seqno;	//  序列号
	private String mtno;	//  商标注册号
	private String mtne;	//  原注册人名
	private String mtnc;	//  现注册人名
	public int getSeqno() {
		return seqno;
	}
	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}
	public String getMtno() {
		return mtno;
	}
	public void setMtno(String mtno) {
		this.mtno = mtno;
	}
	public String getMtne() {
		return mtne;
	}
	public void setMtne(String mtne) {
		this.mtne = mtne;
	}
	public String getMtnc() {
		return mtnc;
	}
	public void setMtnc(String mtnc) {
		this.mtnc = mtnc;
	}
	
	
}
