/*
 * A Serializable reply bean for a page of enforcement records. status and msg report the outcome,
 * count gives the total, and result gives the rows. Each row carries case text fields and a
 * recordTime, all read as sent, because the bean does no checks, conversion or defaulting beyond
 * Java's own. Callers check status, handle a null result and map each row into their local record.
 */
package com.prisarel.lawenforcement.mode;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /lawEnforcementRecord/list, parsed by fastjson: count is the number of the user's records of the type, result one page of them.
 */
public class ServerEnforcementsMode implements Serializable {
    private String status;
    private String msg;
    /**
     * A primitive int, so a missing count reads as 0 and cannot be told apart from a real zero;
     * compare it with the rows received so far to decide whether another page exists.
     */
    private int count;
    /**
     * This is null when the reply has no result key; an empty JSON array gives an empty list
     * instead.
     */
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ResultModel> getResult() {
        return result;
    }

    public void setResult(List<ResultModel> result) {
        this.result = result;
    }

    /**
     * One server record; id is the server id kept as netId, an is stored as the record's no, location as its address.
     */
    public static class ResultModel implements Serializable {
        /**
         * Kept as text and never parsed, so server ids that are not numbers also pass through.
         */
        private String id;
        /**
         * A free text type value with no check against a fixed set; filtering by type relies on
         * the exact strings the server returns.
         */
        private String patentType;
        private String title;
        private String an;
        private String location;
        /**
         * Officers, suspect and the other people fields are single strings, and any list of names
         * inside them stays joined as the server sent it.
         */
        private String officers;
        private String caseIntroduction;
        private String representative;
        private String contact;
        private String suspect;
        /**
         * A primitive long, so a record sent without a time reads as 0 rather than null, and there
         * is no separate fallback time as the document, evidence and item rows have.
         */
        private long recordTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPatentType() {
            return patentType;
        }

        public void setPatentType(String patentType) {
            this.patentType = patentType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAn() {
            return an;
        }

        public void setAn(String an) {
            this.an = an;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getOfficers() {
            return officers;
        }

        public void setOfficers(String officers) {
            this.officers = officers;
        }

        public String getCaseIntroduction() {
            return caseIntroduction;
        }

        public void setCaseIntroduction(String caseIntroduction) {
            this.caseIntroduction = caseIntroduction;
        }

        public String getRepresentative() {
            return representative;
        }

        public void setRepresentative(String representative) {
            this.representative = representative;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getSuspect() {
            return suspect;
        }

        public void setSuspect(String suspect) {
            this.suspect = suspect;
        }

        public long getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(long recordTime) {
            this.recordTime = recordTime;
        }
    }
}
