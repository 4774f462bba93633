/*
 * Sends the law list and law detail requests as HTTP posts and returns the raw response text for
 * the caller to parse. Both requests include App.strImei as userId, and any failed post comes back
 * as a RuntimeException.
 */
package com.prisarel.system.laws.dataaccess;

import com.blankj.utilcode.util.LogUtils;
import com.welravio.framework.net.HttpRequestClient;
import com.prisarel.App;

import java.util.HashMap;
import java.util.Map;

public class LawDataAccess {
    private static LawDataAccess lawDataAccess;

    /**
     * Builds the one shared instance on first call and returns it afterwards.
     */
    public static LawDataAccess getInstance() {
        if (lawDataAccess == null)
            lawDataAccess = new LawDataAccess();
        return lawDataAccess;
    }

    /**
     * Page numbers and page size are sent exactly as given; sortColumn is always sent empty.
     */
    public String getLaws(String expression, int currentPage, int pageRow) {
        String url = "http://203.0.113.10:9009/di/law/expression";
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("expression", expression);
        paramMap.put("page", currentPage);
        paramMap.put("pageRow", pageRow);
        paramMap.put("sortColumn", "");
        paramMap.put("userId", App.strImei);

        System.out.println("law expression url is " + url + " paramMap is " + paramMap.toString());

        // A failed post is logged and rethrown, so callers get the exception.
        String result = null;
        try {
            result = HttpRequestClient.getInstance().post(url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
            throw new RuntimeException(e);
        }

        System.out.println("law expression search result is " + result + "\n");
        return result;
    }

    /**
     * Asks for one law by the list row's cid, sent under the key "id".
     */
    public String getLaw(String cid) {
        String url = "http://203.0.113.10:9009/di/law/detail";
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("id", cid);
        paramMap.put("userId", App.strImei);

        System.out.println("law detail url is " + url + " paramMap is " + paramMap.toString());

        String result = null;
        try {
            result = HttpRequestClient.getInstance().post(url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        System.out.println("law detail search result is " + result + "\n");
        return result;
    }
}
