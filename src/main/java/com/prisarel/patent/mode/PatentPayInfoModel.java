/*
 * Holds a pay-info reply and reshapes data while storing it. Within each list in the map, an
 * element that is a list of lists becomes a list of String[] rows, and other elements stay as they
 * are.
 */
package com.prisarel.patent.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 专利缴费信息查询结果：code 为 1000 时成功；data 中每个键对应一个列表，
 * 其中由行组成的元素（每行为 费用种类、金额、缴费日、缴费人）转为 String[] 列表。
 */
public class PatentPayInfoModel implements Serializable {
    private int code;
    private Map<String, List<Object>> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Map<String, List<Object>> getData() {
        return data;
    }

    public void setData(Map<String, List<Object>> data) {
        // Rewrites each list in place through set, so the caller's lists change too and must allow
        // set. Null lists are skipped.
        if (data != null) {
            for (List<Object> list : data.values()) {
                for (int i = 0; list != null && i < list.size(); i++) {
                    list.set(i, toRows(list.get(i)));
                }
            }
        }
        this.data = data;
    }

    /**
     * 把由行（列表）组成的列表转为 String[] 列表；其他值原样返回。
     */
    private static Object toRows(Object element) {
        // For example, [["a",1],[null]] becomes ["a","1"] and [null]. If any row is not a list, as
        // in [["a"],"x"], the whole element is returned unchanged.
        if (!(element instanceof List)) {
            return element;
        }
        List<?> rows = (List<?>) element;
        List<String[]> result = new ArrayList<>();
        for (Object row : rows) {
            if (!(row instanceof List)) {
                return element;
            }
            List<?> cells = (List<?>) row;
            String[] values = new String[cells.size()];
            for (int j = 0; j < values.length; j++) {
                values[j] = cells.get(j) == null ? null : String.valueOf(cells.get(j));
            }
            result.add(values);
        }
        return result;
    }
}
