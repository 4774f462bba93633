/*
 * Runs the trademark data-access calls off the main thread and turns their JSON replies into mode
 * objects; it also offers two static helpers, one for building a search expression and one for
 * naming nice classes. Each nested task reads its typed inputs in doInBackground, calls the
 * TrademarkDataAccess singleton, and returns an Object array that reaches the listener's
 * onPostExecute as its result. If the call throws, the array holds the exception alone instead of
 * a parsed mode, so element 0 is not always a mode. Only the list and image searches replace a
 * missing or timed-out reply with a synthesized 408 result.
 */
package com.prisarel.trademark.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.welravio.framework.base.Impl;
import com.welravio.framework.dataaccess.DataAccessUtils;
import com.prisarel.App;
import com.prisarel.system.data.Setting;
import com.prisarel.trademark.dataaccess.TrademarkDataAccess;
import com.prisarel.trademark.mode.TrademarkDetailMode;
import com.prisarel.trademark.mode.TrademarkImageSearchMode;
import com.prisarel.trademark.mode.TrademarkProcessesMode;
import com.prisarel.trademark.mode.TrademarkSimilarGroupsMode;
import com.prisarel.trademark.mode.TrademarksMode;

import java.io.File;
import java.util.List;

public class TrademarkImpl extends Impl {

    public TrademarkImpl(Context context) {
        super(context);
    }

    public static String getExpression(String key) {

        // Every space is removed before formatting, so "ab c" is searched as "abc".
        if (key.contains(" ")) {
            key = key.replace(" ", "");
        }

        //商标名称/申请号/申请人名称/关键词/尼斯分类/类似群号
        String markName = "商标名称=%1$s";
        markName = String.format(markName, key);

        String applicationNo = "申请号=%1$s";
        applicationNo = String.format(applicationNo, key);

        String applicantName = "申请人名称=%1$s";
        applicantName = String.format(applicantName, key);

        String keyword = "关键词=%1$s";
        keyword = String.format(keyword, key);

        String niceClass = "尼斯分类=%1$s";
        niceClass = String.format(niceClass, key);

        String likepublic = "类似群号=%1$s";
        likepublic = String.format(likepublic, key);

        // The clauses are joined with " or " inside parentheses; for key "abc" the result is "(
        // 商标名称=abc or 申请号=abc or 申请人名称=abc or 关键词=abc or 类似群号=abc )".
        return "( " + markName + " or " + applicationNo + " or "
                + applicantName + " or " + keyword + " or " + likepublic+ " )";
    }

