/*
 * A Serializable reply bean for one record's documents, filled through its setters; status and msg
 * report the outcome, and each row has a name, a URL and two timestamps. It holds no logic, so
 * choosing between the two timestamps and checking for a null list are left to callers.
 */
package com.prisarel.lawenforcement.mode;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /document/list, parsed by fastjson; result may be null.
 */
public class ServerDocumentMode implements Serializable {
    private String status;
    private String msg;
    private List<ResultModel> result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ResultModel> getResult() {
        return result;
    }

    public void setResult(List<ResultModel> result) {
        this.result = result;
    }

    /**
     * One document; documentPath is a served URL, documentTime may be null (createTime is used then).
     */
    public static class ResultModel implements Serializable {
        /**
         * The server's id for this document, kept as text; nothing here checks that it is present.
         */
        private String id;
        private String documentName;
        private String documentPath;
        /**
         * Boxed so that a missing time stays null and can be told apart from 0, while createTime
         * below is a primitive and reads 0 when missing. If both are missing, the time used falls
         * back to 0.
         */
        private Long documentTime;
        private long createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDocumentName() {
            return documentName;
        }

        public void setDocumentName(String documentName) {
            this.documentName = documentName;
        }

        public String getDocumentPath() {
            return documentPath;
        }

        public void setDocumentPath(String documentPath) {
            this.documentPath = documentPath;
        }

        public Long getDocumentTime() {
            return documentTime;
        }

        public void setDocumentTime(Long documentTime) {
            this.documentTime = documentTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
