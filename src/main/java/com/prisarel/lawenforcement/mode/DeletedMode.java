package com.prisarel.lawenforcement.mode;

import java.io.Serializable;

/**
 * Reply of the record, evidence and item delete calls, parsed by fastjson: status "ok" on success, else msg.
 */
public class DeletedMode implements Serializable {
    private String status;
    private String msg;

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
}
