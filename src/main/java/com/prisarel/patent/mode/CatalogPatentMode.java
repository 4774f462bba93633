/*
 * Holds one patent's bibliographic record as a flat set of String properties, each reachable only
 * through its own getter and setter pair. No method validates, parses, trims or derives anything,
 * so every value comes back exactly as the reference last stored, and an unset property reads as
 * null. There is no required call order and no state shared between properties, so setting one
 * never touches another. PatentDetailMode.DetailMode carries an instance of this class as its
 * catalogPatent field.
 */
package com.prisarel.patent.mode;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the serialization runtime computes one from
 * the class shape. Adding, removing or retyping a field changes that value, and bytes written by
 * the older shape then fail to deserialize with an InvalidClassException.
 */
public class CatalogPatentMode implements Serializable {
    /**
     * Every field is a plain String, so dates, numbers and codes stay as text. Ordering two values
     * with compareTo is lexical, which matches numeric or date order only when both strings share
     * the same fixed-width format; for example "9" sorts after "10".
     */
    private String pd;
    private String ano;//申请号
    /**
     * Held as text, not a date type, so no format or range check happens here; a value such as
     * "2020-13-45" is kept as given.
     */
    private String ad;//申请日
    private String pid;
    private String pno;//公开（告）号
    /**
     * pctad, pctao, pctpo and pctpd share a prefix but are four separate fields with no link
     * between them, so filling one leaves the others null.
     */
    private String pctad;
    private String pctao;
    private String pctpo;
    private String pctpd;
    private String rd;
    private String apo;
    private String ino;//发明人
    private String tio;//发明名称
    /**
     * Kept as one String: several codes are not split into a list here. cipc, cipca and cipct are
     * independent fields that are never derived from this one.
     */
    private String ipc;//IPC主分类号
    private String aso;
    private String ans;
    private String uc;
    private String pk;
    private String pns;
    private String dppad;
    private String dppano;
    /**
     * bk and bk2 are two unrelated slots; nothing copies one into the other or compares them.
     */
    private String bk;
    private String depc;
    private String lssc;
    private String cpc;
    private String lc;
    private String cipc;
    private String bk2;
    private String prno;
    private String fi;
    private String fterm;
    private String aspc;
    private String aspe;
    private String aspo;
    /**
     * The Java Beans property name for getAp1adc and setAp1adc is "ap1adc", because decapitalizing
     * "Ap1adc" lowers only the first letter; the same rule gives "ap1a" for getAp1a.
     */
    private String ap1adc;
    private String cie;
    private String pcc;
    private String tcc;
    private String pinc;
    private String pct;
    private String ppc;
    private String efc;
    private String cigc;
    private String dcln;
    private String sfc;
    private String agc;
    private String cln;
    private String ag;
    private String pctsd;
    private String icln;
    private String ap1a;
    private String plic;
    private String cipca;
    private String cipct;

    /**
     * Getters return the stored reference itself, and setters store the argument as given,
     * including null. Because String is immutable, sharing that reference cannot let a caller
     * alter the held value.
     */
    public String getFterm() {
        return fterm;
    }

    public void setFterm(String fterm) {
        this.fterm = fterm;
    }

    public String getAspc() {
        return aspc;
    }

    public void setAspc(String aspc) {
        this.aspc = aspc;
    }

    public String getBk2() {
        return bk2;
    }

