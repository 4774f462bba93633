/*
 * Presents three tabs of shortcut entries, each handled by onClick. An entry either opens a
 * bundled HTML asset in LawDetailActivity directly, fetches one law by id through LoadLawTask, or
 * runs LoadLawsTask with a search expression. Both tasks report to onPostExecute, which matches
 * the result against the task last stored in each field and checks for the success code "000000".
 * On success it forwards the record or list as JSON extras; on any other code it shows an alert.
 * stopAllTask cancels whichever tasks were started.
 */
package com.prisarel.system.laws;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.prisarel.patent.R;
import com.prisarel.system.laws.impl.LawImpl;
import com.prisarel.system.laws.mode.LawDetailMode;
import com.prisarel.system.laws.mode.LawMode;
import com.prisarel.system.laws.mode.LawsMode;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.List;

/**
 * 法律法规首页
 */
public class LawIndexActivity extends Activity {

    private FixedIndicatorView indicator;
    private ViewPager viewPager;
    /**
     * Each field holds only the most recently started task of its kind. onPostExecute matches
     * results against these fields and stopAllTask cancels them.
     */
    private LawImpl.LoadLawsTask loadLawsTask;
    private LawImpl.LoadLawTask loadLawTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_index);

        this.initUi();
    }

    @Override
    protected void initUi() {
        super.initUi();

        NormalTitleBar titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);

        // Builds the tab strip and pages; each page wires its entries to this activity's onClick
        // when it is first inflated.
        renderViewPager();

        titleBar.setTitleBarListener(new NormalTitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onBtnOneClick() {
                // The first title bar button searches with an empty expression and the same extra
                // arguments, 1 and 5, that the tab links pass.
                loadLawsTask = new LawImpl.LoadLawsTask(LawIndexActivity.this);
                loadLawsTask.execute("", 1, 5);
            }

            @Override
            public void onBtnTwoClick() {

            }
        });
    }

    private void renderViewPager() {
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // A limit of 3 covers all three pages, so they stay alive instead of being rebuilt when
        // swiping.
        indicatorViewPager.setPageOffscreenLimit(3);
        indicatorViewPager.setAdapter(new IndicatorViewPagerAdapter());

        // Density is truncated to an int; on a 2.75 density screen the underline is 4 px thick and
        // 60 px wide.
        int borderWidth = (int) getResources().getDisplayMetrics().density;
        ColorBar scrollBar = new ColorBar(this, getResources().getColor(R.color.colorPrimary), borderWidth * 2, ScrollBar.Gravity.BOTTOM);
        scrollBar.setWidth(borderWidth * 30);

        indicator.setScrollBar(scrollBar);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The "more" links of each tab share one expression string. It is handed to LoadLawsTask,
        // and onPostExecute later reads results[1] as the expression.
        switch (v.getId()) {
            case R.id.tv_more_patent_laws:
            case R.id.tv_more_patent_regulations:
                loadLawsTask = new LawImpl.LoadLawsTask(this);
                loadLawsTask.execute("法律名称=专利", 1, 5);
                break;
            case R.id.tv_patent_one:
                // Entries with an asset URL skip the network; the path goes straight to
                // LawDetailActivity as lawPath.
                goLawDetail("file:///android_asset/中华人民共和国专利法(2020年修正).html");
                break;
            case R.id.tv_patent_two:
                // Numeric ids are fetched from the server, and the reply arrives in onPostExecute.
                this.loadLaw("10031076002");
                break;
            case R.id.tv_patent_three:
                this.loadLaw("10007014001");
                break;
            case R.id.tv_patent_four:
                this.loadLaw("10153012002");
                break;
            case R.id.tv_trademark_one:
                goLawDetail("file:///android_asset/中华人民共和国商标法(2019年修正).html");
                break;
            case R.id.tv_trademark_two:
                this.loadLaw("10050081001");
                break;
            case R.id.tv_trademark_three:
                goLawDetail("file:///android_asset/国务院关于我国加入《商标国际注册马德里协定》的决定.html");
                break;
            case R.id.tv_more_trademark_laws:
            case R.id.tv_more_trademark_regulations:
                loadLawsTask = new LawImpl.LoadLawsTask(this);
                loadLawsTask.execute("法律名称=商标", 1, 5);
                break;
            case R.id.tv_more_geo_laws:
            case R.id.tv_more_geo_regulations:
                loadLawsTask = new LawImpl.LoadLawsTask(this);
                loadLawsTask.execute("法律名称=地理标志", 1, 5);
                break;
            case R.id.tv_geo_one:
                goLawDetail("file:///android_asset/中华人民共和国标准化法.html");
                break;
            case R.id.tv_geo_two:
                goLawDetail("file:///android_asset/中华人民共和国产品质量法.html");
                break;
            case R.id.tv_geo_three:
                goLawDetail("file:///android_asset/关于发布《地理标志专用标志使用管理办法（试行）》的公告（第354号）.html");
                break;
            case R.id.tv_geo_four:
                goLawDetail("file:///android_asset/地理标志产品保护工作细则.html");
                break;
            case R.id.tv_geo_five:
                goLawDetail("file:///android_asset/地理标志产品保护规定.html");
                break;
            case R.id.tv_geo_six:
                goLawDetail("file:///android_asset/集体商标、证明商标注册和管理办法.html");
                break;
        }
    }

    private void loadLaw(String lawId) {
        loadLawTask = new LawImpl.LoadLawTask(this);
        // The field is overwritten on each call, and onPostExecute handles a result only when its
        // task equals the one now stored.
        loadLawTask.execute(new String[]{lawId});
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        super.onPreExecute(task);
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] results) {
        super.onPostExecute(task, results);
        // Returns early when checkTaskResult rejects the results, before any cast of or index into
        // them.
        if (!checkTaskResult(results)) {
            return;
        }

        // For the list task, results[0] is the response and results[1] the expression string. An
        // errorCode of "000000" counts as success; any other code shows errorDesc.
        if (task.equals(loadLawsTask)) {
            LawsMode law = (LawsMode) results[0];
            String express = (String) results[1];
            String errorCode = law.getErrorCode();
            String errorDesc = law.getErrorDesc();
            if (errorCode.equals("000000")) {
                LawsMode.ContextMode contextMode = law.getContext();
                // A success with no context shows the no-data dialog instead of opening the list.
                if (contextMode != null) {
                    this.goLawList(express, contextMode.getRecords());
                } else {
                    UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
                }
            } else {
                UiUtils.getAlertDialog(this, errorDesc).show();
            }
        } else if (task.equals(loadLawTask)) {
            // For the detail task, results[0] is the response, and the same "000000" rule decides
            // between forwarding and showing errorDesc.
            LawDetailMode lawDetail = (LawDetailMode) results[0];
            String errorCode = lawDetail.getErrorCode();
            String errorDesc = lawDetail.getErrorDesc();
            if (errorCode.equals("000000")) {
                // Only the first record is used. A null context or a missing or empty record
                // list shows the no-data dialog.
                LawDetailMode.ContextMode detailContext = lawDetail.getContext();
                if (detailContext != null && detailContext.getRecords() != null && !detailContext.getRecords().isEmpty()) {
                    LawDetailMode.ContextMode.LawMode law = detailContext.getRecords().get(0);
                    this.goLawDetail(law);
                } else {
                    UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
                }
            } else {
                UiUtils.getAlertDialog(this, errorDesc).show();
            }
        }
    }

    private void goLawDetail(String lawPath) {
        // This overload sends a ready URL, which LawDetailActivity loads as given and shows
        // without a name row.
        Intent intent = new Intent(this, LawDetailActivity.class);
        intent.putExtra("lawPath", lawPath);
        this.startActivity(intent);
    }

    private void goLawDetail(LawDetailMode.ContextMode.LawMode law) {
        Intent intent = new Intent(this, LawDetailActivity.class);
        // The record travels as a JSON string, and LawDetailActivity parses it back into the same
        // type with fastjson.
        intent.putExtra("law", JSON.toJSONString(law));
        this.startActivity(intent);
    }

    private void goLawList(String express, List<LawMode> laws) {
        Intent intent = new Intent(this, LawListActivity.class);
        // LawListActivity receives the records as JSON under "laws" and the search expression
        // under "expression".
        intent.putExtra("laws", JSON.toJSONString(laws));
        intent.putExtra("expression", express);
        this.startActivity(intent);
    }

    @Override
    protected void stopAllTask() {
        // Runs the base cleanup first, then calls cancel(true) on each task that was ever started;
        // a field that was never set is skipped.
        super.stopAllTask();

        if (loadLawsTask != null) {
            loadLawsTask.cancel(true);
        }
        if (loadLawTask != null) {
            loadLawTask.cancel(true);
        }
    }

    /**
     * Tabs are built in code as centered TextViews, and pages are inflated per position. Click
     * listeners are attached only when a page is first inflated, so a recycled convertView keeps
     * its wiring.
     */
    class IndicatorViewPagerAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

        /**
         * The title order fixes tab positions 0, 1 and 2, which must match the layouts chosen in
         * getViewForPage.
         */
        private final String[] TITLE = new String[]{"专利", "商标", "地理标志"};

        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public View getViewForTab(int position, View itemView, ViewGroup container) {
            // A recycled tab view keeps its styling; only its text is reset to the title for this
            // position.
            if (itemView == null) {
                itemView = new TextView(container.getContext());
                ((TextView) itemView).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ((TextView) itemView).setTextColor(getResources().getColor(R.color.colorPrimary));
                ((TextView) itemView).setGravity(Gravity.CENTER);
                ((TextView) itemView).setTextSize(14);
            }
            ((TextView) itemView).setText(TITLE[position]);
            return itemView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            // Position 0 inflates the patent layout, 1 the trademark layout and 2 the geographical
            // indication layout. Every id wired here must also be handled in onClick, and any
            // other position returns convertView unchanged.
            switch (position) {
                case 0: {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_laws_or_regulations_of_patent, container, false);

                        convertView.findViewById(R.id.tv_more_patent_laws).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_more_patent_regulations).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_patent_one).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_patent_two).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_patent_three).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_patent_four).setOnClickListener(LawIndexActivity.this);
                    }
                    break;
                }
                case 1: {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_laws_or_regulations_of_trademark, container, false);

                        convertView.findViewById(R.id.tv_more_trademark_laws).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_more_trademark_regulations).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_trademark_one).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_trademark_two).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_trademark_three).setOnClickListener(LawIndexActivity.this);
                    }
                    break;
                }
                case 2: {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_laws_or_regulations_of_geo, container, false);

                        convertView.findViewById(R.id.tv_more_geo_laws).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_more_geo_regulations).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_geo_one).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_geo_two).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_geo_three).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_geo_four).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_geo_five).setOnClickListener(LawIndexActivity.this);
                        convertView.findViewById(R.id.tv_geo_six).setOnClickListener(LawIndexActivity.this);
                    }
                    break;
                }
            }
            return convertView;
        }
    }
}
