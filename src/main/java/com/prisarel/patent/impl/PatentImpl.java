/*
 * Builds patent search expressions and runs the app's patent requests as background tasks. Each
 * task takes its input from execute and calls the matching method on the shared PatentDataAccess
 * instance. It returns an Object array to its listener: either the exception thrown by the
 * request, alone at index 0, or the model parsed from the JSON reply with fastjson. Listeners tell
 * the two apart by checking whether the first element is an Exception, as PatentPayInfoFragment
 * does. getExpression does not depend on the tasks and only formats a query string.
 */
package com.prisarel.patent.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.welravio.framework.base.Impl;
import com.prisarel.patent.dataaccess.PatentDataAccess;
import com.prisarel.patent.mode.PatentDetailMode;
import com.prisarel.patent.mode.PatentImageSearchMode;
import com.prisarel.patent.mode.PatentLawStatusMode;
import com.prisarel.patent.mode.PatentPayInfoModel;
import com.prisarel.patent.mode.PatentPdfUrlMode;
import com.prisarel.patent.mode.PatentSearchStatisticsMode;
import com.prisarel.patent.mode.PatentsMode;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 专利操作实现。
 */
public class PatentImpl extends Impl {
    /**
     * 创建 {@link com.prisarel.patent.impl.PatentImpl} 并使用给定的上下文赋值。
     *
     * @param context 要赋值的上下文。
     */
    public PatentImpl(Context context) {
        super(context);
    }

    /**
     * 获取查询表达式,默认查询：申请号、申请人、关键词、名称、摘要和说明、权利要求书。
     *
     * @param keywords 关键字。
     * @return 表达式
     */
    public static String getExpression(String keywords) {
        // Spaces are removed first, so every clause below uses the compacted keywords; a null
        // argument throws here.
        if(keywords.contains(" ")) keywords=keywords.replace(" ","");
        String patentCode = null;
        // The pattern also matches an empty string, which goes to the length check below like any
        // short digit-only input.
        if (Pattern.compile("[0-9]*").matcher(keywords).matches()) {
            String sTempCode1 = "";
            String sTempCode2 = "";
            // For digit-only input of two or more characters this always holds, so a dot goes
            // before the last digit: "2019101234567" gives "201910123456.7" in sTempCode1 and
            // keeps "2019101234567" in sTempCode2.
            if (keywords.length() >= 2 && keywords.charAt(keywords.length() - 2) != '.') {//申请号没有小数点的时候。
                StringBuilder tempStringBuilder = new StringBuilder(keywords);
                tempStringBuilder.insert(keywords.length() - 1, '.');
                sTempCode1 = tempStringBuilder.toString();
                sTempCode2 = keywords;
            } else {
                sTempCode1 = keywords;
                sTempCode2 = keywords.replace(".", "");
            }
            // "%%" in the format yields a literal percent sign, so the example becomes
            // "申请号=CN%2019101234567% or 申请号=CN%201910123456.7%".
            sTempCode1 = String.format("CN%%%1$s%%", sTempCode1);
            sTempCode2 = String.format("CN%%%1$s%%", sTempCode2);
            patentCode = String.format("申请号=%1$s or 申请号=%2$s", sTempCode2, sTempCode1);
        } else if (!Pattern.compile("[\\u4e00-\\u9fa5]").matcher(keywords).find()) {
            String upperCode = keywords.toUpperCase();
            // Example: "zl2019" becomes "ZL2019", then "CN2019%", giving "申请号=CN2019%"; "ABC"
            // contains neither CN nor ZL and gives "申请号=ABC" with no wildcard.
            if (upperCode.contains("CN") || upperCode.contains("ZL")) {
                if(upperCode.contains("ZL")) upperCode = upperCode.replace("ZL", "CN");
                upperCode = String.format("%1$s%%", upperCode);
            }
            patentCode = String.format("申请号=%1$s", upperCode);
        }
        // The five field clauses are always added, joined with " or ", using the space-free
        // keywords in their original case rather than the upper-cased form.
        String bstJoint = String.format("申请人=%1$s", keywords) + " or " + String.format("关键词=%1$s", keywords) + " or " + String.format("名称=%1$s", keywords) + " or " + String.format("摘要和说明=%1$s", keywords)+" or " + String.format("权利要求书=%1$s", keywords);
        if (patentCode != null) {
            patentCode = patentCode + " or " + bstJoint;
        } else {
            patentCode = bstJoint;
        }
        return patentCode;
    }

