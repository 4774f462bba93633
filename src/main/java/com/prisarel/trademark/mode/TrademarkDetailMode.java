/*
 * Models the reply of a trademark detail lookup: errorCode and errorDesc describe the outcome, and
 * context wraps a records list of DetailMode entries. Each DetailMode gathers a trademark's
 * identifiers, its TrademarkMode, and lists of services, applicants, kinds, pledges, licenses and
 * transfers, all filled by fastjson through the getter and setter pairs. A single DetailMode is
 * also serialized on its own and passed to TrademarkProcessFragment as the "detail" argument,
 * where only its _id is read.
 */
package com.prisarel.trademark.mode;

import java.io.Serializable;
import java.util.List;

public class TrademarkDetailMode implements Serializable {

    /**
     * Null when the reply has no context, so readers must check it before reaching the records.
     */
    private ContextMode context;
    private String errorCode;
    private String errorDesc;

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
     * Being static, this class can be built without a TrademarkDetailMode instance. Its records
     * list stays null when the JSON omits it.
     */
    public static class ContextMode {
        private List<DetailMode> records;

        public List<DetailMode> getRecords() {
            return records;
        }

        public void setRecords(List<DetailMode> records) {
            this.records = records;
        }

        public static class DetailMode {

            /**
             * Read by TrademarkProcessFragment as the key of its procedure lookup; exposed through
             * get_id and set_id with the underscore kept.
             */
            private String _id;
            private TrademarkMode tradeMark;
            private String sn;
            private String tmid;
            private String lbno;
            /**
             * Each list stays null when absent from the JSON, so callers check before iterating.
             */
            private List<ServiceMode> cnServiceLists;
            private List<ApplicantMode> applicants;
            private List<KindMode> kinds;
            private List<PledgeProcessMode> pledgeProcesses;
            private List<LicenseProcessMode> licenseProcesses;
            private List<TransferMode> cnTransfers;

            public String getTmid() {
                return tmid;
            }

            public void setTmid(String tmid) {
                this.tmid = tmid;
            }

            public String getLbno() {
                return lbno;
            }

            public void setLbno(String lbno) {
                this.lbno = lbno;
            }

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }

            public TrademarkMode getTradeMark() {
                return tradeMark;
            }

            public void setTradeMark(TrademarkMode tradeMark) {
                this.tradeMark = tradeMark;
            }

            public List<ApplicantMode> getApplicants() {
                return applicants;
            }

            public void setApplicants(List<ApplicantMode> applicants) {
                this.applicants = applicants;
            }

            public List<LicenseProcessMode> getLicenseProcesses() {
                return licenseProcesses;
            }

            public void setLicenseProcesses(List<LicenseProcessMode> licenseProcesses) {
                this.licenseProcesses = licenseProcesses;
            }

            public List<ServiceMode> getCnServiceLists() {
                return cnServiceLists;
            }

            public void setCnServiceLists(List<ServiceMode> cnServiceLists) {
                this.cnServiceLists = cnServiceLists;
            }

            public List<KindMode> getKinds() {
                return kinds;
            }

            public void setKinds(List<KindMode> kinds) {
                this.kinds = kinds;
            }

            public List<TransferMode> getCnTransfers() {
                return cnTransfers;
            }

            public void setCnTransfers(List<TransferMode> cnTransfers) {
                this.cnTransfers = cnTransfers;
            }

            public List<PledgeProcessMode> getPledgeProcesses() {
                return pledgeProcesses;
            }

            public void setPledgeProcesses(List<PledgeProcessMode> pledgeProcesses) {
                this.pledgeProcesses = pledgeProcesses;
            }
        }
    }
}
