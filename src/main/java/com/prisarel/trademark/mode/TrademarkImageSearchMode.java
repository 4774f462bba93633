/*
 * Models a search response as a tree of plain mutable holders. An envelope with status and message
 * holds one DataMode, whose paging counts sit beside a list of RecordsMode, and each record
 * carries text fields, a score and lists of nested detail holders. No method computes, validates
 * or copies anything: each getter returns what its setter last stored, and each field is null
 * until set. Every nested type implements Serializable because Java serialization needs every
 * reachable object to be serializable, including the list implementations passed to the setters.
 * The underscored names carry into the accessors, so bean-style mapping sees properties such as
 * tm_name from getTm_name.
 */
package com.prisarel.trademark.mode;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level envelope. No constructor is declared, so Java supplies the public no-argument one, and
 * instances start empty and are filled through the setters.
 */
public class TrademarkImageSearchMode implements Serializable {

    /**
     * Boxed Integer, so an absent status stays null. A caller that compares it with an int or
     * unboxes it gets a NullPointerException when it was never set.
     */
    private Integer status;
    private String message;
    /**
     * Single payload object, null until setData is called, so a caller reaching for
     * getData().getRecords() must check it first.
     */
    private DataMode data;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataMode getData() {
        return data;
    }

    public void setData(DataMode data) {
        this.data = data;
    }

    /**
     * Paging block: three boxed counters and the list of hits, each set on its own. Nothing here
     * checks that records.size() agrees with total or with the distance between from and to.
     */
    public static class DataMode implements Serializable {
        /**
         * total : 记录总条数
         * from : 从0开始的下标记录
         * to : 到多少个记录
         * records : [{}]
         */

        private Integer total;
        /**
         * from and to are boxed like total, so either may be null on its own. Arithmetic such as
         * to - from unboxes both and throws if either is missing.
         */
        private Integer from;
        private Integer to;
        private List<RecordsMode> records;

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public Integer getFrom() {
            return from;
        }

        public void setFrom(Integer from) {
            this.from = from;
        }

        public Integer getTo() {
            return to;
        }

        public void setTo(Integer to) {
            this.to = to;
        }

        /**
         * Returns the stored list itself, so adding or removing elements through the result
         * changes this object's contents.
         */
        public List<RecordsMode> getRecords() {
            return records;
        }

        /**
         * Keeps the given reference without copying. Null is accepted and makes getRecords return
         * null rather than an empty list, so loops over the result need a null check.
         */
        public void setRecords(List<RecordsMode> records) {
            this.records = records;
        }

        /**
         * One hit. Dates, flags, codes and names are all kept as Strings exactly as set, so any
         * sorting or comparison on them is textual unless the caller parses them first. For
         * example, an int_cls of "9" sorts after "10", because '9' is greater than '1'.
         */
        public static class RecordsMode implements Serializable {
            private String tid;
            /**
             * create_time and update_time are ordinary settable text. No code here stamps or
             * refreshes them when other fields change.
             */
            private String create_time;
            private String update_time;
            private String reg_num;
            private String int_cls;
            private String app_date;
            private String tm_name;
            private String tm_name_en;
            /**
             * Code and name pairs, such as tm_type with tm_type_name, tm_form_type with
             * tm_form_type_name and agent_code with agent_name, are stored independently, so
             * setting one never updates its partner.
             */
            private String tm_type;
            private String tm_type_name;
            private String agent_code;
            private String agent_name;
            private String property_bgn_date;
            private String property_end_date;
            /**
             * property_period is text kept apart from property_bgn_date and property_end_date.
             * Nothing recomputes it when either date string changes.
             */
            private String property_period;
            /**
             * The if_ fields are Strings, not booleans, and no value is rejected or normalised.
             * Code testing them must match the exact text that was set.
             */
            private String if_solid_tm;
            private String if_share_tm;
            private String tm_form_type;
            private String tm_form_type_name;
            private String tm_landmark_info;
            private String tm_color_sign;
            private String if_wellknow_tm;
            /**
             * Stored as plain text; nothing here resolves, loads or checks the path.
             */
            private String img_path;
            private String rights_status;
            /**
             * Each list field is set on its own and may be null, empty or shared with the caller,
             * because the setters store the reference they are given.
             */
            private List<ApplicantInfosMode> applicant_infos;
            private List<GoodsInfosMode> goods_infos;
            /**
             * tm_vienna is a bare list of strings, while vienna_infos holds structured
             * ViennaInfosMode entries. Nothing ties the two, so updating one leaves the other as
             * it was.
             */
            private List<String> tm_vienna;
            private List<ViennaInfosMode> vienna_infos;
            private List<FlowInfosMode> flow_infos;
            private List<IntRegInfosMode> int_reg_infos;

