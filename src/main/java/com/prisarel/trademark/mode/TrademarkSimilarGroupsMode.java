/*
 * A bean for the JSON reply, with errorCode and errorDesc at the top and the rows one level down
 * in ContextMode.records. Each field is read and written through its getter and setter. The class
 * and its nested class are Serializable, so the whole reply can be written out as one object.
 */
package com.prisarel.trademark.mode;

import java.io.Serializable;
import java.util.List;

/**
 * Response envelope of the similar-group request: one page of TrademarkSimilarGroupMode rows in
 * context.records.
 */
public class TrademarkSimilarGroupsMode implements Serializable {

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

    /**
     * Static nested, so a mapper can create it without an outer instance; records stays null when
     * the reply has no records key.
     */
    public static class ContextMode implements Serializable {
        private List<TrademarkSimilarGroupMode> records;

        public List<TrademarkSimilarGroupMode> getRecords() {
            return records;
        }

        public void setRecords(List<TrademarkSimilarGroupMode> records) {
            this.records = records;
        }
    }
}
