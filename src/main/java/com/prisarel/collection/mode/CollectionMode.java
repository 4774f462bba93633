/*
 * A plain bean that a JSON parser fills through its setters; it holds no logic, and each getter
 * returns its field as stored. A field the reply leaves out stays null, because no setter runs for
 * it and nothing supplies a default.
 */
package com.prisarel.collection.mode;

/**
 * One collected item of /zlt/collection/list; collectionType is 专利, 商标 or 地理标志.
 */
public class CollectionMode {
    /**
     * The id is not checked or generated here, so a row sent without one keeps null, and any later
     * call that takes this value would get null.
     */
    private String collectionId;
    private String pid;
    private String collectionType;
    private String patName;
    private String an;
    private String applicant;

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getAn() {
        return an;
    }

    public void setAn(String an) {
        this.an = an;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }
}
