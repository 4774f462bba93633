package com.prisarel.trademark.mode;

import java.io.Serializable;
import java.util.List;

/**
 * Response envelope of the trademark process request. context.records is a list of lists of
 * process steps; the fragment shows the first inner list.
 */
public class TrademarkProcessesMode implements Serializable {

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
        private List<List<TrademarkProcessMode>> records;

        public List<List<TrademarkProcessMode>> getRecords() {
            return records;
        }

        public void setRecords(List<List<TrademarkProcessMode>> records) {
            this.records = records;
        }
    }
}
