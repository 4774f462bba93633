/*
 * A Serializable reply bean for one page of a list query, filled through its setters and holding
 * no logic. errorCode and errorDesc report the outcome, and the nested ContextMode wraps the rows.
 */
package com.prisarel.geography.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：地理标志列表响应类
 *
 * errorCode, errorDesc, total ("<int>" or "") and context.records, one page of list rows.
 */
public class GeographiesMode implements Serializable {

	private String errorCode;
	private String errorDesc;
	/**
	 * Held as text, so a caller that needs a number must parse it and must also handle the empty
	 * case.
	 */
	private String total;
	private ContextMode context;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public ContextMode getContext() {
		return context;
	}

	public void setContext(ContextMode context) {
		this.context = context;
	}

	public static class ContextMode implements Serializable {
		/**
		 * This is null when the reply has no records key, so check it before iterating.
		 */
		private List<GeographyMode> records;

		public List<GeographyMode> getRecords() {
			return records;
		}

		public void setRecords(List<GeographyMode> records) {
			this.records = records;
		}
	}
}
