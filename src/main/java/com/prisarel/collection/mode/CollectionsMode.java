/*
 * A plain reply bean with no logic: status and msg report the outcome, and result carries the
 * rows, each bound to a CollectionMode.
 */
package com.prisarel.collection.mode;

import java.util.List;

/**
 * Reply of /zlt/collection/list: one page of collected items in result.
 */
public class CollectionsMode {
    private String status;
    private String msg;
    /**
     * This is null when the reply has no result key, so callers must check it before they iterate.
     * A JSON empty array becomes an empty list instead.
     */
    private List<CollectionMode> result;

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

    public List<CollectionMode> getResult() {
        return result;
    }

    public void setResult(List<CollectionMode> result) {
        this.result = result;
    }
}
