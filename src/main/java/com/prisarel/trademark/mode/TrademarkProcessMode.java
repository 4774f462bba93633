/*
 * Holds one step as a boxed seqno and two text fields, mpd and mpde, with plain accessors and no
 * logic.
 */
package com.prisarel.trademark.mode;

import java.io.Serializable;

public class TrademarkProcessMode implements Serializable {

    /**
     * Integer, so seqno may be null here, unlike the primitive int seqno in TransferMode.
     */
    private Integer seqno;
    private String mpd;
    private String mpde;

    public String getMpd() {
        return mpd;
    }

    public void setMpd(String mpd) {
        this.mpd = mpd;
    }

    public Integer getSeqno() {
        return seqno;
    }

    public void setSeqno(Integer seqno) {
        this.seqno = seqno;
    }

    public String getMpde() {
        return mpde;
    }

    public void setMpde(String mpde) {
        this.mpde = mpde;
    }
}
