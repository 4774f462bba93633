/*
 * Holds a search-statistics reply made of errorCode, errorDesc and a context with six lists of
 * statistic values. Each list has its own subclass of ValueMode as its element type, but the
 * subclasses declare no members, so every entry carries only a value string. All lists are stored
 * and returned as given, with no copying or checks, and each getter returns null for a group that
 * was never set.
 */
package com.prisarel.patent.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 专利检索统计结果：按专利类型、IPC、申请年、公布年、法律状态、申请人分组的统计值。
 */
public class PatentSearchStatisticsMode implements Serializable {
    private String errorCode;
    private String errorDesc;
    private ContextMode context;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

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

    public static class ContextMode implements Serializable {
        /**
         * Field names follow the reply's short group keys, so renaming a field changes which key
         * the value is bound to.
         */
        private List<PdtMode> pdt;
        private List<IpcMode> ipc;
        private List<AyMode> ay;
        private List<PyMode> py;
        private List<LsscnMode> lsscn;
        private List<ApoMode> apo;

        public List<PdtMode> getPdt() {
            return pdt;
        }

        public void setPdt(List<PdtMode> pdt) {
            this.pdt = pdt;
        }

        public List<IpcMode> getIpc() {
            return ipc;
        }

        public void setIpc(List<IpcMode> ipc) {
            this.ipc = ipc;
        }

        public List<AyMode> getAy() {
            return ay;
        }

        public void setAy(List<AyMode> ay) {
            this.ay = ay;
        }

        public List<PyMode> getPy() {
            return py;
        }

        public void setPy(List<PyMode> py) {
            this.py = py;
        }

        public List<LsscnMode> getLsscn() {
            return lsscn;
        }

        public void setLsscn(List<LsscnMode> lsscn) {
            this.lsscn = lsscn;
        }

        public List<ApoMode> getApo() {
            return apo;
        }

        public void setApo(List<ApoMode> apo) {
            this.apo = apo;
        }

        /**
         * 一个统计项的取值。
         */
        public static class ValueMode implements Serializable {
            private String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * Six empty subclasses, one for each list of the context. Since they add nothing, an
         * instance of any of them behaves exactly like a ValueMode.
         */
        public static class PdtMode extends ValueMode {
        }

        public static class IpcMode extends ValueMode {
        }

        public static class AyMode extends ValueMode {
        }

        public static class PyMode extends ValueMode {
        }

        public static class LsscnMode extends ValueMode {
        }

        public static class ApoMode extends ValueMode {
        }
    }
}
