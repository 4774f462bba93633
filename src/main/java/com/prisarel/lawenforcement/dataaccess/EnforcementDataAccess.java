/*
 * Sends delete and list requests for enforcement records, evidence, documents and items to a fixed
 * backend over HTTP POST and returns the raw response text. Every method follows the same pattern:
 * it builds a fresh parameter map, prints the URL and parameters to standard output, posts through
 * the shared HttpRequestClient, prints the result and returns it unparsed. Any exception from the
 * request is printed, logged and rethrown inside a RuntimeException. A caller therefore gets
 * either a response string to decode itself or an unchecked failure.
 */
package com.prisarel.lawenforcement.dataaccess;

import com.blankj.utilcode.util.LogUtils;
import com.welravio.framework.net.HttpRequestClient;

import java.util.HashMap;
import java.util.Map;

public class EnforcementDataAccess {
    /**
     * Created on first use and then shared. The object keeps no per-request state, since each
     * method builds its own map and URL.
     */
    private static EnforcementDataAccess enforcementDataAccess;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static EnforcementDataAccess getInstance(){
        if (enforcementDataAccess == null){
            enforcementDataAccess = new EnforcementDataAccess();
        }
        return enforcementDataAccess;
    }

    /**
     * Deletes one evidence entry by id under the key "id". The reply text is returned unchecked,
     * so the caller must decide from it whether the deletion succeeded.
     */
    public String deleteEvidence(String evidenceId){
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("id", evidenceId);
        String url = "http://203.0.113.10:9010/zlt/evidence/delete";
        System.out.println("delete evidence url is "+url+" paramMap is "+paramMap.toString());
        // Starts as null and is reassigned only by a successful post. The catch block always
        // throws, so a null returned here can only come from the client itself.
        String result = null;
        try {
            result = HttpRequestClient.getInstance().post(url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
            // The original exception is kept as the cause while being turned into an unchecked
            // one, so the method needs no throws clause. The stack trace and log call run first,
            // so the failure is recorded even if the caller swallows the exception.
            throw new RuntimeException(e);
        }
        System.out.println("delete evidence result is "+result+"\n");
        return result;
    }

    public String deleteExhibit(String exhibitId){
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("id", exhibitId);
        String url = "http://203.0.113.10:9010/zlt/items/delete";
        System.out.println("delete item url is "+url+" paramMap is "+paramMap.toString());
        String result = null;
        try {
            result = HttpRequestClient.getInstance().post(url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
            throw new RuntimeException(e);
        }
        System.out.println("delete item result is "+result+"\n");
        return result;
    }

    /**
     * Unlike the two deletes above, this one sends its argument under the key "recordId" rather
     * than "id".
     */
    public String deleteEnforcement(String recordId){
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("recordId", recordId);
        String url = "http://203.0.113.10:9010/zlt/lawEnforcementRecord/delete";
        System.out.println("delete enforcement url is "+url+" paramMap is "+paramMap.toString());
        String result = null;
        try {
            result = HttpRequestClient.getInstance().post(url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
            throw new RuntimeException(e);
        }
        System.out.println("delete enforcement result is "+result+"\n");
        return result;
    }

    /**
     * The argument is sent under the key "recordId". The evidence, document and item lists all
     * filter by that same key, each at its own path.
     */
    public String getEvidenceList(String enforcementNetId){
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("recordId", enforcementNetId);
        String url = "http://203.0.113.10:9010/zlt/evidence/list";
        System.out.println("get evidence url is "+url+" paramMap is "+paramMap.toString());
        String result = null;
        try {
            result = HttpRequestClient.getInstance().post(url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
            throw new RuntimeException(e);
        }
        System.out.println("get evidence result is "+result+"\n");
        return result;
    }

    public String getDocumentList(String enforcementNetId){
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("recordId", enforcementNetId);
        String url = "http://203.0.113.10:9010/zlt/document/list";
        System.out.println("get document url is "+url+" paramMap is "+paramMap.toString());
        String result = null;
        try {
            result = HttpRequestClient.getInstance().post(url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
            throw new RuntimeException(e);
        }
        System.out.println("get document result is "+result+"\n");
        return result;
    }

    public String getExhibitList(String enforcementNetId){
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("recordId", enforcementNetId);
        String url = "http://203.0.113.10:9010/zlt/items/list";
        System.out.println("get exhibit url is "+url+" paramMap is "+paramMap.toString());
        String result = null;
        try {
            result = HttpRequestClient.getInstance().post(url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
            throw new RuntimeException(e);
        }
        System.out.println("get exhibit result is "+result+"\n");
        return result;
    }

    /**
     * All four arguments go into the map unchanged: account as userId, patentState as patentType,
     * page as pageNum and limit as pageSize. No defaults are filled in, so a null argument becomes
     * a null map value, and how it is sent depends on HttpRequestClient.
     */
    public String getEnforcementList(String account,String patentState,String page,String limit){
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("userId", account);
        paramMap.put("patentType", patentState);
        paramMap.put("pageNum", page);
        paramMap.put("pageSize", limit);
        String url = "http://203.0.113.10:9010/zlt/lawEnforcementRecord/list";
        System.out.println("get enforcement url is "+url+" paramMap is "+paramMap.toString());
        String result = null;
        try {
            result = HttpRequestClient.getInstance().post(url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
            throw new RuntimeException(e);
        }
        System.out.println("get enforcement result is "+result+"\n");
        return result;
    }
}
