/*
 * A bean filled through its setters from the JSON reply, with the rows nested one level down. It
 * is Serializable together with ContextMode, so a reply can be passed on whole. Every field stays
 * null when its key is absent.
 */
package com.prisarel.trademark.mode;

import java.io.Serializable;
import java.util.List;

/**
 * Response envelope of the trademark expression search: errorCode, errorDesc, total (a numeric
 * String) and context.records, one page of TrademarkMode rows.
 */
public class TrademarksMode implements Serializable {

    private String errorCode;
    private String errorDesc;
    /**
     * Kept as text, so callers parse it themselves, as Integer.parseInt("120") gives 120, and must
     * allow for null or non-numeric text.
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

    /**
     * Static nested, so it can be created without an outer TrademarksMode; serializing the
     * envelope also writes its records list.
     */
    public static class ContextMode implements Serializable {
        private List<TrademarkMode> records;

        public List<TrademarkMode> getRecords() {
            return records;
        }

        public void setRecords(List<TrademarkMode> records) {
            this.records = records;
        }
    }
}