    /**
     * Turns a semicolon-separated list of nice class codes into the matching display texts from
     * the "trademarkNiceClass" settings, each text followed by a full-width semicolon.
     */
    public static String getNiceClassNames(String niceClassCode, App app) {
        List<Setting> niceClasss = null;

        try {
            niceClasss = app.getSettingDataAccess().getSettingsByCode("trademarkNiceClass");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If loading the settings threw or returned null, the result is the empty string.
        if (niceClasss == null) return "";

        String[] niceClassCodes = niceClassCode.split(";");
        String niceClassNames = "";

        for (int i = 0; i < niceClassCodes.length; i++) {
            String niceClass = niceClassCodes[i];

            // Single-character codes are padded to two characters, so "3" is looked up as "03";
            // longer codes are used as given.
            if (niceClass.length() == 1) {
                niceClass = String.format("0%1$s", niceClass);
            }

            Setting niceClassSetting = DataAccessUtils.findByKey(niceClasss, niceClass);
            // Codes with no matching setting are skipped, so for "3;99" with "99" unknown only the
            // text for "03" is added.
            if (niceClassSetting == null) continue;
            // Each name keeps its trailing "；", including the last one.
            niceClassNames += String.format("%1$s；", niceClassSetting.getString("text"));
        }

        return niceClassNames;
    }

    public static class LoadTrademarksTask extends Task<Object, Integer> {

        public LoadTrademarksTask(TaskListener taskListener) {
            super(taskListener);
        }

        /**
         * The inputs are the expression, the page index and the page size, plus an optional fourth
         * database id. The index and size must arrive as boxed Integers for the casts to succeed.
         */
        protected Object[] doInBackground(Object... inputs) {
            String EXP = (String) inputs[0];
            int PageIndex = (int) inputs[1];
            int PageSize = (int) inputs[2];
            String dbId = null;

            if (inputs.length > 3) dbId = (String) inputs[3];

            String result = null;

            try {
                result = TrademarkDataAccess.getInstance().getTrademarks(EXP, PageIndex, PageSize, dbId);
            } catch (Exception e) {
                return new Object[]{e};
            }

            TrademarksMode trademarksMode = null;
            // A null reply or the literal timeout text is turned into a mode with error code "408"
            // and that text as its description, instead of being parsed.
            if (result == null || TextUtils.equals("请求超时", result)) {
                trademarksMode = new TrademarksMode();
                trademarksMode.setErrorCode("408");
                trademarksMode.setErrorDesc("请求超时");
            } else {
                trademarksMode = JSONObject.parseObject(result, TrademarksMode.class);
            }

            // The expression is returned as element 1 next to the mode, so the listener receives
            // the query that produced the page.
            return new Object[]{trademarksMode, EXP};
        }

    }

    public static class LoadTrademarkByImgTask extends Task<File, Integer> {

        public LoadTrademarkByImgTask(TaskListener taskListener) {
            super(taskListener);
        }

        protected Object[] doInBackground(File... inputs) {
            final File image = inputs[0];
            String result = null;

            try {
                result = TrademarkDataAccess.getInstance().trademarkSearchByImg(image);
            } catch (Exception e) {
                e.printStackTrace();
                return new Object[]{e};
            }

            TrademarkImageSearchMode imageSearchMode = null;

            // Unlike the list search, an empty reply also counts as a timeout here, and 408 goes
            // into the integer status field.
            if (TextUtils.isEmpty(result) || TextUtils.equals(result, "请求超时")) {
                imageSearchMode = new TrademarkImageSearchMode();
                imageSearchMode.setStatus(408);
                imageSearchMode.setMessage("请求超时");
            } else {
                imageSearchMode = JSONObject.parseObject(result, TrademarkImageSearchMode.class);
            }

            return new Object[]{imageSearchMode};
        }
    }

    public static class LoadTrademarkTask extends Task<String, Integer> {

        public LoadTrademarkTask(TaskListener taskListener) {
            super(taskListener);
        }

        protected Object[] doInBackground(String... inputs) {
            final String id = inputs[0];
            String result = null;

            try {
                result = TrademarkDataAccess.getInstance().getTrademark(id);
            } catch (Exception e) {
                e.printStackTrace();
                return new Object[]{e};
            }

            // The reply is parsed as it is, with no timeout substitution.
            TrademarkDetailMode detailMode = JSONObject.parseObject(result, TrademarkDetailMode.class);
            return new Object[]{detailMode};
        }

    }

    public static class LoadTrademarkProcessesTask extends Task<String, Integer> {

        public LoadTrademarkProcessesTask(TaskListener taskListener) {
            super(taskListener);
        }

        protected Object[] doInBackground(String... inputs) {
            final String lbNo = inputs[0];
            String result = null;

            try {
                // The single input string is the lookup key; TrademarkProcessFragment supplies a
                // record's _id here.
                result = TrademarkDataAccess.getInstance().trademarkProcedure(lbNo);
            } catch (Exception e) {
                e.printStackTrace();
                return new Object[]{e};
            }

            TrademarkProcessesMode processesMode = JSONObject.parseObject(result, TrademarkProcessesMode.class);
            return new Object[]{processesMode};
        }

    }

    public static class LoadTrademarkSimilarGroupTask extends Task<Object, Integer> {

        public LoadTrademarkSimilarGroupTask(TaskListener taskListener) {
            super(taskListener);
        }

        protected Object[] doInBackground(Object... inputs) {
            // The inputs are the key, the page index and the page size, the last two as boxed
            // Integers.
            final String key = (String) inputs[0];
            final int pageIndex = (int) inputs[1];
            final int pageSize = (int) inputs[2];

            String result = null;

            try {
                result = TrademarkDataAccess.getInstance().trademarkSimilarGroup(key, pageIndex, pageSize);
            } catch (Exception e) {
                e.printStackTrace();
                return new Object[]{e};
            }

            TrademarkSimilarGroupsMode processesMode = JSONObject.parseObject(result, TrademarkSimilarGroupsMode.class);
            return new Object[]{processesMode};
        }

    }
}
