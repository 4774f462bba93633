/*
 * Runs a patent search screen with two side drawers and a search form built at run time. The start
 * drawer lists search fields and the end drawer lists patent sources, each as a two-column
 * checkbox grid backed by a Setting list whose "value" strings the user flips and saves through
 * SystemImpl.SaveSettingsTask. Each onResume, each finished save and each field reset rebuilds the
 * form from the available query conditions. The search button joins the filled-in form values into
 * an expression and runs PatentImpl.LoadPatentsTask. Its result in onPostExecute either opens
 * PatentListActivity with the records as JSON or shows a dialog.
 */
package com.prisarel.patent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.dataaccess.DataAccessUtils;
import com.prisarel.patent.adapter.PatentSearchFieldListAdapter;
import com.prisarel.patent.impl.PatentImpl;
import com.prisarel.patent.mode.PatentMode;
import com.prisarel.patent.mode.PatentsMode;
import com.prisarel.system.SystemImpl;
import com.prisarel.system.data.Setting;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clicks on the reset, confirm and search views reach onClick because they register this activity
 * as their listener; the two select-all boxes reach onCheckedChanged.
 */
public class PatentSearchActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    private DrawerLayout drawerLayout;
    /**
     * Backing list for the field grid: item clicks and select-all write here, and confirm saves
     * this list under "patentSearchField".
     */
    private List<Setting> patentSearchFields;
    /**
     * Backing list for the source grid, saved under "patentSource" on confirm.
     */
    private List<Setting> patentSources;
    /**
     * Conditions that become input rows of the form; initData reloads them and leaves the old list
     * in place if the load throws.
     */
    private List<Setting> queryConditions;
    private SettingAdapter fieldsSettingAdapter;
    private SettingAdapter librariesSettingAdapter;
    /**
     * Kept so stopAllTask can cancel it and onPostExecute can tell its result apart from a save
     * result.
     */
    private PatentImpl.LoadPatentsTask loadPatentsTask;
    private SystemImpl.SaveSettingsTask saveSettingTask;

    private String patentSource;
    private String expression;
    /**
     * Flipped on each change of the matching select-all box, whatever that box's new checked state
     * is.
     */
    private boolean checkedAllField = false;
    private boolean checkedAllLibraries = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patent_search);
        // initUi runs before initData; the form rows themselves are first built in onResume, which
        // Android calls after onCreate.
        initUi();
        initData();
    }

    private void initData() {
        try {
            queryConditions = SystemImpl.getAvailablePatentSearchField(getApp());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        drawerLayout = findViewById(R.id.drawer);
        CheckBox cb_check_all_fields = findViewById(R.id.cb_check_all_fields);
        RecyclerView rv_search_fields = findViewById(R.id.rv_search_fields);
        TextView tv_reset_fields = findViewById(R.id.tv_reset_fields);
        TextView tv_confirm_fields = findViewById(R.id.tv_confirm_fields);
        rv_search_fields.setLayoutManager(new GridLayoutManager(this, 2));
        fieldsSettingAdapter = new SettingAdapter();
        rv_search_fields.setAdapter(fieldsSettingAdapter);
        try {
            patentSearchFields = getApp().getSettingDataAccess().getSettingsByCode("patentSearchField");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both grids are filled only here and on reset, so a load that throws leaves the field
        // grid with whatever patentSearchFields held.
        fieldsSettingAdapter.setNewInstance(patentSearchFields);
        cb_check_all_fields.setOnCheckedChangeListener(this);
        tv_reset_fields.setOnClickListener(this);
        tv_confirm_fields.setOnClickListener(this);
        fieldsSettingAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // The flip reads the adapter's item but writes into the Setting with the same code
                // in patentSearchFields, the list that confirm saves.
                Setting setting = (Setting) baseQuickAdapter.getData().get(i);
                Setting settingTarget = DataAccessUtils.findByKey(patentSearchFields, setting.getCode());
                // parseBoolean gives true only for "true" in any case, so "true" becomes "false"
                // and "false", null or any other text becomes "true".
                settingTarget.set("value", String.valueOf(!Boolean.parseBoolean(setting.getValue())));
                baseQuickAdapter.notifyItemChanged(i);
            }
        });

        CheckBox cb_check_all_libraries = findViewById(
                R.id.cb_check_all_libraries);
        RecyclerView rv_search_libraries = findViewById(
                R.id.rv_search_libraries);
        TextView tv_reset_libraries = findViewById(R.id.tv_reset_libraries);
        TextView tv_confirm_libraries = findViewById(R.id.tv_confirm_libraries);
        rv_search_libraries.setLayoutManager(new GridLayoutManager(this, 2));
        librariesSettingAdapter = new SettingAdapter();
        rv_search_libraries.setAdapter(librariesSettingAdapter);
        try {
            patentSources = getApp().getSettingDataAccess().getSettingsByCode("patentSource");
        } catch (Exception e) {
            e.printStackTrace();
        }

        librariesSettingAdapter.setNewData(patentSources);
        cb_check_all_libraries.setOnCheckedChangeListener(this);
        tv_reset_libraries.setOnClickListener(this);
        tv_confirm_libraries.setOnClickListener(this);
        librariesSettingAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                Setting setting = (Setting) baseQuickAdapter.getData().get(i);
                // Same flip as the field grid, written into patentSources.
                Setting settingTarget = DataAccessUtils.findByKey(patentSources, setting.getCode());
                //更新value
                settingTarget.set("value", String.valueOf(!Boolean.parseBoolean(setting.getValue())));
                baseQuickAdapter.notifyItemChanged(i);
            }
        });
        NormalTitleBar titleBar = findViewById(R.id.title_bar);

        // Button one opens the start (fields) drawer and button two the end (sources) drawer.
        titleBar.setTitleBarListener(new NormalTitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onBtnOneClick() {
                drawerLayout.openDrawer(GravityCompat.START);
            }

            @Override
            public void onBtnTwoClick() {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });
        View btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        // The new value comes from the stored flag, not isCheck: with the flag false, the first
        // change sets every item to "true" and sets the flag, and the next sets all to "false".
        switch (compoundButton.getId()) {
            case R.id.cb_check_all_fields:
                for (Setting setting : patentSearchFields) {
                    setting.set("value", String.valueOf(!checkedAllField));
                }
                checkedAllField = !checkedAllField;
                // The whole grid is rebound because every item's value changed.
                fieldsSettingAdapter.replaceData(patentSearchFields);
                fieldsSettingAdapter.notifyDataSetChanged();
                break;
            case R.id.cb_check_all_libraries:
                for (Setting setting : patentSources) {
                    setting.set("value", String.valueOf(!checkedAllLibraries));
                }
                checkedAllLibraries = !checkedAllLibraries;
                librariesSettingAdapter.replaceData(patentSources);
                librariesSettingAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading before rebuilding lets the form pick up field changes saved elsewhere before
        // the activity came back.
        initData();
        showPatentSearchField();
    }

    /**
     * 动态显示专利检索条件
     */
    private void showPatentSearchField() {
        LinearLayout ll_search_condition = findViewById(R.id.ll_search_condition);
        // Clearing first keeps exactly one ListView in the container, which buildWhereClause
        // walks.
        ll_search_condition.removeAllViews();
        int maxLength = (int) getTextMaxLength(queryConditions);
        PatentSearchFieldListAdapter patentSearchFieldListAdapter = new PatentSearchFieldListAdapter(
                PatentSearchActivity.this, queryConditions, R.layout.item_patent_search_field);
        ListView lv = new ListView(PatentSearchActivity.this);
        lv.setBackgroundColor(Color.WHITE);
        lv.setVerticalScrollBarEnabled(false);
        lv.setCacheColorHint(0);
        // Label width is the widest condition text plus 6 px; widths of 48.5 and 64.0 px give 64
        // after the cast and a label width of 70.
        patentSearchFieldListAdapter.setLabelViewWidth(maxLength + 6);
        // Each row is counted as 45 dp in pixels plus 1; if dip2px gives 90, a row is 91 px and
        // four conditions give a height of 364.
        int dis = UiUtils.dip2px(PatentSearchActivity.this, 45);
        dis += 1;
        final int height = dis * patentSearchFieldListAdapter.getCount();
        // The fixed height makes the ListView tall enough for all its rows at that size instead of
        // leaving it to its own measurement.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        lv.setLayoutParams(layoutParams);
        lv.setDivider(null);
        lv.setAdapter(patentSearchFieldListAdapter);
        ll_search_condition.addView(lv);
    }

    /**
     * Measures each condition's text with the paint of a 16 sp TextView and returns the widest in
     * pixels, or 0 for an empty list.
     */
    private float getTextMaxLength(List<Setting> queryConditions) {
        float maxLength = 0;
        TextView tv = new TextView(PatentSearchActivity.this);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        Paint p = tv.getPaint();
        for (int i = 0; i < queryConditions.size(); i++) {
            float l = p.measureText(queryConditions.get(i).getText());
            if (l > maxLength) {
                maxLength = l;
            }
        }
        return maxLength;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_confirm_fields:
                // Saves the field selection; when the task finishes, onPostExecute reloads the
                // conditions and rebuilds the form.
                saveSettingTask = new SystemImpl.SaveSettingsTask(this);
                saveSettingTask
                        .execute("patentSearchField", patentSearchFields, getApp());
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.tv_reset_fields:
                try {
                    // Reloading from the setting data access replaces the in-memory list that
                    // toggles had written to.
                    patentSearchFields = getApp().getSettingDataAccess().getSettingsByCode("patentSearchField");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fieldsSettingAdapter.setNewData(
                        patentSearchFields);
                fieldsSettingAdapter.notifyDataSetChanged();
                // The form is rebuilt as well, since the available conditions follow the field
                // settings.
                initData();
                showPatentSearchField();
                break;
            case R.id.btn_search:
                requestPatents();
                break;
            case R.id.tv_confirm_libraries:
                drawerLayout.closeDrawer(GravityCompat.END);
                // Saves the source selection; the form is rebuilt again when this task reports
                // back.
                saveSettingTask = new SystemImpl.SaveSettingsTask(this);
                saveSettingTask.execute("patentSource", patentSources, getApp());
                drawerLayout.closeDrawer(GravityCompat.END);
                break;
            case R.id.tv_reset_libraries:
                try {
                    // Reset of sources reloads only the grid; the form does not depend on this
                    // list.
                    patentSources = getApp().getSettingDataAccess().getSettingsByCode("patentSource");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                librariesSettingAdapter.setNewData(patentSources);
                librariesSettingAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void requestPatents() {
        // Any running load or save is cancelled before a new search starts.
        stopAllTask();
        loadPatentsTask = new PatentImpl.LoadPatentsTask(PatentSearchActivity.this);
        expression = buildWhereClause();
        // An empty expression means no form row had text, so only a dialog is shown and the task
        // is never executed.
        if (expression.equals("")) {
            UiUtils.getAlertDialog(PatentSearchActivity.this, R.string.txt_no_search_input).show();
        } else {
            // The source string is read from stored settings at search time, so unsaved toggles in
            // the source grid do not count.
            patentSource = SystemImpl.getPatentSourceString(getApp());
            // Expression and source also come back in the result, letting onPostExecute pass them
            // on to the list screen.
            loadPatentsTask.execute(expression, 1, 10, patentSource);
        }
    }

    /**
     * 根据输入的检索条件拼接检索表达式
     */
    private String buildWhereClause() {
        LinearLayout ll_search_condition = findViewById(R.id.ll_search_condition);
        String where = "";
        // Only ListView children are read; their adapter exposes the EditText of each condition
        // row.
        for (int i = 0; i < ll_search_condition.getChildCount(); i++) {
            View itemView = ll_search_condition.getChildAt(i);
            if (itemView instanceof ListView) {
                ListView listView = (ListView) itemView;
                PatentSearchFieldListAdapter adapter = (PatentSearchFieldListAdapter) listView
                        .getAdapter();
                List<EditText> editTextList = adapter.getValueViewList();
                for (int j = 0; j < editTextList.size(); j++) {
                    EditText valueView = editTextList.get(j);
                    if (!TextUtils.isEmpty(valueView.getText())) {
                        String text = valueView.getText().toString();
                        // The tag of each EditText is read as its Setting, and its code becomes
                        // the left side of a condition.
                        Setting setting = (Setting) valueView.getTag();
                        String newText = "";
                        String lixingName = setting.getCode();
                        // Only the code matched here gets number normalisation. A value of two or
                        // more digits is searched in two forms, as typed and with a dot before its
                        // last digit. For example, "2012101234565" gives text "CN%2012101234565%"
                        // and newText "CN%201210123456.5%".
                        if (lixingName.equals("\u7533\u8bf7\u53f7")) {
                            // The "*" lets the pattern match an empty string too, but empty inputs
                            // were already skipped above.
                            Pattern pattern = Pattern.compile("[0-9]*");
                            Matcher isNum = pattern.matcher(text);
                            if (isNum.matches()) {
                                String backText = "";
                                // 纯数字申请号：在校验位前补上小数点作为第二种写法
                                if (text.length() >= 2
                                        && text.charAt(text.length() - 2) != '.') {
                                    StringBuilder stringBuilder = new StringBuilder(text);
                                    stringBuilder.insert(text.length() - 1, '.');
                                    backText = stringBuilder.toString();
                                } else {
                                    text = text.replace(".", "");
                                    backText = "";
                                }
                                // In the format, "%%" writes a literal percent sign, so the value
                                // is wrapped as CN%…%. newText is built only when backText is set
                                // and stays empty for every other field and input.
                                newText = TextUtils.isEmpty(backText) ? ""
                                        : String.format("CN%%%1$s%%", backText);
                                text = String.format("CN%%%1$s%%", text);
                            } else {
                                // Text with no CJK ideograph is uppercased, and if it holds "CN"
                                // or "ZL", "ZL" becomes "CN" and "%" is appended: "zl2012" becomes
                                // "CN2012%", while "us123" only becomes "US123".
                                Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
                                Matcher m = p.matcher(text);
                                boolean isChinese = m.find();
                                if (!isChinese) {
                                    text = text.toUpperCase();
                                    if (text.contains("CN") || text.contains("ZL")) {
                                        if (text.contains("ZL")) {
                                            text = text.replace("ZL", "CN");
                                        }
                                        text = String.format("%1$s%%", text);
                                    }
                                }
                            }
                        }
                        // The first non-empty value starts the expression and later ones are
                        // joined with " and ", for example "A=x and B=y". The bracketed or-pair is
                        // built only when that first value has a non-empty newText.
                        if ("".equals(where)) {
                            if (lixingName.equals("\u7533\u8bf7\u53f7")
                                    && newText.length() > 2) {
                                where = where + "(" + lixingName + "=" + text + " or "
                                        + lixingName + "=" + newText + ")";
                            } else {
                                where = where + lixingName + "=" + text;
                            }
                        } else {
                            where = where + " and " + lixingName + "=" + text;
                        }
                    }
                }
            }
        }
        // Returns "" when every input is empty.
        return where;
    }

    @Override
    protected void stopAllTask() {
        if (loadPatentsTask != null) {
            // Cancelling with true allows the running task to be interrupted; the progress bar is
            // stopped only for the load task, which is the one that starts it.
            loadPatentsTask.cancel(true);
            stopProgressBar();
        }
        if (saveSettingTask != null) {
            saveSettingTask.cancel(true);
        }
    }


    private void goPatentList(List<PatentMode> patentSearchModeList, String expression, int total,
                              String patentSource) {
        // Tasks are stopped again before leaving so neither reports back after the list screen
        // opens.
        stopAllTask();
        Intent intent = new Intent(PatentSearchActivity.this, PatentListActivity.class);
        // The records travel as a JSON string built by fastjson, next to the expression, total and
        // source the list screen needs for further requests.
        String text = JSON.toJSONString(patentSearchModeList);
        intent.putExtra("patents", text);
        intent.putExtra("expression", expression);
        intent.putExtra("total", total);
        intent.putExtra("patentSource", patentSource);
        startActivity(intent);
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        startProgressBar();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] result) {
        stopProgressBar();
        // checkTaskResult decides if the result array can be used at all; on false nothing else
        // happens.
        if (!checkTaskResult(result)) {
            return;
        }
        // Tasks are told apart by comparison with the stored load task; every other task here is a
        // settings save.
        if (task.equals(loadPatentsTask)) {
            // A load result holds the response, the expression and the source string at indexes 0,
            // 1 and 2.
            PatentsMode data = (PatentsMode) result[0];
            String expression = (String) result[1];
            String patentSource = (String) result[2];
            String errorCode = data.getErrorCode();
            // "000000" leads to the list screen or a no-data dialog, "100009" to the manual
            // authorization dialog, and any other code to a dialog with the response's error
            // description.
            if (errorCode.equals("000000")) {
                stopAllTask();
                PatentsMode.ContextMode contextMode = data.getContext();
                String totalStr = data.getTotal();
                if (contextMode != null) {
                    // The total arrives as a string and is parsed to an int for the intent extra.
                    int totals = Integer.parseInt(totalStr);
                    goPatentList(contextMode.getRecords(), expression, totals, patentSource);
                } else {
                    UiUtils.getAlertDialog(PatentSearchActivity.this, R.string.txt_no_data).show();
                }
            } else if (errorCode.equals("100009")) {
                UiUtils.showAuthorizationByManualDialog(PatentSearchActivity.this);
            } else {
                UiUtils.getAlertDialog(PatentSearchActivity.this, data.getErrorDesc()).show();
            }
        } else {
            // After a save, the conditions are reloaded and the form rebuilt so they match the
            // saved settings.
            initData();
            showPatentSearchField();
        }
    }

    /**
     * Binds each Setting to one checkbox row; the box is checked when value parses as true.
     */
    static class SettingAdapter extends BaseQuickAdapter<Setting, BaseViewHolder> {

        public SettingAdapter() {
            super(R.layout.item_patent_setting);
        }

        @Override
        protected void convert(BaseViewHolder helper, Setting setting) {
            helper.setText(R.id.cb_setting, setting.getText());
            ((CheckBox) helper.getView(R.id.cb_setting))
                    .setChecked(Boolean.parseBoolean(setting.getValue()));
        }
    }


}
