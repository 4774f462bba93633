/*
 * Holds one trademark entry as a flat set of String fields under short names, each reached through
 * its own getter and setter pair with nothing between them. Every field is null until set, and
 * nothing is parsed, trimmed or checked, so values come back exactly as they went in. Implementing
 * Serializable lets the object pass through Java serialization. No serialVersionUID is declared,
 * so the runtime derives one from the class shape; adding, removing or renaming a field changes
 * it, and bytes stored under the earlier shape no longer deserialize.
 */
package com.prisarel.trademark.mode;

import java.io.Serializable;

public class TrademarkMode implements Serializable {

    /**
     * tid shares its name with RecordsMode.tid in TrademarkImageSearchMode, but neither class
     * refers to the other and nothing converts between them.
     */
    private String tid;
    private String mno;
    private String cs;
    private String rd;
    private String nc;
    private String sn;
    private String tmsg;
    private String rn;
    private String fd;
    private String mk;
    private String aro;
    private String mnc;
    private String mne;
    private String srsd;
    private String fad;
    private String peai;
    private String sred;
    private String oed;
    private String arc;
    private String ncs;
    private String wkm;
    private String rai;
    private String msc;
    private String ts;
    private String tmdb;
    private String tmog;
    private String hno;

    /**
     * The accessors for tmdb, tmog and hno come before the rest. Declaration order has no effect,
     * since each pair touches only its own field, and bean-style mappers see them as properties
     * tmdb, tmog and hno.
     */
    public String getTmdb() {
        return tmdb;
    }

    public void setTmdb(String tmdb) {
        this.tmdb = tmdb;
    }

    public String getTmog() {
        return tmog;
    }

    public void setTmog(String tmog) {
        this.tmog = tmog;
    }

    public String getHno() {
        return hno;
    }

    public void setHno(String hno) {
        this.hno = hno;
    }


    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public String getCs() {
        return cs;
    }

    public void setCs(String cs) {
        this.cs = cs;
    }

    public String getRd() {
        return rd;
    }

    public void setRd(String rd) {
        this.rd = rd;
    }

    public String getNc() {
        return nc;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTmsg() {
        return tmsg;
    }

    public void setTmsg(String tmsg) {
        this.tmsg = tmsg;
    }

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public String getFd() {
        return fd;
    }

    public void setFd(String fd) {
        this.fd = fd;
    }

    public String getMk() {
        return mk;
    }

    public void setMk(String mk) {
        this.mk = mk;
    }

    public String getAro() {
        return aro;
    }

    public void setAro(String aro) {
        this.aro = aro;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getMne() {
        return mne;
    }

    public void setMne(String mne) {
        this.mne = mne;
    }

    public String getSrsd() {
        return srsd;
    }

    public void setSrsd(String srsd) {
        this.srsd = srsd;
    }

    public String getFad() {
        return fad;
    }

    public void setFad(String fad) {
        this.fad = fad;
    }

    public String getPeai() {
        return peai;
    }

    public void setPeai(String peai) {
        this.peai = peai;
    }

    public String getSred() {
        return sred;
    }

    public void setSred(String sred) {
        this.sred = sred;
    }

    public String getOed() {
        return oed;
    }

    public void setOed(String oed) {
        this.oed = oed;
    }

    public String getArc() {
        return arc;
    }

    public void setArc(String arc) {
        this.arc = arc;
    }

    public String getNcs() {
        return ncs;
    }

    public void setNcs(String ncs) {
        this.ncs = ncs;
    }

    public String getWkm() {
        return wkm;
    }

    public void setWkm(String wkm) {
        this.wkm = wkm;
    }

    public String getRai() {
        return rai;
    }

    public void setRai(String rai) {
        this.rai = rai;
    }

    public String getMsc() {
        return msc;
    }

    public void setMsc(String msc) {
        this.msc = msc;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }


}