    public void setBk2(String bk2) {
        this.bk2 = bk2;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAspe() {
        return aspe;
    }

    public void setAspe(String aspe) {
        this.aspe = aspe;
    }

    public String getCipca() {
        return cipca;
    }

    public void setCipca(String cipca) {
        this.cipca = cipca;
    }

    public String getUc() {
        return uc;
    }

    public void setUc(String uc) {
        this.uc = uc;
    }

    public String getAp1a() {
        return ap1a;
    }

    public void setAp1a(String ap1a) {
        this.ap1a = ap1a;
    }

    public String getPctao() {
        return pctao;
    }

    public void setPctao(String pctao) {
        this.pctao = pctao;
    }

    public String getCpc() {
        return cpc;
    }

    public void setCpc(String cpc) {
        this.cpc = cpc;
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

    public String getAspo() {
        return aspo;
    }

    public void setAspo(String aspo) {
        this.aspo = aspo;
    }

    public String getIpc() {
        return ipc;
    }

    public void setIpc(String ipc) {
        this.ipc = ipc;
    }

    public String getPctad() {
        return pctad;
    }

    public void setPctad(String pctad) {
        this.pctad = pctad;
    }

    public String getCipct() {
        return cipct;
    }

    public void setCipct(String cipct) {
        this.cipct = cipct;
    }

    public String getApo() {
        return apo;
    }

    public void setApo(String apo) {
        this.apo = apo;
    }

    public String getPlic() {
        return plic;
    }

    public void setPlic(String plic) {
        this.plic = plic;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getCln() {
        return cln;
    }

    public void setCln(String cln) {
        this.cln = cln;
    }

    public String getLssc() {
        return lssc;
    }

    public void setLssc(String lssc) {
        this.lssc = lssc;
    }

    public String getAg() {
        return ag;
    }

    public void setAg(String ag) {
        this.ag = ag;
    }

    public String getPctsd() {
        return pctsd;
    }

    public void setPctsd(String pctsd) {
        this.pctsd = pctsd;
    }

    public String getIcln() {
        return icln;
    }

    public void setIcln(String icln) {
        this.icln = icln;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public String getDppad() {
        return dppad;
    }

    public void setDppad(String dppad) {
        this.dppad = dppad;
    }

    public String getRd() {
        return rd;
    }

    public void setRd(String rd) {
        this.rd = rd;
    }

    public String getPns() {
        return pns;
    }

    public void setPns(String pns) {
        this.pns = pns;
    }

    public String getAp1adc() {
        return ap1adc;
    }

    public void setAp1adc(String ap1adc) {
        this.ap1adc = ap1adc;
    }

    public String getCie() {
        return cie;
    }

    public void setCie(String cie) {
        this.cie = cie;
    }

    public String getFi() {
        return fi;
    }

    public void setFi(String fi) {
        this.fi = fi;
    }

    public String getBk() {
        return bk;
    }

    public void setBk(String bk) {
        this.bk = bk;
    }

    public String getPctpd() {
        return pctpd;
    }

    public void setPctpd(String pctpd) {
        this.pctpd = pctpd;
    }

    public String getPcc() {
        return pcc;
    }

    public void setPcc(String pcc) {
        this.pcc = pcc;
    }

    public String getTcc() {
        return tcc;
    }

    public void setTcc(String tcc) {
        this.tcc = tcc;
    }

    public String getPinc() {
        return pinc;
    }

    public void setPinc(String pinc) {
        this.pinc = pinc;
    }

    public String getPct() {
        return pct;
    }

    public void setPct(String pct) {
        this.pct = pct;
    }

    public String getPpc() {
        return ppc;
    }

    public void setPpc(String ppc) {
        this.ppc = ppc;
    }

    public String getAno() {
        return ano;
    }

    public void setAno(String ano) {
        this.ano = ano;
    }

    public String getEfc() {
        return efc;
    }

    public void setEfc(String efc) {
        this.efc = efc;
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

    public String getCigc() {
        return cigc;
    }

    public void setCigc(String cigc) {
        this.cigc = cigc;
    }

    public String getDcln() {
        return dcln;
    }

    public void setDcln(String dcln) {
        this.dcln = dcln;
    }

    public String getSfc() {
        return sfc;
    }

    public void setSfc(String sfc) {
        this.sfc = sfc;
    }

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public String getPrno() {
        return prno;
    }

    public void setPrno(String prno) {
        this.prno = prno;
    }

    public String getLc() {
        return lc;
    }

    public void setLc(String lc) {
        this.lc = lc;
    }

    public String getCipc() {
        return cipc;
    }

    public void setCipc(String cipc) {
        this.cipc = cipc;
    }

    public String getPctpo() {
        return pctpo;
    }

    public void setPctpo(String pctpo) {
        this.pctpo = pctpo;
    }

    /**
     * pk is an ordinary property: equals and hashCode are not overridden, so two instances with
     * identical pk values are still unequal under equals unless they are the same object.
     */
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

    public String getAgc() {
        return agc;
    }

    public void setAgc(String agc) {
        this.agc = agc;
    }

    public String getDppano() {
        return dppano;
    }

    public void setDppano(String dppano) {
        this.dppano = dppano;
    }
}
