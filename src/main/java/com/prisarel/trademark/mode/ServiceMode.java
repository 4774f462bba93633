/*
 * Bean for one entry of a detail record's cnServiceLists, with three string properties that
 * fastjson sets by name; missing ones stay null.
 */
package com.prisarel.trademark.mode;

import java.io.Serializable;

public class ServiceMode implements Serializable {

    private String gso;
    private String gsc;
    private String ncs;

    public String getGso() {
        return gso;
    }

    public void setGso(String gso) {
        this.gso = gso;
    }

    public String getGsc() {
        return gsc;
    }

    public void setGsc(String gsc) {
        this.gsc = gsc;
    }

    public String getNcs() {
        return ncs;
    }

    public void setNcs(String ncs) {
        this.ncs = ncs;
    }
}
