/*
 * Collects up to seven geographical-indication search conditions, turns the filled ones into one
 * query expression and runs the first page of results. A successful response opens
 * GeographyListActivity, passing the expression, the total and the records as JSON. Error code
 * 100009 opens an authorization dialog, and any other error shows the server message. The title
 * bar also leads to search history and to collections.
 */
package com.prisarel.geography;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.prisarel.collection.MyCollectionActivity;
import com.prisarel.geography.impl.GeographyImpl;
import com.prisarel.geography.mode.GeographiesMode;
import com.prisarel.geography.mode.GeographyMode;
import com.prisarel.patent.R;
import com.prisarel.searchhistory.SearchHistoryActivity;

import java.util.List;

/**
 * 地理标志的查询（先检索, 再到结果列表页查看, 然后再进入详情页查看)
 */
public class GeographySearchActivity extends Activity {

    /**
     * onPostExecute acts only when the finished task is this one; results of any other task are
     * ignored.
     */
    private GeographyImpl.LoadGeographiesTask loadGeographiesTask;

    /**
     * One box per search condition; onClick reads them all and the reset button clears them all.
     */
    private EditText etName;
    private EditText etArea;
    private EditText etPno;
    private EditText etPd;
    private EditText etAro;
    private EditText etScope;
    private EditText etApprovedEnterprise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geography_search);
        initUi();
    }

    @Override
    protected void initUi() {
        super.initUi();
        // 基础控件变量
        NormalTitleBar titleBar = findViewById(R.id.title_bar);
        // 搜索条件相关控件
        etName = findViewById(R.id.et_name);
        LinearLayout llName = findViewById(R.id.ll_name);
        etArea = findViewById(R.id.et_area);
        LinearLayout llArea = findViewById(R.id.ll_area);
        etPno  = findViewById(R.id.et_pno);
        LinearLayout llPno  = findViewById(R.id.ll_pno);
        etPd   = findViewById(R.id.et_pd);
        LinearLayout llPd   = findViewById(R.id.ll_pd);
        etAro  = findViewById(R.id.et_aro);
        LinearLayout llAro  = findViewById(R.id.ll_aro);
        etScope= findViewById(R.id.et_scope);
        LinearLayout llScope= findViewById(R.id.ll_scope);
        etApprovedEnterprise = findViewById(R.id.et_approved_enterprise);
        LinearLayout llApprovedEnterprise = findViewById(R.id.ll_approved_enterprise);
        Button btnSearch = findViewById(R.id.btn_search);
        Button btnReset = findViewById(R.id.btn_reset);

        titleBar.setTitleBarListener(new NormalTitleBar.TitleBarListener() {

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onBtnOneClick() {
                Intent intent = new Intent(GeographySearchActivity.this, SearchHistoryActivity.class);
                // Both title-bar buttons pass "current" = 2 to the screen they open.
                intent.putExtra("current", 2);
                startActivity(intent);
            }

            @Override
            public void onBtnTwoClick() {
                Intent intent = new Intent(GeographySearchActivity.this, MyCollectionActivity.class);
                intent.putExtra("current", 2);
                startActivity(intent);
            }
        });
        btnSearch.setOnClickListener(this);
        btnReset.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; this method then checks only the two buttons it
        // registered.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_reset) {
                etName.setText(null);
                etArea.setText(null);
                etPno.setText(null);
                etPd.setText(null);
                etAro.setText(null);
                etScope.setText(null);
                etApprovedEnterprise.setText(null);
        } else if (id == R.id.btn_search) {
                Editable nameText = etName.getText();
                Editable areaText = etArea.getText();
                Editable pnoText  = etPno.getText();
                Editable pdText   = etPd.getText();
                Editable aroText  = etAro.getText();
                Editable scopeText = etScope.getText();
                Editable approvedEnterpriseText = etApprovedEnterprise.getText();
                // An empty box is passed as null, so generateExpression skips that condition.
                String expression = generateExpression(
                        TextUtils.isEmpty(nameText) ? null : nameText.toString(),
                        TextUtils.isEmpty(areaText) ? null : areaText.toString(),
                        TextUtils.isEmpty(pnoText) ? null : pnoText.toString(),
                        TextUtils.isEmpty(pdText) ? null : pdText.toString(),
                        TextUtils.isEmpty(aroText) ? null : aroText.toString(),
                        TextUtils.isEmpty(scopeText) ? null : scopeText.toString(),
                        TextUtils.isEmpty(approvedEnterpriseText) ? null : approvedEnterpriseText.toString());
                loadGeographies(expression);
        }
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        startProgressBar();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] results) {

        stopProgressBar();

        if (task.equals(loadGeographiesTask)) {

            GeographiesMode mode = (GeographiesMode) results[0];
            // The task returns the expression as its second result, and the list screen receives
            // that value to reuse for paging and history.
            String expression = (String) results[1];
            String errorCode = mode.getErrorCode();
            String errorDesc = mode.getErrorDesc();
            String totalResult = mode.getTotal();
            int total = 0;
            // "000000" means success; a missing context shows a no-data dialog and stays on this
            // screen.
            if (errorCode.equals("000000")) {
                GeographiesMode.ContextMode context = mode.getContext();
                if (context == null) {
                    UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
                    return;
                }
                List<GeographyMode> geographiesList = context.getRecords();
                // A blank total is passed on as 0; a non-numeric one would throw
                // NumberFormatException.
                if (!TextUtils.isEmpty(totalResult)) {
                    total = Integer.parseInt(totalResult);
                }
                goGeographyList(expression, total, geographiesList);
            } else if (errorCode.equals("100009")) {
                UiUtils.showAuthorizationByManualDialog(this);
            } else {
                UiUtils.getAlertDialog(this, errorDesc).show();
            }
        }
    }
    
    @Override
    protected void stopAllTask() {
        // Cancels only the search task, since it is the only task this screen starts.
        if (loadGeographiesTask != null) {
            loadGeographiesTask.cancel(true);
        }
    }
    
    private void goGeographyList(String expression, int total, List<GeographyMode> geographyList) {
        Intent intent = new Intent(this, GeographyListActivity.class);
        intent.putExtra("total", total);
        intent.putExtra("expression", expression);
        // The records travel as a JSON array string, which the list screen decodes with
        // parseArray.
        intent.putExtra("geographies", JSON.toJSONString(geographyList));
        startActivity(intent);
    }

    private void loadGeographies(String expression) {
        // A null expression means every box was empty; a dialog is shown instead of a request.
        if (TextUtils.isEmpty(expression)) {
            UiUtils.getAlertDialog(this, R.string.txt_no_search_input).show();
            return;
        }
        loadGeographiesTask = new GeographyImpl.LoadGeographiesTask(this);
        // The search always asks for page 1 with 10 rows per page.
        loadGeographiesTask.execute(expression, 1, 10);
    }

    private String generateExpression(String name,String area, String pno, String pd,
                                      String aro, String scope, String approvedEnterprise) {
        // Conditions are added in a fixed order. Each one after the first is preceded by " and ",
        // because the builder is checked for content before appending.
        StringBuilder stringBuilder = new StringBuilder();
        // 产品名称检索条件
        if (!TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(" and ");
                stringBuilder.append("产品名称=");
            } else {
                stringBuilder.append("产品名称=");
            }
            stringBuilder.append(name);
        }
        // 所在地域检索条件
        if (!TextUtils.isEmpty(area)) {
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(" and ");
                stringBuilder.append("所在地域=");
            } else {
                stringBuilder.append("所在地域=");
            }
            stringBuilder.append(area);
        }
        // 公告号
        if (!TextUtils.isEmpty(pno)) {
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(" and ");
                stringBuilder.append("公告号=");
            } else {
                stringBuilder.append("公告号=");
            }
            stringBuilder.append(pno);
        }
        // 公告时间
        if (!TextUtils.isEmpty(pd)) {
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(" and ");
                stringBuilder.append("公告时间=");
            } else {
                stringBuilder.append("公告时间=");
            }
            stringBuilder.append(pd);
        }
        // 申请人
        if (!TextUtils.isEmpty(aro)) {
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(" and ");
                stringBuilder.append("申请人全称=");
            } else {
                stringBuilder.append("申请人全称=");
            }
            stringBuilder.append(aro);
        }
        // 保护范围
        if (!TextUtils.isEmpty(scope)) {
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(" and ");
                stringBuilder.append("保护范围=");
            } else {
                stringBuilder.append("保护范围=");
            }
            stringBuilder.append(scope);
        }
        // 核准企业名称
        if (!TextUtils.isEmpty(approvedEnterprise)) {
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(" and ");
                stringBuilder.append("核准企业名称=");
            } else {
                stringBuilder.append("核准企业名称=");
            }
            stringBuilder.append(approvedEnterprise);
        }
        // With no condition filled, null is returned so that loadGeographies refuses the search
        // rather than sending the type filter alone.
        if (TextUtils.isEmpty(stringBuilder)) {
            return null;
        }
        // The data-type filter is always added last. For example, name "茶" and applicant "合作社"
        // give "产品名称=茶 and 申请人全称=合作社 and DATATYPE=原产地地理标志".
        stringBuilder.append(" and ");
        stringBuilder.append("DATATYPE=原产地地理标志");
        return stringBuilder.toString();
    }
}
