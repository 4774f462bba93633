/*
 * Holds one patent search-result row as flat String properties with plain getters and setters. No
 * method validates or converts anything, and an unset property reads as null. Many names repeat
 * fields of CatalogPatentMode, such as ano, pno, ad and ipc. The two are independent types, so a
 * value set on one never appears on the other.
 */
package com.prisarel.patent.mode;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so adding, removing or retyping a field alters
 * the computed UID and makes previously serialized PatentMode bytes unreadable.
 */
public class PatentMode implements Serializable{

    private String pd;
    private String ad;//申请日
    private String ans;
    private String ipc;
    private String apc;
    private String gl;
    private String vu;
    private String rd;
    private String lsscn;
    private String apo;
    private String aso;
    private String ape;
    private String tic;
    private String asc;
    private String abse;
    private String exc;
    /**
     * pdt is also a property of PatentDetailMode.DetailMode; the two are separate fields with no
     * shared storage.
     */
    private String pdt;

    private String lssc;
    private String pk;

    /**
     * The name starts with two capitals, so Java Beans introspection keeps the property name
     * "IMGO" unchanged rather than lowering it to "iMGO". Bean-based tools therefore see this
     * property as IMGO.
     */
    private String IMGO;
    private String exo;

    private String abso;//摘要
    private String tio;
    private String tie;
    private String ino;
    private String ine;
    private String absc;
    private String depc;
    private String ano;//申请号
    private String pno;//公开（告）号

    private String pid;
    /**
     * pdfexist is a String, not a boolean, so any text may be stored; nothing here maps it to true
     * or false.
     */
    private String pdfexist;

    public String getPdt() {
        return pdt;
    }

    public void setPdt(String pdt) {
        this.pdt = pdt;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPdfexist() {
        return pdfexist;
    }

    public void setPdfexist(String pdfexist) {
        this.pdfexist = pdfexist;
    }

    public String getTic() {
        return tic;
    }

    public void setTic(String tic) {
        this.tic = tic;
    }

    /**
     * abso, abse and absc are three distinct properties, and setting one never fills another. A
     * reader that wants a fallback must check each for null itself.
     */
    public String getAbso() {
        return abso;
    }

    public void setAbso(String abso) {
        this.abso = abso;
    }

    public String getTie() {
        return tie;
    }

    public void setTie(String tie) {
        this.tie = tie;
    }

    public String getExc() {
        return exc;
    }

    public void setExc(String exc) {
        this.exc = exc;
    }

    public String getApc() {
        return apc;
    }

    public void setApc(String apc) {
        this.apc = apc;
    }

    public String getApe() {
        return ape;
    }

    public void setApe(String ape) {
        this.ape = ape;
    }

    public String getDepc() {
        return depc;
    }

    public void setDepc(String depc) {
        this.depc = depc;
    }

    public String getTio() {
        return tio;
    }

    public void setTio(String tio) {
        this.tio = tio;
    }

    public String getAbsc() {
        return absc;
    }

    public void setAbsc(String absc) {
        this.absc = absc;
    }

    public String getExo() {
        return exo;
    }

    public void setExo(String exo) {
        this.exo = exo;
    }

    public String getIpc() {
        return ipc;
    }

    public void setIpc(String ipc) {
        this.ipc = ipc;
    }

    public String getAbse() {
        return abse;
    }

    public void setAbse(String abse) {
        this.abse = abse;
    }

    public String getInc() {
        return inc;
    }

    public void setInc(String inc) {
        this.inc = inc;
    }

    /**
     * inc, ase, pns, pcc, tcc and ppc are declared among the accessors rather than with the other
     * fields. Declaration position has no effect on behavior, and each starts as null like the
     * rest.
     */
    private String inc;

    public String getIne() {
        return ine;
    }

    public void setIne(String ine) {
        this.ine = ine;
    }

    public String getApo() {
        return apo;
    }

    public void setApo(String apo) {
        this.apo = apo;
    }


    public String getAno() {
        return ano;
    }

    public void setAno(String ano) {
        this.ano = ano;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getLssc() {
        return lssc;
    }

    public void setLssc(String lssc) {
        this.lssc = lssc;
    }

    public String getAns() {
        return ans;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public String getIno() {
        return ino;
    }

    public void setIno(String ino) {
        this.ino = ino;
    }

    public String getAsc() {
        return asc;
    }

    public void setAsc(String asc) {
        this.asc = asc;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public String getAse() {
        return ase;
    }

    public void setAse(String ase) {
        this.ase = ase;
    }

    private String ase;

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }


    public String getPns() {
        return pns;
    }

    public void setPns(String pns) {
        this.pns = pns;
    }

    private String pns;

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getAso() {
        return aso;
    }

    public void setAso(String aso) {
        this.aso = aso;
    }

    public String getVu() {
        return vu;
    }

    public void setVu(String vu) {
        this.vu = vu;
    }

    public String getIMGO() {
        return IMGO;
    }

    public void setIMGO(String IMGO) {
        this.IMGO = IMGO;
    }

    public String getLsscn() {
        return lsscn;
    }

    public void setLsscn(String lsscn) {
        this.lsscn = lsscn;
    }

    public String getGl() {
        return gl;
    }

    public void setGl(String gl) {
        this.gl = gl;
    }

    public String getRd() {
        return rd;
    }

    public void setRd(String rd) {
        this.rd = rd;
    }


    /**
     * pcc, tcc and ppc are Strings, so any numeric use needs parsing by the caller.
     * Integer.parseInt throws NumberFormatException on null or on non-digit text such as "12a".
     */
    public String getPcc() {
        return pcc;
    }

    public void setPcc(String pcc) {
        this.pcc = pcc;
    }

    private String pcc;

    public String getTcc() {
        return tcc;
    }

    public void setTcc(String tcc) {
        this.tcc = tcc;
    }

    public String getPpc() {
        return ppc;
    }

    public void setPpc(String ppc) {
        this.ppc = ppc;
    }

    private String tcc;

    private String ppc;
}
