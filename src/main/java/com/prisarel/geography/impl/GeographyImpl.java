/*
 * Runs geography requests off the UI thread, turns their JSON responses into model objects, and
 * builds the search expression used by the list query. LoadGeographiesTask and LoadGeographyTask
 * each call GeographyDataAccess in doInBackground. Each returns an Object array whose first
 * element is either the parsed model or the caught exception, for the listener to inspect.
 * getExpression combines field=word clauses with "or" and limits them to DATATYPE=原产地地理标志.
 */
package com.prisarel.geography.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.welravio.framework.base.Impl;
import com.prisarel.geography.dataaccess.GeographyDataAccess;
import com.prisarel.geography.mode.GeographiesMode;
import com.prisarel.geography.mode.GeographyDetailMode;

import java.util.regex.Pattern;

public class GeographyImpl extends Impl {

    public GeographyImpl(Context context) {
        super(context);
    }

    /**
     * 搜索原产地地理标志
     */
    public static class LoadGeographiesTask extends Task<Object, Integer> {
        public LoadGeographiesTask(TaskListener listener) {
            super(listener);
        }

        @Override
        protected Object[] doInBackground(Object... vals) {
            String data;
            String expression = (String) vals[0];
            int page = (int) vals[1];
            int pageSize = (int) vals[2];
            String strSortColumn = "";
            if (vals.length > 3) {
                strSortColumn = (String) vals[3];
            }
            try {
                data = GeographyDataAccess.getInstance().getGeographies(expression, page, pageSize, strSortColumn);
            } catch (Exception e) {
                return new Object[]{e};
            }

            GeographiesMode geographies;
            // A null body, which is how a failed post comes back, or the literal timeout text
            // becomes a synthetic model with error code 408 instead of being parsed.
            if (data == null || TextUtils.equals("请求超时", data)) {
                geographies = new GeographiesMode();
                geographies.setErrorCode("408");
                geographies.setErrorDesc("请求超时");
            } else {
                geographies = JSONObject.parseObject(data, GeographiesMode.class);
            }

            // The expression is returned as the second element, so the listener can tell which
            // query produced these results.
            return new Object[]{geographies, expression};
        }
    }

    /**
     * 获取原产地地理标志详细信息
     */
    public static class LoadGeographyTask extends Impl.Task<String, Integer> {
        public LoadGeographyTask(TaskListener listener) {
            super(listener);
        }

        @Override
        protected Object[] doInBackground(String... params) {
            String id = params[0];
            String data;

            try {
                data = GeographyDataAccess.getInstance().getGeography(id);
            } catch (Exception e) {
                e.printStackTrace();
                return new Object[]{e};
            }

            // The response is parsed as a whole into GeographyDetailMode, and the array carries
            // only that object.
            GeographyDetailMode object = JSONObject.parseObject(data, GeographyDetailMode.class);

            return new Object[]{object};
        }
    }

    /**
     * word must be non-null; all spaces are removed before matching, so "2019 03 15" becomes
     * "20190315".
     */
    public static String getExpression(String word) {
        if (word.contains(" ")) {
            word = word.replace(" ", "");
        }

        // Matches four digits, then one of -, / or ., then the same separator reused through \1.
        // For example, 2019-3-15 matches but 2019-3/15 does not. The digit pattern also matches
        // the empty string.
        boolean isDateSearch = Pattern.matches("\\d{4}(\\-|\\/|\\.)\\d{1,2}\\1\\d{1,2}", word);
        boolean isNumberSearch = Pattern.matches("[0-9]*", word);

        String productName = String.format("产品名称=%1$s", word);
        String area = String.format("所在地域=%1$s", word);
        String pubNo = String.format("公告号=%1$s", word);
        String pubDate = String.format("公告时间=%1$s", word);
        String applicant = String.format("申请人全称=%1$s", word);
        String protectArea = String.format("保护范围=%1$s", word);
        String hzName = String.format("核准企业名称=%1$s", word);

        String expression = "";
        // Only date-like or all-digit input adds the 公告时间 clause; for example, "2019" searches
        // seven fields, while text such as "茶" searches six.
        if (isDateSearch || isNumberSearch) {
            expression = "(" + productName + " or " + area + " or " + pubNo + " or " + pubDate + " or " + applicant + " or " + protectArea + " or " + hzName + ") and DATATYPE=原产地地理标志";
        } else {
            expression = "(" + productName + " or " + area + " or " + pubNo + " or " + applicant + " or " + protectArea + " or " + hzName + ") and DATATYPE=原产地地理标志";
        }
        return expression;
    }
}
