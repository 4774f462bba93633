/*
 * Holds one group entry as four Strings: group_code, the _cn and _en goods_service texts, and id.
 * Each has a plain accessor pair and there is no logic.
 */
package com.prisarel.trademark.mode;

import java.io.Serializable;

public class TrademarkSimilarGroupMode implements Serializable {

    private String group_code;
    private String goods_service_cn;
    private String goods_service_en;
    /**
     * id is a String, so ids that look numeric compare and sort as text; for example, "10" comes
     * before "9".
     */
    private String id;

    public String getGroup_code() {
        return group_code;
    }

    public void setGroup_code(String group_code) {
        this.group_code = group_code;
    }

    public String getGoods_service_cn() {
        return goods_service_cn;
    }

    public void setGoods_service_cn(String goods_service_cn) {
        this.goods_service_cn = goods_service_cn;
    }

    public String getGoods_service_en() {
        return goods_service_en;
    }

    public void setGoods_service_en(String goods_service_en) {
        this.goods_service_en = goods_service_en;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
