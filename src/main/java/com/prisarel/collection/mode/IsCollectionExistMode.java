/*
 * A plain reply bean with no logic, filled through its setters; GeographyDetailActivity reads it
 * to set its collected flag and its star icon.
 */
package com.prisarel.collection.mode;

/**
 * Reply of /zlt/collection/isCollectionExist: an empty collectionId means not collected.
 */
public class IsCollectionExistMode {
    private String status;
    private String msg;
    private String collectionId;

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

    /**
     * GeographyDetailActivity treats null and "" the same, through TextUtils.isEmpty, and clears
     * its own stored id in either case.
     */
    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }
}
