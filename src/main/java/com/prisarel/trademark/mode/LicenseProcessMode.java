/*
 * Holds one entry of a detail record's licenseProcesses list as parsed by fastjson. It has string
 * fields, an Integer seqno, and two lists built from the nested LicensOrMode and LicensEeMode
 * beans.
 */
package com.prisarel.trademark.mode;

import java.io.Serializable;
import java.util.List;

public class LicenseProcessMode implements Serializable {

    private String mlp;
    private String mlln;
    /**
     * Being an Integer, this takes only JSON values that convert to a number, and it stays null
     * rather than zero when absent.
     */
    private Integer seqno;
    private String mlld;
    private String mltp;
    private String lgs;
    private String mli;
    /**
     * Both lists stay null when the JSON lacks them, so callers need a null check before
     * iterating.
     */
    private List<LicensOrMode> licensOrs;
    private List<LicensEeMode> licensEes;

    public String getMlp() {
        return mlp;
    }

    public void setMlp(String mlp) {
        this.mlp = mlp;
    }

    public String getMlln() {
        return mlln;
    }

    public void setMlln(String mlln) {
        this.mlln = mlln;
    }

    public Integer getSeqno() {
        return seqno;
    }

    public void setSeqno(Integer seqno) {
        this.seqno = seqno;
    }

    public String getMlld() {
        return mlld;
    }

    public void setMlld(String mlld) {
        this.mlld = mlld;
    }

    public String getMltp() {
        return mltp;
    }

    public void setMltp(String mltp) {
        this.mltp = mltp;
    }

    public String getLgs() {
        return lgs;
    }

    public void setLgs(String lgs) {
        this.lgs = lgs;
    }

    public String getMli() {
        return mli;
    }

    public void setMli(String mli) {
        this.mli = mli;
    }

    public List<LicensOrMode> getLicensOrs() {
        return licensOrs;
    }

    public void setLicensOrs(List<LicensOrMode> licensOrs) {
        this.licensOrs = licensOrs;
    }

    public List<LicensEeMode> getLicensEes() {
        return licensEes;
    }

    public void setLicensEes(List<LicensEeMode> licensEes) {
        this.licensEes = licensEes;
    }

    /**
     * Entry of the licensOrs list; its seqno is an Integer, like the outer class.
     */
    public static class LicensOrMode {

        private String mlno;
        private Integer seqno;
        private String mlne;
        private String mlnc;

        public String getMlno() {
            return mlno;
        }

        public void setMlno(String mlno) {
            this.mlno = mlno;
        }

        public Integer getSeqno() {
            return seqno;
        }

        public void setSeqno(Integer seqno) {
            this.seqno = seqno;
        }

        public String getMlne() {
            return mlne;
        }

        public void setMlne(String mlne) {
            this.mlne = mlne;
        }

        public String getMlnc() {
            return mlnc;
        }

        public void setMlnc(String mlnc) {
            this.mlnc = mlnc;
        }
    }

    public static class LicensEeMode {

        /**
         * Here seqno is a String, unlike in LicensOrMode and the outer class, so a numeric JSON
         * value is kept as text.
         */
        private String seqno;
        private String mleno;
        private String mlenc;

        public String getSeqno() {
            return seqno;
        }

        public void setSeqno(String seqno) {
            this.seqno = seqno;
        }

        public String getMleno() {
            return mleno;
        }

        public void setMleno(String mleno) {
            this.mleno = mleno;
        }

        public String getMlenc() {
            return mlenc;
        }

        public void setMlenc(String mlenc) {
            this.mlenc = mlenc;
        }
    }
}