            /**
             * The only numeric field of a record, and a boxed Double. It is null when unset, so
             * unboxing it, for example to sort records by score, throws a NullPointerException on
             * such a record.
             */
            private Double score;

            public String getTid() {
                return tid;
            }

            public void setTid(String tid) {
                this.tid = tid;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public String getReg_num() {
                return reg_num;
            }

            public void setReg_num(String reg_num) {
                this.reg_num = reg_num;
            }

            public String getInt_cls() {
                return int_cls;
            }

            public void setInt_cls(String int_cls) {
                this.int_cls = int_cls;
            }

            public String getApp_date() {
                return app_date;
            }

            public void setApp_date(String app_date) {
                this.app_date = app_date;
            }

            public String getTm_name() {
                return tm_name;
            }

            public void setTm_name(String tm_name) {
                this.tm_name = tm_name;
            }

            public String getTm_name_en() {
                return tm_name_en;
            }

            public void setTm_name_en(String tm_name_en) {
                this.tm_name_en = tm_name_en;
            }

            public String getTm_type() {
                return tm_type;
            }

            public void setTm_type(String tm_type) {
                this.tm_type = tm_type;
            }

            public String getTm_type_name() {
                return tm_type_name;
            }

            public void setTm_type_name(String tm_type_name) {
                this.tm_type_name = tm_type_name;
            }

            public String getAgent_code() {
                return agent_code;
            }

            public void setAgent_code(String agent_code) {
                this.agent_code = agent_code;
            }

            public String getAgent_name() {
                return agent_name;
            }

            public void setAgent_name(String agent_name) {
                this.agent_name = agent_name;
            }

            public String getProperty_bgn_date() {
                return property_bgn_date;
            }

            public void setProperty_bgn_date(String property_bgn_date) {
                this.property_bgn_date = property_bgn_date;
            }

            public String getProperty_end_date() {
                return property_end_date;
            }

            public void setProperty_end_date(String property_end_date) {
                this.property_end_date = property_end_date;
            }

            public String getProperty_period() {
                return property_period;
            }

            public void setProperty_period(String property_period) {
                this.property_period = property_period;
            }

            public String getIf_solid_tm() {
                return if_solid_tm;
            }

            public void setIf_solid_tm(String if_solid_tm) {
                this.if_solid_tm = if_solid_tm;
            }

            public String getIf_share_tm() {
                return if_share_tm;
            }

            public void setIf_share_tm(String if_share_tm) {
                this.if_share_tm = if_share_tm;
            }

            public String getTm_form_type() {
                return tm_form_type;
            }

            public void setTm_form_type(String tm_form_type) {
                this.tm_form_type = tm_form_type;
            }

            public String getTm_form_type_name() {
                return tm_form_type_name;
            }

            public void setTm_form_type_name(String tm_form_type_name) {
                this.tm_form_type_name = tm_form_type_name;
            }

            public String getTm_landmark_info() {
                return tm_landmark_info;
            }

            public void setTm_landmark_info(String tm_landmark_info) {
                this.tm_landmark_info = tm_landmark_info;
            }

            public String getTm_color_sign() {
                return tm_color_sign;
            }

            public void setTm_color_sign(String tm_color_sign) {
                this.tm_color_sign = tm_color_sign;
            }

            public String getIf_wellknow_tm() {
                return if_wellknow_tm;
            }

            public void setIf_wellknow_tm(String if_wellknow_tm) {
                this.if_wellknow_tm = if_wellknow_tm;
            }

            public String getImg_path() {
                return img_path;
            }

            public void setImg_path(String img_path) {
                this.img_path = img_path;
            }

            public String getRights_status() {
                return rights_status;
            }

            public void setRights_status(String rights_status) {
                this.rights_status = rights_status;
            }

            public List<ApplicantInfosMode> getApplicant_infos() {
                return applicant_infos;
            }

            public void setApplicant_infos(List<ApplicantInfosMode> applicant_infos) {
                this.applicant_infos = applicant_infos;
            }

            public List<GoodsInfosMode> getGoods_infos() {
                return goods_infos;
            }

            public void setGoods_infos(List<GoodsInfosMode> goods_infos) {
                this.goods_infos = goods_infos;
            }

            public List<String> getTm_vienna() {
                return tm_vienna;
            }

            public void setTm_vienna(List<String> tm_vienna) {
                this.tm_vienna = tm_vienna;
            }

            public List<ViennaInfosMode> getVienna_infos() {
                return vienna_infos;
            }

            public void setVienna_infos(List<ViennaInfosMode> vienna_infos) {
                this.vienna_infos = vienna_infos;
            }

            public List<FlowInfosMode> getFlow_infos() {
                return flow_infos;
            }

            public void setFlow_infos(List<FlowInfosMode> flow_infos) {
                this.flow_infos = flow_infos;
            }

            public List<IntRegInfosMode> getInt_reg_infos() {
                return int_reg_infos;
            }

            public void setInt_reg_infos(List<IntRegInfosMode> int_reg_infos) {
                this.int_reg_infos = int_reg_infos;
            }

            public Double getScore() {
                return score;
            }

            /**
             * Accepts null, NaN or any other Double as given; no range is enforced on the score.
             */
            public void setScore(Double score) {
                this.score = score;
            }

            /**
             * Applicant entry. The _cn and _en name and address fields are separate, so either
             * language may be present without the other.
             */
            public static class ApplicantInfosMode implements Serializable {
                private String app_name_cn;
                private String app_addr_cn;
                private String app_name_en;
                private String app_addr_en;

                public String getApp_name_cn() {
                    return app_name_cn;
                }

                public void setApp_name_cn(String app_name_cn) {
                    this.app_name_cn = app_name_cn;
                }

                public String getApp_addr_cn() {
                    return app_addr_cn;
                }

                public void setApp_addr_cn(String app_addr_cn) {
                    this.app_addr_cn = app_addr_cn;
                }

                public String getApp_name_en() {
                    return app_name_en;
                }

                public void setApp_name_en(String app_name_en) {
                    this.app_name_en = app_name_en;
                }

                public String getApp_addr_en() {
                    return app_addr_en;
                }

                public void setApp_addr_en(String app_addr_en) {
                    this.app_addr_en = app_addr_en;
                }
            }

            /**
             * Entry of goods_infos. Its accessors are declared in a different order from its
             * fields, which changes nothing, since each pair reads and writes only its own field.
             */
            public static class GoodsInfosMode implements Serializable {
                private String goods_seq_num;
                private String basic_number;
                private String goods_cn_name;
                private String similar_code;

                public String getSimilar_code() {
                    return similar_code;
                }

                public void setSimilar_code(String similar_code) {
                    this.similar_code = similar_code;
                }

                public String getGoods_cn_name() {
                    return goods_cn_name;
                }

                public void setGoods_cn_name(String goods_cn_name) {
                    this.goods_cn_name = goods_cn_name;
                }

                public String getGoods_seq_num() {
                    return goods_seq_num;
                }

                public void setGoods_seq_num(String goods_seq_num) {
                    this.goods_seq_num = goods_seq_num;
                }

                public String getBasic_number() {
                    return basic_number;
                }

                public void setBasic_number(String basic_number) {
                    this.basic_number = basic_number;
                }
            }

            /**
             * vienna_id and vienna_id_complete are stored separately and neither is derived from
             * the other, so setting one leaves the other unchanged.
             */
            public static class ViennaInfosMode implements Serializable {
                private String vienna_id;
                private String vienna_id_complete;
                private String cn_name;
                private String en_name;

                public String getVienna_id() {
                    return vienna_id;
                }

                public void setVienna_id(String vienna_id) {
                    this.vienna_id = vienna_id;
                }

                public String getVienna_id_complete() {
                    return vienna_id_complete;
                }

                public void setVienna_id_complete(String vienna_id_complete) {
                    this.vienna_id_complete = vienna_id_complete;
                }

                public String getCn_name() {
                    return cn_name;
                }

                public void setCn_name(String cn_name) {
                    this.cn_name = cn_name;
                }

                public String getEn_name() {
                    return en_name;
                }

                public void setEn_name(String en_name) {
                    this.en_name = en_name;
                }
            }

            /**
             * Entry of flow_infos. The list keeps whatever order the setter received, and nothing
             * here sorts entries by flow_date, which is itself text.
             */
            public static class FlowInfosMode implements Serializable {
                private String flow_date;
                private String flow_id;
                private String flow_event_name;
                private String flow_process_name;
                private String flow_status_name;

                public String getFlow_date() {
                    return flow_date;
                }

                public void setFlow_date(String flow_date) {
                    this.flow_date = flow_date;
                }

                public String getFlow_id() {
                    return flow_id;
                }

                public void setFlow_id(String flow_id) {
                    this.flow_id = flow_id;
                }

                public String getFlow_event_name() {
                    return flow_event_name;
                }

                public void setFlow_event_name(String flow_event_name) {
                    this.flow_event_name = flow_event_name;
                }

                public String getFlow_process_name() {
                    return flow_process_name;
                }

                public void setFlow_process_name(String flow_process_name) {
                    this.flow_process_name = flow_process_name;
                }

                public String getFlow_status_name() {
                    return flow_status_name;
                }

                public void setFlow_status_name(String flow_status_name) {
                    this.flow_status_name = flow_status_name;
                }
            }

            /**
             * All six fields are Strings despite the int_ prefix, so int_reg_num keeps leading
             * zeros or separators exactly as set.
             */
            public static class IntRegInfosMode implements Serializable {
                private String int_reg_num;
                private String int_reg_date;
                private String int_notice_date;
                private String int_app_lang;
                private String int_app_type;
                private String int_app_type_name;

                public String getInt_reg_num() {
                    return int_reg_num;
                }

                public void setInt_reg_num(String int_reg_num) {
                    this.int_reg_num = int_reg_num;
                }

                public String getInt_reg_date() {
                    return int_reg_date;
                }

                public void setInt_reg_date(String int_reg_date) {
                    this.int_reg_date = int_reg_date;
                }

                public String getInt_notice_date() {
                    return int_notice_date;
                }

                public void setInt_notice_date(String int_notice_date) {
                    this.int_notice_date = int_notice_date;
                }

                public String getInt_app_lang() {
                    return int_app_lang;
                }

                public void setInt_app_lang(String int_app_lang) {
                    this.int_app_lang = int_app_lang;
                }

                public String getInt_app_type() {
                    return int_app_type;
                }

                public void setInt_app_type(String int_app_type) {
                    this.int_app_type = int_app_type;
                }

                public String getInt_app_type_name() {
                    return int_app_type_name;
                }

                public void setInt_app_type_name(String int_app_type_name) {
                    this.int_app_type_name = int_app_type_name;
                }
            }
        }
    }
}
