/*
 * Holds a PDF-address reply made of errorCode, errorDesc and a context whose records list holds
 * PdfUrlMode entries. Every field is stored and returned as given, with no checks.
 */
package com.prisarel.patent.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 专利 PDF 地址查询结果。
 */
public class PatentPdfUrlMode implements Serializable {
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
         * Stays null until setRecords is called. The list passed in is kept and returned without
         * copying.
         */
        private List<PdfUrlMode> records;

        public List<PdfUrlMode> getRecords() {
            return records;
        }

        public void setRecords(List<PdfUrlMode> records) {
            this.records = records;
        }
    }
}
