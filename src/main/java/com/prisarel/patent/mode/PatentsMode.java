/*
 * Holds a search reply made of errorCode, errorDesc, a total and a context listing PatentMode
 * records. PatentImageSearchMode extends this class, so image search replies share the same shape.
 */
package com.prisarel.patent.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 专利检索结果（expression 检索的返回）：错误码、错误描述、总数及记录列表。
 */
public class PatentsMode implements Serializable {
    private String errorCode;
    private String errorDesc;
    /**
     * Kept as text, not a number. A caller that compares it with the size of records must convert
     * it first and must handle null.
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
         * Stored and returned as given, with no copying; it stays null until setRecords is called.
         */
        private List<PatentMode> records;

        public List<PatentMode> getRecords() {
            return records;
        }

        public void setRecords(List<PatentMode> records) {
            this.records = records;
        }
    }
}
