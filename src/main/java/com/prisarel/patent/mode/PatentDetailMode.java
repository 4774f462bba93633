/*
 * Models a response envelope in which errorCode and errorDesc sit beside a ContextMode. That
 * ContextMode's records list holds DetailMode entries, and each entry pairs a CatalogPatentMode
 * with HTML text fields and an image set. The classes only store and return references. Nothing
 * checks errorCode before context is read, so a caller must handle a null context or a null
 * records list itself.
 */
package com.prisarel.patent.mode;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PatentDetailMode implements Serializable {
    private String errorDesc;
    private ContextMode context;
    private String errorCode;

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



    public static class ContextMode implements Serializable {
        /**
         * getRecords returns this same list object, not a copy, so adding or removing through it
         * changes the records held here.
         */
        private List<DetailMode> records;

        public List<DetailMode> getRecords() {
            return records;
        }

        public void setRecords(List<DetailMode> records) {
            this.records = records;
        }



        /**
         * Static nested class, so it can be created without an enclosing instance, as in new
         * PatentDetailMode.ContextMode.DetailMode().
         */
        public static class DetailMode implements Serializable {
            private CatalogPatentMode catalogPatent;
            private String absoHTML;
            private String claoHTML;//权利要求
            private String debeo;
            private String desoHTML;
            /**
             * Set and Map.Entry are not Serializable types. Serializing a DetailMode therefore
             * succeeds only when the concrete set and entry objects held here are serializable;
             * otherwise writeObject throws NotSerializableException.
             */
            private Set<Map.Entry<String, String>> imgArray;

            public String getPdt() {
                return pdt;
            }

            public void setPdt(String pdt) {
                this.pdt = pdt;
            }

            public String getPdtStr() {
                return pdtStr;
            }

            public void setPdtStr(String pdtStr) {
                this.pdtStr = pdtStr;
            }

            /**
             * pdt and pdtStr are separate Strings, and neither is computed from the other, so
             * keeping them consistent is up to whoever calls the setters.
             */
            private String pdt;
            private String pdtStr;

            public CatalogPatentMode getCatalogPatent() {
                return catalogPatent;
            }

            public void setCatalogPatent(CatalogPatentMode catalogPatent) {
                this.catalogPatent = catalogPatent;
            }

            public String getAbsoHTML() {
                return absoHTML;
            }

            public void setAbsoHTML(String absoHTML) {
                this.absoHTML = absoHTML;
            }

            public String getClaoHTML() {
                return claoHTML;
            }

            public void setClaoHTML(String claoHTML) {
                this.claoHTML = claoHTML;
            }

            public String getDebeo() {
                return debeo;
            }

            public void setDebeo(String debeo) {
                this.debeo = debeo;
            }

            public String getDesoHTML() {
                return desoHTML;
            }

            public void setDesoHTML(String desoHTML) {
                this.desoHTML = desoHTML;
            }

            public Set<Map.Entry<String, String>> getImgArray() {
                return imgArray;
            }

            public void setImgArray(Set<Map.Entry<String, String>> imgArray) {
                this.imgArray = imgArray;
            }
        }
    }

}
