/*
 * A Serializable reply bean for one record's evidence files, filled through its setters and
 * holding no logic; status and msg report the outcome, and each row has a name, a URL and two
 * timestamps. Callers check status, handle a null list and pick which timestamp to show.
 */
package com.prisarel.lawenforcement.mode;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /evidence/list, parsed by fastjson; result may be null.
 */
public class ServerEvidenceMode implements Serializable {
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
     * One evidence item; evidencePath is a served URL, evidenceTime may be null (createTime is used then).
     */
    public static class ResultModel implements Serializable {
        /**
         * The server's id for this evidence item; it is kept as text and not checked for presence.
         */
        private String id;
        private String evidenceName;
        private String evidencePath;
        /**
         * Boxed so that a missing time stays null, while createTime is a primitive and reads 0
         * when missing. For example, null and 0 together give a time of 0.
         */
        private Long evidenceTime;
        private long createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEvidenceName() {
            return evidenceName;
        }

        public void setEvidenceName(String evidenceName) {
            this.evidenceName = evidenceName;
        }

        public String getEvidencePath() {
            return evidencePath;
        }

        public void setEvidencePath(String evidencePath) {
            this.evidencePath = evidencePath;
        }

        public Long getEvidenceTime() {
            return evidenceTime;
        }

        public void setEvidenceTime(Long evidenceTime) {
            this.evidenceTime = evidenceTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
