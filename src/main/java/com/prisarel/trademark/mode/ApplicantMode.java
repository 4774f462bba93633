/*
 * Serializable bean for one entry of a detail record's applicants list. Its five string properties
 * are filled by fastjson through the matching getter and setter names, and any property absent
 * from the JSON stays null.
 */
package com.prisarel.trademark.mode;

import java.io.Serializable;

public class ApplicantMode  implements Serializable {

    private String hnadc;
    private String hno;
    private String hnac;
    private String hnado;
    private String hnc;

    public String getHnadc() {
        return hnadc;
    }

    public void setHnadc(String hnadc) {
        this.hnadc = hnadc;
    }

    public String getHno() {
        return hno;
    }

    public void setHno(String hno) {
        this.hno = hno;
    }

    public String getHnac() {
        return hnac;
    }

    public void setHnac(String hnac) {
        this.hnac = hnac;
    }

    public String getHnado() {
        return hnado;
    }

    public void setHnado(String hnado) {
        this.hnado = hnado;
    }

    public String getHnc() {
        return hnc;
    }

    public void setHnc(String hnc) {
        this.hnc = hnc;
    }
}
