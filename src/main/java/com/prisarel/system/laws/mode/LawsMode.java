/*
 * Holds the law list reply as plain fields with getters and setters, which a bean-style JSON
 * mapper can fill. The rows sit one level down in ContextMode.records, matching an object nested
 * under context. Each field stays null when the reply omits its key.
 */
package com.prisarel.system.laws.mode;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope of the law list response (/di/law/expression): errorCode "000000" means success, and
 * context carries one page of law rows.
 */
public class LawsMode implements Serializable {
    private String errorCode, errorDesc;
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
     * Static nested, so it can be built without an outer LawsMode. It is Serializable too, because
     * serializing the envelope also writes this field.
     */
    public static class ContextMode implements Serializable {
        private List<LawMode> records;

        public List<LawMode> getRecords() {
            return records;
        }

        public void setRecords(List<LawMode> records) {
            this.records = records;
        }
    }
}
