/*
 * Sends geography search and detail requests to a fixed server as HTTP POST parameter maps and
 * returns the raw response body as a string. A single instance, created on first use, holds no
 * per-call state. Each call builds a new map that includes App.strImei as userId, prints the URL
 * and parameters to stdout, and posts the map. If the post throws, the call returns null. Callers
 * such as the tasks in GeographyImpl parse the returned string.
 */
package com.prisarel.geography.dataaccess;

import com.blankj.utilcode.util.LogUtils;
import com.welravio.framework.net.HttpRequestClient;
import com.prisarel.App;

import java.util.HashMap;
import java.util.Map;

public class GeographyDataAccess {

    private static GeographyDataAccess geographyDataAccess = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static GeographyDataAccess getInstance() {
        if (geographyDataAccess == null) {
            geographyDataAccess = new GeographyDataAccess();
        }
        return geographyDataAccess;
    }

    /**
     * 搜索原产地地理标志
     *
     * @param strExpression 搜索表达式
     * @param intResultPage 当前页
     * @param intPageSize 页面大小
     */
    public String getGeographies(String strExpression, int intResultPage, int intPageSize, String strSortColumn) {
        // Example: searching page 1 with 20 rows sends expression, page=1, pageRow=20, sortColumn
        // and userId as separate parameters.
        java.util.Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("expression", strExpression);
        paramMap.put("page", intResultPage);
        paramMap.put("pageRow", intPageSize);
        paramMap.put("sortColumn", strSortColumn);
        paramMap.put("userId", App.strImei);

        String sUrl = "http://203.0.113.1:9009/di/geogra/expression";
        System.out.println("geography expression url is " + sUrl + " paramMap is " + paramMap.toString());
        String data = null;
        try {
            data = HttpRequestClient.getInstance().post(sUrl, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
        }
        System.out.println("geography expression search result is " + data + "\n");
        return data;
    }

    /**
     * 获取原产地地理标志详细信息
     *
     * @param strID 原产地地理标志 id
     */
    public String getGeography(String strID) {
        // Only the record id and userId are sent; the server returns the full record, which the
        // detail fragments later receive as JSON.
        java.util.Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("id", strID);
        paramMap.put("userId", App.strImei);

        String sUrl = "http://203.0.113.1:9009/di/geogra/detail";
        System.out.println("geography url is " + sUrl + " paramMap is " + paramMap.toString());
        String data = null;
        try {
            data = HttpRequestClient.getInstance().post(sUrl, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("geography search result is " + data + "\n");
        return data;
    }
}
