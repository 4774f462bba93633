/*
 * Holds one detail response as plain data: errorCode and errorDesc for status, and a context
 * object whose records list carries the detail entries. Each record is a flat set of string fields
 * plus one nested DlzbHZGG list, so data runs response → context → records → DlzbHZGG. Every class
 * here is a bean with no logic; each field name equals the key quoted in its trailing comment, and
 * nothing is validated or defaulted, so unset fields stay null.
 */
package com.prisarel.geography.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：地理标志详情实体类
 * 
 * 
 */
public class GeographyDetailMode implements Serializable{

	private String errorDesc;// "errorDesc": "",
	/**
	 * Kept as a string, as the quoted example "0" shows, so compare it with equals and not as a
	 * number.
	 */
	private String errorCode;// "errorCode": "0",
	/**
	 * Stays null until set, so check it before reaching getRecords through it.
	 */
	private ContextMode context;// "context": ;

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	public ContextMode getContext() {
		return context;
	}

	public void setContext(ContextMode context) {
		this.context = context;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Wraps only the records list; being a static nested class, it can be created without an outer
	 * instance.
	 */
	public static class ContextMode {
		/**
		 * Can be null or empty; neither case is replaced with a default.
		 */
		private List<GeographyMode> records;// "records":

		public List<GeographyMode> getRecords() {
			return records;
		}

		public void setRecords(List<GeographyMode> records) {
			this.records = records;
		}

		/**
		 * Shares its simple name with the top-level com.prisarel.geography.mode.GeographyMode list
		 * class. Refer to it as ContextMode.GeographyMode wherever both are in scope.
		 */
		public static class GeographyMode {
			/**
			 * Every record field is a string, including those whose comments name dates, so any
			 * date parsing or ordering is left to whoever reads these values.
			 */
			private String gmjt;// "gmjt": "", //1.国名或地名
			private String area;// "area": "", //2.申请国（地区）
			private String ann;// "ann": "", //3. 申请号
			private String pdw;// "pdw": "", //4.申请日
			private String zljs;// "zljs": "", //5.专利介绍
			private String prd;// "prd": "", //6.公开日
			private String pt;// "pt": "", //7.申请人/专利权利人
			private String bhff;// "bhff": "", //8. 保护方法
			private String prn;// "prn": "", //9. 出让或质押人/自利权人
			private String fjig;// "fjig": "", //10 相关机构
			private String zybz;// "zybz": "", //11. 被授权人代理机构
			private String anddr;// "anddr": "", //12. 地址
			private String ssp;// "ssp": "", //13. 省市
			private String dlz;// "dlz": "", //14.代理人
			private String pty;// "pty": "", //15.专利类型
			/**
			 * The same key, pron, also appears in DlzbHZGGMode; the two fields are separate and
			 * hold separate values.
			 */
			private String pron;// "pron": "", //16.优先权日
			private String bhwj;// "bhwj": "", //17. 代表
			private String fdate;// "fdate": "", //18. 法律状态日期
			/**
			 * The leading underscore carries over into the accessor names get_id and set_id,
			 * matching the field and key as written.
			 */
			private String _id;// "_id":
			/**
			 * Unlike the other fields, this one starts with an upper-case letter, matching the key
			 * DlzbHZGG as written.
			 */
			private List<DlzbHZGGMode> DlzbHZGG;// "DlzbHZGG":

			public String getGmjt() {
				return gmjt;
			}

			public void setGmjt(String gmjt) {
				this.gmjt = gmjt;
			}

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

			public String getZljs() {
				return zljs;
			}

			public void setZljs(String zljs) {
				this.zljs = zljs;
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

			public String getBhff() {
				return bhff;
			}

			public void setBhff(String bhff) {
				this.bhff = bhff;
			}

			public String getPrn() {
				return prn;
			}

			public void setPrn(String prn) {
				this.prn = prn;
			}

			public String getFjig() {
				return fjig;
			}

			public void setFjig(String fjig) {
				this.fjig = fjig;
			}

			public String getZybz() {
				return zybz;
			}

			public void setZybz(String zybz) {
				this.zybz = zybz;
			}

			public String getAnddr() {
				return anddr;
			}

			public void setAnddr(String anddr) {
				this.anddr = anddr;
			}

			public String getSsp() {
				return ssp;
			}

			public void setSsp(String ssp) {
				this.ssp = ssp;
			}

			public String getDlz() {
				return dlz;
			}

			public void setDlz(String dlz) {
				this.dlz = dlz;
			}

			public String getPty() {
				return pty;
			}

			public void setPty(String pty) {
				this.pty = pty;
			}

			public String getPron() {
				return pron;
			}

			public void setPron(String pron) {
				this.pron = pron;
			}

			public String getBhwj() {
				return bhwj;
			}

			public void setBhwj(String bhwj) {
				this.bhwj = bhwj;
			}

			public String getFdate() {
				return fdate;
			}

			public void setFdate(String fdate) {
				this.fdate = fdate;
			}

			public String get_id() {
				return _id;
			}

			public void set_id(String _id) {
				this._id = _id;
			}

			public List<DlzbHZGGMode> getDlzbHZGG() {
				return DlzbHZGG;
			}

			/**
			 * The parameter is spelled with a lower-case d, so the unqualified assignment writes
			 * the field and not the parameter.
			 */
			public void setDlzbHZGG(List<DlzbHZGGMode> dlzbHZGG) {
				DlzbHZGG = dlzbHZGG;
			}

			/**
			 * One entry of the DlzbHZGG list; like the record, it has only string fields and no
			 * further nesting.
			 */
			public static class DlzbHZGGMode {
				private String hzn;// "hzn": "", //委托书号码
				private String hznm;// "hznm": "", //委托机构名
				private String hzaddr;// "hzaddr": "", //委托机构地址
				private String hzfd;// "hzfd": "", //决定日
				private String hzdt;// "hzdt": "", //发文日
				private String pron;// "pron": "", //声明日
				private String hztk;// "hztk": "" //代理委托书内容

				public String getHznm() {
					return hznm;
				}

				public void setHznm(String hznm) {
					this.hznm = hznm;
				}

				public String getHzfd() {
					return hzfd;
				}

				public void setHzfd(String hzfd) {
					this.hzfd = hzfd;
				}

				public String getHzdt() {
					return hzdt;
				}

				public void setHzdt(String hzdt) {
					this.hzdt = hzdt;
				}

				public String getPron() {
					return pron;
				}

				public void setPron(String pron) {
					this.pron = pron;
				}

				public String getHztk() {
					return hztk;
				}

				public void setHztk(String hztk) {
					this.hztk = hztk;
				}

				public String getHzn() {
					return hzn;
				}

				public void setHzn(String hzn) {
					this.hzn = hzn;
				}

				public String getHzaddr() {
					return hzaddr;
				}

				public void setHzaddr(String hzaddr) {
					this.hzaddr = hzaddr;
				}
			}
		}

	}
}
