/*
 * Holds one legal-status entry of a patent as eleven independent String properties with plain
 * getters and setters. Nothing parses or checks the values, and an unset property reads as null.
 */
package com.prisarel.patent.mode;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so changing the field set changes the computed
 * UID and breaks reading of previously serialized instances.
 */
public class LawStatusMode implements Serializable{
    private String ilsc;//法律状态
    private String ilsay;
    /**
     * prsseqno is a String, so sorting entries by it is lexical: "10" sorts before "9" unless
     * values are zero-padded to the same width.
     */
    private String prsseqno;
    private String ilsso;
    private String ilsie;
    private String ilsam;
    private String ilsse;
    private String ilsad;
    private String ilssc;
    private String ilsio;
    private String ilsic;

    public String getIlsic() {
        return ilsic;
    }

    public void setIlsic(String ilsic) {
        this.ilsic = ilsic;
    }

    public String getIlsc() {
        return ilsc;
    }

    public void setIlsc(String ilsc) {
        this.ilsc = ilsc;
    }

    public String getIlsay() {
        return ilsay;
    }

    public void setIlsay(String ilsay) {
        this.ilsay = ilsay;
    }

    public String getPrsseqno() {
        return prsseqno;
    }

    public void setPrsseqno(String prsseqno) {
        this.prsseqno = prsseqno;
    }

    public String getIlsso() {
        return ilsso;
    }

    public void setIlsso(String ilsso) {
        this.ilsso = ilsso;
    }

    public String getIlsie() {
        return ilsie;
    }

    public void setIlsie(String ilsie) {
        this.ilsie = ilsie;
    }

    public String getIlsam() {
        return ilsam;
    }

    public void setIlsam(String ilsam) {
        this.ilsam = ilsam;
    }

    public String getIlsse() {
        return ilsse;
    }

    public void setIlsse(String ilsse) {
        this.ilsse = ilsse;
    }

    public String getIlsad() {
        return ilsad;
    }

    public void setIlsad(String ilsad) {
        this.ilsad = ilsad;
    }

    public String getIlssc() {
        return ilssc;
    }

    public void setIlssc(String ilssc) {
        this.ilssc = ilssc;
    }

    public String getIlsio() {
        return ilsio;
    }

    public void setIlsio(String ilsio) {
        this.ilsio = ilsio;
    }
}