    /**
     * 加载图片专利查询任务。
     */
    public static class LoadPatentByImgTask extends Impl.Task<File, Integer> {

        /**
         * 创建 {@link com.prisarel.patent.impl.PatentImpl.LoadPatentByImgTask} 任务。
         *
         * @param listener 监听器。
         */
        public LoadPatentByImgTask(Impl.TaskListener listener) {
            super(listener);
        }

        @Override
        protected Object[] doInBackground(File... patents) {
            File patentPath = patents[0];
            String resultJson;
            try {
                // A request failure is returned as the only element instead of a model, which
                // listeners detect by type.
                resultJson = PatentDataAccess.getInstance().patentSearchByImage(patentPath);
            } catch (Exception ex) {
                ex.printStackTrace();
                return new Object[]{ex};
            }
            PatentImageSearchMode result = null;
            try {
                // A parse failure is swallowed, so the listener receives a single null element
                // rather than an exception.
                result = JSONObject.parseObject(resultJson, PatentImageSearchMode.class);
            } catch (Exception e) {
                // 解析失败时返回 null。
            }
            return new Object[]{result};
        }
    }
    /**
     * 加载专利列表任务。
     */
    public static class LoadPatentsTask extends Impl.Task<Object, Integer> {

        /**
         * 创建 {@link LoadPatentsTask} 任务。
         *
         * @param listener 监听器。
         */
        public LoadPatentsTask(TaskListener listener) {
            super(listener);
        }

        @Override
        protected Object[] doInBackground(Object... objects) {
            // Arguments are positional: keyword String, two ints for the maximum number and page
            // size, and the expression String. A fifth String is optional and stays null when
            // absent. Wrong types throw ClassCastException before any request is made.
            String sKeyWord = (String) objects[0];
            int sMaxNum = (int) objects[1];
            int sPageSize = (int) objects[2];
            String sBstSearch = (String) objects[3];
            String mFiledId = null;
            if (objects.length > 4) {
                mFiledId = (String) objects[4];
            }
            String resultJson;
            try {
                resultJson = PatentDataAccess.getInstance().getPatents(sKeyWord, sMaxNum, sPageSize, sBstSearch, mFiledId);
            } catch (Exception ex) {
                return new Object[]{ex};
            }
            PatentsMode result;
            // A null reply or the timeout text becomes a model with error code "408", so the
            // listener still receives a model rather than null.
            if (resultJson == null || TextUtils.equals("请求超时", resultJson)) {
                result = new PatentsMode();
                result.setErrorCode("408");
                result.setErrorDesc("请求超时");
            } else {
                result = JSONObject.parseObject(resultJson, PatentsMode.class);
            }

            // The keyword and expression are echoed back at indexes 1 and 2, so the listener can
            // match the page to its search; index 3 is always null.
            return new Object[]{result, sKeyWord, sBstSearch, null};
        }
    }

    /**
     * 加载专利任务。
     */
    public static class LoadPatentTask extends Impl.Task<String, Integer> {

        /**
         * 创建 {@link com.prisarel.patent.impl.PatentImpl.LoadPatentTask} 任务。
         *
         * @param listener 监听器。
         */
        public LoadPatentTask(Impl.TaskListener listener) {
            super(listener);
        }

        @Override
        protected Object[] doInBackground(String... patents) {
            String patent = patents[0];
            String resultJson;
            try {
                resultJson = PatentDataAccess.getInstance().getPatent(patent);
            } catch (Exception ex) {
                ex.printStackTrace();
                return new Object[]{ex};
            }
            // Unlike the image task, a parse failure here is not caught inside this method.
            PatentDetailMode result = JSONObject.parseObject(resultJson, PatentDetailMode.class);
            return new Object[]{result};
        }
    }


