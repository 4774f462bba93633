/*
 * Groups background tasks that call the collection data-access layer and turn its JSON replies
 * into model objects. Each task unpacks its parameters by index and cast, makes one call on the
 * shared CollectionDataAccess instance, and parses the reply with fastjson into a mode class. If
 * the call throws, the exception takes the place of the model as the single element of the result
 * array. A listener therefore receives either the parsed object or the exception.
 */
package com.prisarel.collection.impl;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welravio.framework.base.Impl;
import com.prisarel.collection.dataaccess.CollectionDataAccess;
import com.prisarel.collection.mode.CollectMode;
import com.prisarel.collection.mode.CollectionsMode;
import com.prisarel.collection.mode.IsCollectionExistMode;

/**
 * 收藏服务实现
 */
public class CollectionImpl extends Impl {

    public CollectionImpl(Context context) {
        super(context);
    }

    /**
     * 收藏任务
     */
    public static class CollectTask extends Task<Object, Integer> {

        public CollectTask(TaskListener taskListener) {
            super(taskListener);
        }

        @Override
        protected Object[] doInBackground(Object... params) {
            String userId = (String) params[0];
            String collectionType = (String) params[1];
            String pid = (String) params[2];
            String collectionTitle = (String) params[3];
            String publishDate = (String) params[4];
            String applicant = (String) params[5];
            String ls = (String) params[6];
            String jsonString;
            try {
                jsonString = CollectionDataAccess.getInstance().collect(userId, collectionType, pid,
                        collectionTitle, publishDate, applicant, ls);
            } catch (Exception e) {
                // The exception itself becomes the only result, so a listener gets it in place of
                // a CollectMode.
                return new Object[] {e};
            }
            // The reply is parsed only when the call returned without throwing.
            CollectMode cm = JSONObject.parseObject(jsonString, CollectMode.class);
            return new Object[] {cm};
        }
    }

    /**
     * Takes strings in the order pid, then type. It returns an IsCollectionExistMode parsed from
     * the reply, or the exception if the call throws.
     */
    public static class IsCollectionExistTask extends Task<String, Boolean> {

        /**
         * Instantiates a new Task with a task listener.
         *
         * @param taskListener the task listener
         */
        public IsCollectionExistTask(TaskListener taskListener) {
            super(taskListener);
        }

        @Override
        protected Object[] doInBackground(String... strings) {
            String pid = strings[0];
            String type = strings[1];
            String jsonString;
            try {
                jsonString = CollectionDataAccess.getInstance().isCollectionExist(pid, type);
            } catch (Exception e) {
                return new Object[] {e};
            }
            IsCollectionExistMode mode = JSONObject.parseObject(jsonString, IsCollectionExistMode.class);
            return new Object[] {mode};
        }
    }

    /**
     * 取消收藏任务
     */
    public static class CancelCollectTask extends Task<Object, Integer> {

        /**
         * The fragment passes itself here, so results arrive in its onPostExecute.
         */
        public CancelCollectTask(TaskListener taskListener) {
            super(taskListener);
        }

        @Override
        protected Object[] doInBackground(Object... params) {
            // Needs only the collection id at index 0, taken from the record that was
            // long-pressed.
            String collectionId = (String) params[0];
            String jsonString;
            try {
                jsonString = CollectionDataAccess.getInstance().cancelCollect(collectionId);
            } catch (Exception e) {
                return new Object[] {e};
            }
            // The reply is parsed into the same CollectMode as CollectTask, and the fragment
            // checks its status for "ok".
            CollectMode cm = JSONObject.parseObject(jsonString, CollectMode.class);
            return new Object[] {cm};
        }
    }

    /**
     * Takes six parameters: user id, type, pid and sort field as strings, then page number and
     * page size. The fragment passes null for pid and sort field.
     */
    public static class LoadCollectionsTask extends Task<Object, Integer> {

        public LoadCollectionsTask(TaskListener taskListener) {
            super(taskListener);
        }

        @Override
        protected Object[] doInBackground(Object... params) {
            String userId = (String) params[0];
            String collectionType = (String) params[1];
            String pid = (String) params[2];
            String sortField = (String) params[3];
            // Page number and page size must arrive as Integer objects; any other type here fails
            // the cast.
            Integer currentPage = (Integer) params[4];
            Integer pageSize = (Integer) params[5];
            String jsonString;
            try {
                jsonString = CollectionDataAccess.getInstance().getCollections(userId, collectionType, pid,
                        sortField, currentPage, pageSize);
            } catch (Exception e) {
                return new Object[] {e};
            }
            // Parsed into CollectionsMode, whose status, message and result list the fragment
            // reads.
            CollectionsMode csm = JSONObject.parseObject(jsonString, CollectionsMode.class);
            return new Object[] {csm};
        }
    }
}
