/*
 * Holds one transfer record: a seqno, three text fields and two lists of nested party entries,
 * CnTransferEeMode and CnTransferOrMode, each entry with its own seqno. The outer and nested seqno
 * values are separate primitive ints, and nothing here assigns, orders or checks them against list
 * positions. Both lists are stored and returned by reference, so the caller owns them and may
 * leave them null.
 */
package com.prisarel.trademark.mode;

import java.io.Serializable;
import java.util.List;

public class TransferMode implements Serializable {

    private String mti;
    /**
     * Primitive int, so an unset seqno reads as 0 and cannot be told apart from an explicit 0.
     * This differs from TrademarkProcessMode, where seqno is a nullable Integer.
     */
    private int seqno;
    private String tad;
    private String mtp;
    /**
     * The two lists are independent; nothing requires them to be the same length or to pair
     * entries by seqno.
     */
    private List<CnTransferEeMode> cnTransferEes;
    private List<CnTransferOrMode> cnTransferOrs;

    public String getMti() {
        return mti;
    }

    public void setMti(String mti) {
        this.mti = mti;
    }

    public int getSeqno() {
        return seqno;
    }

    public void setSeqno(int seqno) {
        this.seqno = seqno;
    }

    public String getTad() {
        return tad;
    }

    public void setTad(String tad) {
        this.tad = tad;
    }

    public String getMtp() {
        return mtp;
    }

    public void setMtp(String mtp) {
        this.mtp = mtp;
    }

    public List<CnTransferEeMode> getCnTransferEes() {
        return cnTransferEes;
    }

    public void setCnTransferEes(List<CnTransferEeMode> cnTransferEes) {
        this.cnTransferEes = cnTransferEes;
    }

    public List<CnTransferOrMode> getCnTransferOrs() {
        return cnTransferOrs;
    }

    public void setCnTransferOrs(List<CnTransferOrMode> cnTransferOrs) {
        this.cnTransferOrs = cnTransferOrs;
    }

    /**
     * Entry type of cnTransferEes. It must be Serializable for a TransferMode holding such entries
     * to serialize.
     */
    public static class CnTransferEeMode implements Serializable {

        private int seqno;
        private String mano;
        private String manc;

        public int getSeqno() {
            return seqno;
        }

        public void setSeqno(int seqno) {
            this.seqno = seqno;
        }

        public String getMano() {
            return mano;
        }

        public void setMano(String mano) {
            this.mano = mano;
        }

        public String getManc() {
            return manc;
        }

        public void setManc(String manc) {
            this.manc = manc;
        }
    }

    /**
     * Entry type of cnTransferOrs. It carries three text fields, against two in CnTransferEeMode.
     */
    public static class CnTransferOrMode implements Serializable {

        private int seqno;
        private String mtno;
        private String mtne;
        private String mtnc;

        public int getSeqno() {
            return seqno;
        }

        public void setSeqno(int seqno) {
            this.seqno = seqno;
        }

        public String getMtno() {
            return mtno;
        }

        public void setMtno(String mtno) {
            this.mtno = mtno;
        }

        public String getMtne() {
            return mtne;
        }

        public void setMtne(String mtne) {
            this.mtne = mtne;
        }

        public String getMtnc() {
            return mtnc;
        }

        public void setMtnc(String mtnc) {
            this.mtnc = mtnc;
        }
    }
}
