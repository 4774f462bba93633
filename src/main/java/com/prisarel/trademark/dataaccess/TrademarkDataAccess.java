/*
 * Sends trademark queries to one remote service and returns each raw response body as a string. A
 * single lazily created instance is shared through getInstance and holds no other state. Four
 * methods put their arguments plus the device value App.strImei as userId into a map and post it
 * through the shared HttpRequestClient. Image search instead builds its own multipart OkHttp
 * request. Every method prints the URL and the result to standard output, and returns null instead
 * of throwing when the request fails.
 */
package com.prisarel.trademark.dataaccess;

import android.text.TextUtils;

import com.welravio.framework.net.HttpRequestClient;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.App;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TrademarkDataAccess {
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static TrademarkDataAccess trademarkDataAccess;

    public static TrademarkDataAccess getInstance() {
        if (trademarkDataAccess == null) {
            trademarkDataAccess = new TrademarkDataAccess();
        }
        return trademarkDataAccess;
    }

    // 表达式搜索 + 分页查询
    public String getTrademarks(String expression, int pageNo, int pageRow, String sortColumn) {
        // Paged search by expression; pageNo goes out under the key page.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("expression", expression);
        paramMap.put("page", pageNo);
        paramMap.put("pageRow", pageRow);
        paramMap.put("userId", App.strImei);
        // A null or empty sortColumn is left out of the request entirely rather than sent as an
        // empty value.
        if (!TextUtils.isEmpty(sortColumn)) {
            paramMap.put("sortColumn", sortColumn);
        }
        String url = "http://203.0.113.10:9009/di/trademark/expression";
        System.out.println("trademark expression url is " + url + " paramMap is " + paramMap.toString());
        String result = null;
        try {
            // Any exception from the post is printed and swallowed, so callers must treat a null
            // result as a failed request.
            result = HttpRequestClient.getInstance().post(url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("trademark expression search result is " + result + "\n");
        return result;
    }

    // 根据图片搜索
    public String trademarkSearchByImg(File imgFile) {
        // The whole file is sent as application/octet-stream inside a multipart form that carries
        // a userId field and an attachment part named after the file.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), imgFile);
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", App.strImei)
                .addFormDataPart("attachment", imgFile.getName(), body)
                .build();

        String url = "http://203.0.113.10:9009/di/trademark/imageSearch";
        System.out.println("trademark imgSearch url is " + url);

        Request request = new Request.Builder()
                .url(ServerUrl.of(url))
                .method("POST", requestBody)
                .build();
        // A fresh client is built on each call with five-minute connect, write and read limits, so
        // a large upload or a slow match is not cut off by OkHttp's short default timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5, TimeUnit.MINUTES);//设置连接超时时间
        builder.writeTimeout(5, TimeUnit.MINUTES);//设置写的超时时间
        builder.readTimeout(5, TimeUnit.MINUTES);//设置读取超时时间
        OkHttpClient okHttpClient = builder.build();
        String result = null;
        try {
            // execute blocks the calling thread, so on Android this must run off the main thread;
            // the body is read as a string whatever the HTTP status.
            Response response = okHttpClient.newCall(request).execute();
            result = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("trademark imgSearch search result is " + result + "\n");
        return result;
    }

    // 根据商标id获取商标详细信息
    public String getTrademark(String id) {
        // Detail lookup keyed by id; it has the same failure handling as the expression search.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("id", id);
        paramMap.put("userId", App.strImei);
        String url = "http://203.0.113.10:9009/di/trademark/detail";
        System.out.println("trademark detail url is " + url + " paramMap is " + paramMap.toString());
        String result = null;
        try {
            result = HttpRequestClient.getInstance().post(url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("trademark detail search result is " + result + "\n");
        return result;
    }

    // 查看流程
    public String trademarkProcedure(String id) {
        // Process lookup; it sends the same two fields as the detail lookup but to its own
        // endpoint.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("id", id);
        paramMap.put("userId", App.strImei);
        String url = "http://203.0.113.10:9009/di/trademark/process";
        System.out.println("trademark procedure url is " + url + " paramMap is " + paramMap.toString());
        String result = null;
        try {
            result = HttpRequestClient.getInstance().post(url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("trademark procedure search result is " + result + "\n");
        return result;
    }

    // 类似群
    public String trademarkSimilarGroup(String id, int pageNo, int pageRow) {
        Map<String, Object> paramMap = new HashMap<>();
        // The id is sent under the key text, not id as in the detail and process lookups.
        paramMap.put("text", id);
        paramMap.put("page", pageNo);
        paramMap.put("pageRow", pageRow);
        paramMap.put("userId", App.strImei);
        String url = "http://203.0.113.10:9009/di/trademark/group";
        System.out.println("trademark similar group url is " + url + " paramMap is " + paramMap.toString());
        String result = null;
        try {
            result = HttpRequestClient.getInstance().post(url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("trademark similar group search result is " + result + "\n");
        return result;
    }

}