    /***
     * 加载专利检索统计信息任务。
     */
    public static class LoadPatentStatisticsTask extends Impl.Task<String, Integer> {
        /**
         * 创建 {@link com.prisarel.patent.impl.PatentImpl.LoadPatentStatisticsTask} 任务。
         *
         * @param listener 监听器。
         */
        public LoadPatentStatisticsTask(Impl.TaskListener listener) {
            super(listener);
        }

        @Override
        protected Object[] doInBackground(String... keywords) {
            String keyword = keywords[0];
            String resultJson;
            try {
                resultJson = PatentDataAccess.getInstance().getPatentSearchStatistics(keyword);
            } catch (Exception ex) {
                return new Object[]{ex};
            }
            PatentSearchStatisticsMode result = null;
            // Only a reply that contains "{" is parsed; any other reply yields a single null
            // element.
            if (resultJson.contains("{")) {
                result = JSONObject.parseObject(resultJson, PatentSearchStatisticsMode.class);
            }
            return new Object[]{result};
        }
    }

    /**
     * 加载法律状态任务。
     */
    public static class LoadPatentLawStatusTask extends Impl.Task<String, Integer> {

        /**
         * 创建 {@link PatentImpl.LoadPatentLawStatusTask} 任务。
         *
         * @param listener 监听器。
         */
        public LoadPatentLawStatusTask(Impl.TaskListener listener) {
            super(listener);
        }

        @Override
        protected Object[] doInBackground(String... ano) {
            String sSearchCode = ano[0];
            String mResultJson;
            try {
                mResultJson = PatentDataAccess.getInstance().getPatentLawStatus(sSearchCode);
            } catch (Exception ex) {
                ex.printStackTrace();
                return new Object[]{ex};
            }
            // Parsed without a try block, like LoadPatentTask, so a malformed reply is not turned
            // into a returned exception.
            PatentLawStatusMode result = JSONObject.parseObject(mResultJson, PatentLawStatusMode.class);
            return new Object[]{result};
        }
    }

    /**
     * 加载PDF下载链接
     */
    public static class LoadPatentPdfTask extends Impl.Task<String, Integer> {

        /**
         * 加载PDF下载链接
         *
         * @param listener 监听器。
         */
        public LoadPatentPdfTask(Impl.TaskListener listener) {
            super(listener);
        }

        @Override
        protected Object[] doInBackground(String... anos) {
            String ano = anos[0];
            String mResultJson;
            try {
                mResultJson = PatentDataAccess.getInstance().getPatentPdfURL(ano);
            } catch (Exception ex) {
                ex.printStackTrace();
                return new Object[]{ex};
            }
            PatentPdfUrlMode result = JSONObject.parseObject(mResultJson, PatentPdfUrlMode.class);
            return new Object[]{result};
        }
    }

    /**
     * 加载专利缴费信息任务。
     */
    public static class LoadPatentPayInfoTask extends Impl.Task<String, Integer> {

        /**
         * 创建 {@link PatentImpl.LoadPatentPayInfoTask} 任务。
         *
         * @param listener 监听器。
         */
        public LoadPatentPayInfoTask(Impl.TaskListener listener) {
            super(listener);
        }

        @Override
        protected Object[] doInBackground(String... ano) {
            // The argument is the application number that PatentPayInfoFragment passes to execute.
            String code = ano[0];
            String mResultJson;
            try {
                mResultJson = PatentDataAccess.getInstance().getPatentPayInfo(code);
            } catch (Exception ex) {
                ex.printStackTrace();
                return new Object[]{ex};
            }
            PatentPayInfoModel result = null;
            // A null reply or the timeout text yields a single null element; checkTaskResult in
            // PatentPayInfoFragment lets it pass, and the fragment then shows its no-data message.
            if (mResultJson != null && !TextUtils.equals("请求超时", mResultJson)) {
                result = JSONObject.parseObject(mResultJson, PatentPayInfoModel.class);
            }
            return new Object[]{result};
        }
    }
}
