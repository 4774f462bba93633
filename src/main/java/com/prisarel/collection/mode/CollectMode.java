package com.prisarel.collection.mode;

/**
 * Reply of /zlt/collection/add and /zlt/collection/delete: status "ok" means success, msg
 * explains a failure, collectionId names the new collection (kept for un-collecting).
 */
public class CollectMode {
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

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }
}
