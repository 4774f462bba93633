/*
 * Runs the law requests off the UI thread and turns their JSON text into response objects. It also
 * offers a helper that builds a seven-clause OR filter from one query. Each task returns an Object
 * array whose first element is either the parsed response or the exception that stopped the
 * request.
 */
package com.prisarel.system.laws.impl;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welravio.framework.base.Impl;
import com.prisarel.system.laws.dataaccess.LawDataAccess;
import com.prisarel.system.laws.mode.LawDetailMode;
import com.prisarel.system.laws.mode.LawsMode;

public class LawImpl extends Impl {
    public LawImpl(Context context) {
        super(context);
    }

    /**
     * All spaces are removed first, so "a b" becomes "ab", and the result is "产品名称=ab or 所在地域=ab
     * or …" with seven clauses in a fixed order.
     */
    public static String getExpression(String query) {
        if (query.contains(" "))
            query = query.replace(" ", "");
        String expression = "";
        final String appNoExpression = String.format("产品名称=%1$s",query),
                companyExpression = String.format("所在地域=%1$s",query),
                rightExpression = String.format("公告号=%1$s",query),
                requestNoExpression = String.format("公告时间=%1$s",query),
                requestNameExpression = String.format("申请人全称=%1$s",query),
                disPublishNoExpression = String.format("保护范围=%1$s",query),
                disTitleExpression = String.format("原企业名称=%1$s",query);
        expression += appNoExpression + " or " + companyExpression + " or " + rightExpression + " or "
                +requestNoExpression+" or "+requestNameExpression+" or "+disPublishNoExpression+" or "+disTitleExpression;
        return expression;
    }

    /**
     * Expects three arguments in order: the filter String, then the page and the page size as
     * Integers. It returns the LawsMode followed by the filter it used.
     */
    public static class LoadLawsTask extends Impl.Task<Object, Integer> {
        public LoadLawsTask(Impl.TaskListener listener) {
            super(listener);
        }

        @Override
        protected Object[] doInBackground(Object... args) {
            String expression = (String) args[0];
            int currentPage = (int) args[1], pageRow = (int) args[2];
            String result = null;
            try {
                result = LawDataAccess.getInstance().getLaws(expression, currentPage, pageRow);
            } catch (Exception e) {
                // The exception becomes the only result element instead of propagating out of the
                // background thread.
                return new Object[]{e};
            }

            LawsMode laws = JSONObject.parseObject(result, LawsMode.class);
            return new Object[]{laws, expression};
        }
    }

    /**
     * Takes the law's cid as its only argument and returns a one-element array holding the parsed
     * LawDetailMode.
     */
    public static class LoadLawTask extends Impl.Task<String, Integer> {
        public LoadLawTask(Impl.TaskListener listener) {
            super(listener);
        }

        @Override
        protected Object[] doInBackground(String... args) {
            String cid = args[0];
            String result = null;
            try {
                result = LawDataAccess.getInstance().getLaw(cid);
            } catch (Exception e) {
                e.printStackTrace();
                return new Object[]{e};
            }

            LawDetailMode law = JSONObject.parseObject(result, LawDetailMode.class);
            return new Object[]{law};
        }
    }
}
