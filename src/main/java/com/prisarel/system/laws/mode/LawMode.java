/*
 * Carries one law row of the list response and of the "laws" intent extra, parsed by fastjson
 * through the setters.
 */
package com.prisarel.system.laws.mode;

import java.io.Serializable;

public class LawMode implements Serializable {
    /**
     * The list adapter shows lato, lao, ldi and lsd, and expects both dates in "yyyy/MM/dd
     * HH:mm:ss"; cid is the id sent for a detail request.
     */
    private String ldi, lato, lao, lsd, ltio, cid, lid, led;

    public String getLdi() {
        return ldi;
    }

    public void setLdi(String ldi) {
        this.ldi = ldi;
    }

    public String getLato() {
        return lato;
    }

    public void setLato(String lato) {
        this.lato = lato;
    }

    public String getLao() {
        return lao;
    }

    public void setLao(String lao) {
        this.lao = lao;
    }

    public String getLsd() {
        return lsd;
    }

    public void setLsd(String lsd) {
        this.lsd = lsd;
    }

    public String getLtio() {
        return ltio;
    }

    public void setLtio(String ltio) {
        this.ltio = ltio;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getLed() {
        return led;
    }

    public void setLed(String led) {
        this.led = led;
    }
}
