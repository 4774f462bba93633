/*
 * Holds a law-status reply made of errorCode, errorDesc and a context whose records are a list of
 * lists of LawStatusMode entries. Values arrive only through the setters, with no checks or
 * copies.
 */
package com.prisarel.patent.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 专利法律状态查询结果：records 的每一项是一组法律状态记录。
 */
public class PatentLawStatusMode implements Serializable {
    private String errorCode;
    private String errorDesc;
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

    public ContextMode getContext() {
        return context;
    }

    public void setContext(ContextMode context) {
        this.context = context;
    }

    public static class ContextMode implements Serializable {
        /**
         * The outer index picks a group and the inner index picks a record within it. Nothing here
         * fills it in or checks it for null.
         */
        private List<List<LawStatusMode>> records;

        public List<List<LawStatusMode>> getRecords() {
            return records;
        }

        public void setRecords(List<List<LawStatusMode>> records) {
            this.records = records;
        }
    }
}
