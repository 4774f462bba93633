/*
 * Serializable bean for one entry of a detail record's pledgeProcesses list. Its five string
 * properties are filled by fastjson through the getters and setters, and any property absent from
 * the JSON stays null.
 */
package com.prisarel.trademark.mode;

import java.io.Serializable;

public class PledgeProcessMode implements Serializable {

    private String pdqd;
    private String pdpo;
    private String opdo;
    private String pdjd;
    private String pgpg;

    public String getPdqd() {
        return pdqd;
    }

    public void setPdqd(String pdqd) {
        this.pdqd = pdqd;
    }

    public String getPdpo() {
        return pdpo;
    }

    public void setPdpo(String pdpo) {
        this.pdpo = pdpo;
    }

    public String getOpdo() {
        return opdo;
    }

    public void setOpdo(String opdo) {
        this.opdo = opdo;
    }

    public String getPdjd() {
        return pdjd;
    }

    public void setPdjd(String pdjd) {
        this.pdjd = pdjd;
    }

    public String getPgpg() {
        return pgpg;
    }

    public void setPgpg(String pgpg) {
        this.pgpg = pgpg;
    }
}
