/*
 * Sends a user's collection actions to a remote server as form posts: add, delete, existence check
 * and paged list. The server's reply comes back as raw text with no parsing. One shared instance
 * comes from getInstance. The three overrides supply the default address, entity factory and XML
 * parser that the ServerDataAccess base uses for Patent records. Each request method builds a
 * parameter map, prints the address and parameters to standard output, posts through the shared
 * HttpRequestClient and prints the reply.
 */
package com.prisarel.collection.dataaccess;

import android.text.TextUtils;

import com.welravio.framework.dataaccess.ServerDataAccess;
import com.welravio.framework.net.HttpRequestClient;
import com.welravio.framework.parser.XmlParser;
import com.prisarel.patent.data.Patent;
import com.prisarel.patent.parser.PatentParser;

import java.util.HashMap;
import java.util.Map;

public class CollectionDataAccess extends ServerDataAccess<Patent> {

    private static CollectionDataAccess collectionDataAccess;

    public static CollectionDataAccess getInstance() {
        // Creates the instance on the first call and returns that same object on every later call.
        if (collectionDataAccess == null) {
            collectionDataAccess = new CollectionDataAccess();
        }
        return collectionDataAccess;
    }

    @Override
    protected String defaultUrl() {
        return "http://pss.example:8080/pss-mp/pos";
    }

    @Override
    public Patent createEntityInstance() {
        return new Patent();
    }

    @Override
    public XmlParser<Patent> getParser() {
        return new PatentParser();
    }

    /**
     * 创建收藏
     *
     * @param tags 可为null
     */
    public String collect(String userId, String dbId, String collectionType, String ID, String patName,
                          String applicant, String tags) throws Exception {
        // dbId is sent as pid and ID as an. tags is skipped only when null, so an empty string is
        // still sent.
        String collection_add_url = "http://203.0.113.10:9010/zlt/collection/add";
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", userId);
        paramMap.put("pid", dbId);
        paramMap.put("collectionType", collectionType);
        paramMap.put("an", ID);
        paramMap.put("patName", patName);
        paramMap.put("applicant", applicant);
        if (tags != null) {
            paramMap.put("tags", tags);
        }
        System.out.println("collection add url is " + collection_add_url + " paramMap is " + paramMap.toString());
        String resultString = null;
        try {
            // An exception from the post is printed and swallowed, so this method returns null on
            // a network failure instead of throwing, despite its throws clause.
            resultString = HttpRequestClient.getInstance().post(collection_add_url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("collection add result is " + resultString + "\n");
        return resultString;
    }

    /**
     * 删除收藏
     */
    public String cancelCollect(String collectionId) throws Exception {
        // Deletes a collection on the server by its collectionId and returns the reply text, or
        // null if the post threw.
        String collection_delte_url = "http://203.0.113.10:9010/zlt/collection/delete";
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("collectionId", collectionId);
        System.out.println("collection delete url is " + collection_delte_url + " paramMap is " + paramMap.toString());
        String resultString = null;
        try {
            resultString = HttpRequestClient.getInstance().post(collection_delte_url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("collection delete result is " + resultString + "\n");
        return resultString;
    }

    /**
     * 查看收藏是否存在
     */
    public String isCollectionExist(String userId, String ID) throws Exception {
        String isCollection_url = "http://203.0.113.10:9010/zlt/collection/isCollectionExist";
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", userId);
        // ID is sent under pid, the key that collect fills with dbId, not under an.
        paramMap.put("pid", ID);
        System.out.println(
                "collection isCollectionExist url is " + isCollection_url + " paramMap is " + paramMap.toString());
        String resultString = null;
        try {
            resultString = HttpRequestClient.getInstance().post(isCollection_url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("collection isCollectionExist result is " + resultString + "\n");
        return resultString;
    }

    /**
     * 查询收藏列表
     *
     * @param ID      可不传
     * @param patName 可不传
     */
    public String getCollections(String userId, String collectionType,
                                 String ID, String patName, Integer pageNum, Integer pageSize) {
        String collection_query_url = "http://203.0.113.10:9010/zlt/collection/list";
        // Object values let pageNum and pageSize go in as Integers beside the String parameters.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("collectionType", collectionType);
        // TextUtils.isEmpty is true for both null and "", so either value leaves this filter out.
        // pageNum and pageSize are dropped only when null, so a pageNum of 0 is still sent.
        if (!TextUtils.isEmpty(ID)) {
            paramMap.put("an", ID);
        }
        if (!TextUtils.isEmpty(patName)) {
            paramMap.put("patName", patName);
        }
        if (pageNum != null) {
            paramMap.put("pageNum", pageNum);
        }
        if (pageSize != null) {
            paramMap.put("pageSize", pageSize);
        }
        System.out.println(
                "collection list url is " + collection_query_url + " paramMap is " + paramMap.toString());
        String resultString = null;
        try {
            // As in the other request methods, a failed post leaves resultString null, and that
            // null is what the caller receives.
            resultString = HttpRequestClient.getInstance().post(collection_query_url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("collection list result is " + resultString + "\n");
        return resultString;
    }

}
