/*
 * Runs each enforcement server request as a background Task whose listener comes from the caller.
 * Every task reads its positional arguments and calls one method on the EnforcementDataAccess
 * singleton. It parses the JSON reply with fastjson into the matching mode class and returns it as
 * the single element of an Object array. If the request throws, the exception itself becomes that
 * single element, so whoever reads the result must check the element's type before using it.
 */
package com.prisarel.lawenforcement.impl;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welravio.framework.base.Impl;
import com.prisarel.lawenforcement.dataaccess.EnforcementDataAccess;
import com.prisarel.lawenforcement.mode.DeletedMode;
import com.prisarel.lawenforcement.mode.ServerDocumentMode;
import com.prisarel.lawenforcement.mode.ServerEnforcementsMode;
import com.prisarel.lawenforcement.mode.ServerEvidenceMode;
import com.prisarel.lawenforcement.mode.ServerExhibitMode;

/**
 * Groups the request tasks. The tasks are static nested classes, so they hold no reference to an
 * EnforcementImpl instance and can be built without one.
 */
public class EnforcementImpl extends Impl {

    /**
     * Hands the context to Impl unchanged; no other state is set here.
     */
    public EnforcementImpl(Context context) {
        super(context);
    }

    /**
     * Fetches one page of enforcement records and yields a ServerEnforcementsMode, or the
     * exception raised by the request.
     */
    public static class GetEnforcementListTask extends Task<String, String> {
        public GetEnforcementListTask(TaskListener taskListener) {
            super(taskListener);
        }

        @Override
        protected Object[] doInBackground(String... strings) {
            // Expects exactly four positional arguments in the order account (device id), record
            // type, page, page size, as getEnforcementList takes them. Fewer throws
            // ArrayIndexOutOfBoundsException before any request is made.
            String account = strings[0];
            String patentState  = strings[1];
            String page = strings[2];
            String limit = strings[3];
            String response;
            try {
                // Only the request is inside the try; the parse on the next lines runs outside it,
                // so a parse exception is not turned into an array element.
                response = EnforcementDataAccess.getInstance().getEnforcementList(account, patentState, page, limit);
            }catch (Exception e){
                return new Object[]{e};
            }
            ServerEnforcementsMode mode = JSONObject.parseObject(response, ServerEnforcementsMode.class);
            return new Object[]{mode};
        }
    }
    /**
     * Deletes an enforcement record. It takes Object arguments, but the first one must be a String
     * or the cast below throws ClassCastException.
     */
    public static class DeleteEnforcementTask extends Task<Object, Integer> {
        public DeleteEnforcementTask(TaskListener taskListener) {
            super(taskListener);
        }

        @Override
        protected Object[] doInBackground(Object... strings) {
            // Only the first argument is read; any extra arguments are ignored.
            String requestParam  = (String)strings[0];
            String response;
            try {
                response = EnforcementDataAccess.getInstance().deleteEnforcement(requestParam);
            }catch (Exception e){
                return new Object[]{e};
            }
            DeletedMode mode = JSONObject.parseObject(response, DeletedMode.class);
            return new Object[]{mode};
        }
    }

    /**
     * Requests the evidence list for one request parameter and parses it into ServerEvidenceMode.
     */
    public static class GetEvidenceListTask extends Task<String, String> {
        public GetEvidenceListTask(TaskListener taskListener) {
            super(taskListener);
        }

        @Override
        protected Object[] doInBackground(String... strings) {
            String requestParam  = strings[0];
            String response;
            try {
                response = EnforcementDataAccess.getInstance().getEvidenceList(requestParam);
            }catch (Exception e){
                return new Object[]{e};
            }
            ServerEvidenceMode mode = JSONObject.parseObject(response, ServerEvidenceMode.class);
            return new Object[]{mode};
        }
    }

    /**
     * Deletes evidence and parses the reply as the same DeletedMode used by the other delete
     * tasks.
     */
    public static class DeleteEvidenceTask extends Task<Object, Integer> {
        public DeleteEvidenceTask(TaskListener taskListener) {
            super(taskListener);
        }

        @Override
        protected Object[] doInBackground(Object... strings) {
            // The first argument must be a String, as in DeleteEnforcementTask.
            String requestParam  = (String)strings[0];
            String response;
            try {
                response = EnforcementDataAccess.getInstance().deleteEvidence(requestParam);
            }catch (Exception e){
                return new Object[]{e};
            }
            DeletedMode mode = JSONObject.parseObject(response, DeletedMode.class);
            return new Object[]{mode};
        }
    }

    /**
     * Requests the document list and parses it into ServerDocumentMode; only strings[0] is used.
     */
    public static class GetDocumentListTask extends Task<String, String> {
        public GetDocumentListTask(TaskListener taskListener) {
            super(taskListener);
        }

        @Override
        protected Object[] doInBackground(String... strings) {
            String requestParam  = strings[0];
            String response;
            try {
                response = EnforcementDataAccess.getInstance().getDocumentList(requestParam);
            }catch (Exception e){
                return new Object[]{e};
            }
            ServerDocumentMode mode = JSONObject.parseObject(response, ServerDocumentMode.class);
            return new Object[]{mode};
        }
    }

    /**
     * Requests the exhibit list and parses it into ServerExhibitMode; only strings[0] is used.
     */
    public static class GetExhibitListTask extends Task<String, String> {
        public GetExhibitListTask(TaskListener taskListener) {
            super(taskListener);
        }

        @Override
        protected Object[] doInBackground(String... strings) {
            String requestParam  = strings[0];
            String response;
            try {
                response = EnforcementDataAccess.getInstance().getExhibitList(requestParam);
            }catch (Exception e){
                return new Object[]{e};
            }
            ServerExhibitMode mode = JSONObject.parseObject(response, ServerExhibitMode.class);
            return new Object[]{mode};
        }
    }
    /**
     * Deletes an exhibit; it follows the same cast and error rules as the other delete tasks.
     */
    public static class DeleteExhibitTask extends Task<Object, Integer> {
        public DeleteExhibitTask(TaskListener taskListener) {
            super(taskListener);
        }

        @Override
        protected Object[] doInBackground(Object... strings) {
            String requestParam  = (String)strings[0];
            String response;
            try {
                response = EnforcementDataAccess.getInstance().deleteExhibit(requestParam);
            }catch (Exception e){
                return new Object[]{e};
            }
            DeletedMode mode = JSONObject.parseObject(response, DeletedMode.class);
            return new Object[]{mode};
        }
    }

}
