/*
 * Holds the parsed law-detail response: a status code, a message and a context wrapping a list of
 * records. fastjson fills it through the setters by matching JSON keys, and LawListActivity reads
 * the status, then the first record.
 */
package com.prisarel.system.laws.mode;

import java.io.Serializable;
import java.util.List;

public class LawDetailMode implements Serializable {
    /**
     * errorCode "000000" is read as success by LawListActivity; otherwise errorDesc is shown to
     * the user as is.
     */
    private String errorCode, errorDesc;
    /**
     * May be null in a parsed response; the activity checks for that before reading records.
     */
    private ContextMode context;

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public ContextMode getContext() {
        return context;
    }

    public void setContext(ContextMode context) {
        this.context = context;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Wraps the records list; it may be null or empty, and both cases give the no-data dialog in
     * the activity.
     */
    public static class ContextMode {
        private List<LawMode> records;

        public List<LawMode> getRecords() {
            return records;
        }

        public void setRecords(List<LawMode> records) {
            this.records = records;
        }

        /**
         * Separate from the top-level LawMode list row and with many more fields, so callers name
         * it by its full nested path. The activity never reads its fields one by one; it turns the
         * whole record back into a JSON string for the detail screen.
         */
        public static class LawMode {
            /**
             * Every field is a String filled from the JSON key of the same name, so renaming a
             * field or its accessors changes which key fills it.
             */
            private String label, lato, _id, lao, laac, lal, laao, ln, latc, lac, lbno, lid,
                    ltl, lcr, led, packageID, ltic, lt, html, ltio, lad, ltie, lafw, lan, lafc;

            public String getLafc() {
                return lafc;
            }

            public void setLafc(String lafc) {
                this.lafc = lafc;
            }

            public String getLn() {
                return ln;
            }

            public void setLn(String ln) {
                this.ln = ln;
            }

            public String getLato() {
                return lato;
            }

            public void setLato(String lato) {
                this.lato = lato;
            }

            public String getLbno() {
                return lbno;
            }

            public void setLbno(String lbno) {
                this.lbno = lbno;
            }

            public String getLid() {
                return lid;
            }

            public void setLid(String lid) {
                this.lid = lid;
            }

            public String getLt() {
                return lt;
            }

            public void setLt(String lt) {
                this.lt = lt;
            }

            public String getPackageID() {
                return packageID;
            }

            public void setPackageID(String packageID) {
                this.packageID = packageID;
            }

            public String getLed() {
                return led;
            }

            public void setLed(String led) {
                this.led = led;
            }

            public String getLad() {
                return lad;
            }

            public void setLad(String lad) {
                this.lad = lad;
            }

            public String getLac() {
                return lac;
            }

            public void setLac(String lac) {
                this.lac = lac;
            }

            public String getLtic() {
                return ltic;
            }

            public void setLtic(String ltic) {
                this.ltic = ltic;
            }

            public String getLaao() {
                return laao;
            }

            public void setLaao(String laao) {
                this.laao = laao;
            }

            public String getLtie() {
                return ltie;
            }

            public void setLtie(String ltie) {
                this.ltie = ltie;
            }

            public String getLal() {
                return lal;
            }

            public void setLal(String lal) {
                this.lal = lal;
            }

            public String getLatc() {
                return latc;
            }

            public void setLatc(String latc) {
                this.latc = latc;
            }

            public String getLan() {
                return lan;
            }

            public void setLan(String lan) {
                this.lan = lan;
            }

            public String getLcr() {
                return lcr;
            }

            public void setLcr(String lcr) {
                this.lcr = lcr;
            }

            public String getHtml() {
                return html;
            }

            public void setHtml(String html) {
                this.html = html;
            }

            public String getLao() {
                return lao;
            }

            public void setLao(String lao) {
                this.lao = lao;
            }

            public String getLtio() {
                return ltio;
            }

            public void setLtio(String ltio) {
                this.ltio = ltio;
            }

            public String getLaac() {
                return laac;
            }

            public void setLaac(String laac) {
                this.laac = laac;
            }

            public String getLtl() {
                return ltl;
            }

            public void setLtl(String ltl) {
                this.ltl = ltl;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getLafw() {
                return lafw;
            }

            public void setLafw(String lafw) {
                this.lafw = lafw;
            }

            /**
             * Accessor pair for the _id field, whose name keeps its leading underscore.
             */
            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }
    }
}
