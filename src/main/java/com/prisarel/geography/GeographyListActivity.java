/*
 * Shows the geographical-indication search results handed over in the Intent, lets the user search
 * again from the title bar, pages in more results and opens the detail of a tapped row. The three
 * tasks report back through onPreExecute and onPostExecute, which tell them apart by comparing the
 * finished task against the stored fields. A new search and a load-more share currentPage,
 * expression, total and geographyList, so a load-more always continues the most recent query.
 * Before starting a load-more, stopAllTask cancels every pending task. A pending load-more is
 * cancelled whenever a new search starts, so stale pages are never appended to the new list.
 */
package com.prisarel.geography;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.SearchTitleBar;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.prisarel.geography.impl.GeographyImpl;
import com.prisarel.geography.mode.GeographiesMode;
import com.prisarel.geography.mode.GeographyDetailMode;
import com.prisarel.geography.mode.GeographyMode;
import com.prisarel.patent.R;
import com.prisarel.searchhistory.dao.GeographyHistoryDao;
import com.prisarel.system.util.DateUtils;
import com.prisarel.system.util.Net;
import com.prisarel.system.util.NumberUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

/**
 * 原产地地理标志的检索结果列表
 */
public class GeographyListActivity extends com.welravio.framework.android.view.Activity implements OnLoadMoreListener,
    OnItemClickListener {

    /**
     * Detail request for a tapped row; onPostExecute compares against it to show the detail screen
     * only for this request.
     */
    GeographyImpl.LoadGeographyTask loadGeographyTask;
	
	// 当前加载的分页页码
    private int currentPage = 1;

    // 当前列表记录数
    private int total;

    // 当前标引查询语句
    private String expression;

    /**
     * Rows of the latest query, decoded from the Intent or replaced by a new search; onLoadMore
     * checks its size to decide whether another page may exist.
     */
    private List<GeographyMode> geographyList;

    // SmartRefreshLayout
    private SmartRefreshLayout srl;

    // 地理标志列表控件
    private RecyclerView rvGeographies;
    /**
     * Owns the visible rows; load-more pages are appended through it rather than through
     * geographyList.
     */
    private GeographyListAdapter geographyListAdapter;

    // 检索地理标志任务
    private GeographyImpl.LoadGeographiesTask queryGeographiesTask;

    // 加载更多地理标志任务
    private GeographyImpl.LoadGeographiesTask loadGeographiesTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readParams runs before initUi because initUi renders total and geographyList, which
        // readParams fills in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geography_list);
        readParams();
        initUi();
    }

    private void readParams() {
        Intent intent = getIntent();
        String geographyString = intent.getStringExtra("geographies");
        total = intent.getIntExtra("total", 0);
        expression = intent.getStringExtra("expression");
        // Rows arrive as a JSON array string and are decoded into GeographyMode objects here.
        geographyList = JSONObject.parseArray(geographyString, GeographyMode.class);
        // 当从搜索界面进入
        if (expression != null) {
            // Only a search that carries an expression is recorded in history.
            saveSearchHistory();
        }
    }

    private void saveSearchHistory() {
        GeographyHistoryDao geographyHistoryDao = new GeographyHistoryDao(this);
        GeographyHistoryDao.GeographyHistory geographyHistory = new GeographyHistoryDao.GeographyHistory();
        // The time is stored as epoch milliseconds in string form.
        geographyHistory.date = String.valueOf(System.currentTimeMillis());
        geographyHistory.expression = expression;
        // A failed history insert is printed and ignored, so the result list still opens.
        try {
            geographyHistoryDao.insertGeographyHistory(
                    "geographyhistory", geographyHistory);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initUi() {
        super.initUi();

        SearchTitleBar titleBar = findViewById(R.id.title_bar);
        TextView tvTotal = findViewById(R.id.tv_total);
        rvGeographies = findViewById(R.id.rv_geographies);
        srl = findViewById(R.id.srl);
        titleBar.setSearchTitleBarListener(new SearchTitleBar.SearchTitleBarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onKeyboardSearchClick(String input) {
                // A title-bar search starts again from page 1; currentPage only grows after a
                // load-more succeeds.
                currentPage = 1;
                requestGeographies(input);
            }
        });
        tvTotal.setOnClickListener(this);
        srl.setOnLoadMoreListener(this);
        updateTotalBar(total);
        renderGeographyList();
    }

    private void updateTotalBar(int total) {
        // Builds "搜索到 N条 记录", with the number and "条" in the warning colour.
        SpanUtils.with((TextView) findViewById(R.id.tv_total))
                .append("搜索到 ")
                    .append(NumberUtils.formatNum(total))
                        .setForegroundColor(getColor(R.color.colorWarning))
                    .append("条 ")
                        .setForegroundColor(getColor(R.color.colorWarning))
                    .append("记录")
                .create();
    }

    private void renderGeographyList() {
        // 设置布局管理
        rvGeographies.setLayoutManager(new LinearLayoutManager(this));
        // 列表适配
        geographyListAdapter = new GeographyListAdapter();
        geographyListAdapter.setOnItemClickListener(this);
        // The decoded list becomes the adapter's initial data; a null list shows no rows.
        geographyListAdapter.setNewInstance(geographyList);
        rvGeographies.setAdapter(geographyListAdapter);
    }

    /**
     * 地理标志列表点击事件
     * @param adapter baseAdapter
     * @param view 被点击的 Item 视图
     * @param position 第几个 Item
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GeographyMode geography = (GeographyMode) adapter.getData().get(position);
        if (geography != null) {
            // Rows are fetched again by their did, so the detail screen receives the full record
            // and not the summary row.
            loadGeography(geography.getDid());
        }
    }

	@Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // A full last page means more rows may exist, because pages hold 10 rows. For example, 20
        // rows asks for page currentPage + 1, while 17 rows, a null list or no network just ends
        // the load-more spinner.
        if (geographyList != null && geographyList.size() % 10 == 0 && Net.isNetworkConnected(this)) {
            requestMoreGeographies(currentPage + 1);
        } else {
            srl.finishLoadMore();
        }
    }

	@Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        // Only the query and detail tasks show a progress bar; a load-more relies on the refresh
        // layout's own indicator.
        if (task.equals(queryGeographiesTask)) {
            startProgressBar("正在查询地理标志...");
        } else if (task.equals(loadGeographyTask)) {
            startProgressBar();
        }
    }

	@Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] results) {

        stopProgressBar();

        GeographiesMode geographies = null;
        // This local shadows the field. It holds the records of a successful list response and
        // stays null on an error or a missing context, which the page handling below treats as
        // "nothing returned".
        List<GeographyMode> geographyList = null;
        int total = 0;
        String errorDesc;
        String errorCode;
        if (task instanceof GeographyImpl.LoadGeographiesTask) {   // 执行的是查找地理标志/加载更多任务

            geographies = (GeographiesMode) results[0];

            errorCode = geographies.getErrorCode();
            errorDesc = geographies.getErrorDesc();
            // "000000" is the success code; any other code shows the server's error description.
            if (!errorCode.equals("000000")) {
                UiUtils.getAlertDialog(this, errorDesc).show();
            } else {
                GeographiesMode.ContextMode context = geographies.getContext();
                if (context == null) {
                    UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
                } else {
                    geographyList = context.getRecords();
                }
            }
        } else if (task instanceof GeographyImpl.LoadGeographyTask) {   // 查看地理标志详情任务

            GeographyDetailMode geography = (GeographyDetailMode) results[0];

            errorCode = geography.getErrorCode();
            errorDesc = geography.getErrorDesc();
            if (errorCode.equals("000000")) {

                GeographyDetailMode.ContextMode context = geography.getContext();
                // A missing context or an empty record list both count as no data; otherwise only
                // the first record is used.
                if (context == null || context.getRecords().isEmpty()) {
                    UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
                } else {
                    GeographyDetailMode.ContextMode.GeographyMode geographyDetail =
                            context.getRecords().get(0);
                    // Pending tasks are cancelled before leaving, so their results do not update
                    // this screen while the detail screen is on top.
                    stopAllTask();
                    goGeographyDetail(geographyDetail);
                }
            } else {
                UiUtils.getAlertDialog(this, errorDesc).show();
            }
        }
        // This branch runs after both the error and success paths above, so a failed load-more
        // also ends the spinner.
        if (task.equals(loadGeographiesTask)) {
            if (geographyList == null || geographyList.size() == 0) {
                srl.finishLoadMore();
            } else {
                // The page number advances only when rows came back, so an empty or failed page is
                // asked for again on the next pull.
                currentPage++;
                showMoreGeographies(geographyList);
            }
        } else if (task.equals(queryGeographiesTask)) {
            String totalResult = geographies.getTotal();
            if (!TextUtils.isEmpty(totalResult)) {
                // A blank total leaves the count at 0. A non-numeric total would throw
                // NumberFormatException.
                total = Integer.parseInt(totalResult);
            }
            this.total = total;
            updateTotalBar(this.total);
            // The new result replaces the field, which may become null, and that keeps onLoadMore
            // from paging.
            this.geographyList = geographyList;
            geographyListAdapter.setNewInstance(this.geographyList);
            geographyListAdapter.notifyDataSetChanged();
        }
    }

    private void showMoreGeographies(List<GeographyMode> geographies) {
        srl.finishLoadMore();
        // New rows are appended after the existing ones, so the serial numbers continue, for
        // example 11 to 20 after the first page.
        geographyListAdapter.addData(geographies);
        geographyListAdapter.notifyDataSetChanged();
    }

    private void goGeographyDetail(GeographyDetailMode.ContextMode.GeographyMode geography) {
        Intent intent = new Intent(this, GeographyDetailActivity.class);
        // The detail record is passed to GeographyDetailActivity as a JSON string under
        // "geography".
        String json = JSON.toJSONString(geography);
        intent.putExtra("geography", json);
        startActivity(intent);
    }

    /**
     * 停止所有任务并取消 ProgressBar 的显示
     */
    @Override
    protected void stopAllTask() {
        // Cancelling also covers the detail task, so a load-more abandons any detail request still
        // running.
        super.stopAllTask();
        if (loadGeographiesTask != null) {
            loadGeographiesTask.cancel(true);
        }
        if (queryGeographiesTask != null) {
            queryGeographiesTask.cancel(true);
        }
        if (loadGeographyTask != null) {
            loadGeographyTask.cancel(true);
        }
        stopProgressBar();
    }

    private void loadGeography(String did) {
        loadGeographyTask = new GeographyImpl.LoadGeographyTask(this);
        String[] params = new String[1];
        params[0] = did;
        // The only parameter is the record's did.
        loadGeographyTask.execute(params);
    }
    
    private void requestGeographies(String input) {
        // An empty box is accepted while an earlier expression exists, and in that case the same
        // query is rerun.
        if (TextUtils.isEmpty(input) && TextUtils.isEmpty(expression)) {
            Toast.makeText(this, "请输入要检索的内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // 有检索词时生成新的检索语句, 否则沿用当前检索语句
        expression = TextUtils.isEmpty(input) ? expression : GeographyImpl.getExpression(input);
        // A pending load-more is cancelled so that its page is not appended to the new result
        // list.
        if (loadGeographiesTask != null) {
            loadGeographiesTask.cancel(true);
        }
        srl.finishLoadMore();
        // 执行查询
        queryGeographiesTask = new GeographyImpl.LoadGeographiesTask(this);
        // Parameters are expression, page number and page size 10, the same size onLoadMore uses
        // to detect a full page.
        Object[] params = new Object[3];
        params[0] = expression;
        params[1] = currentPage;
        params[2] = 10;
        queryGeographiesTask.execute(params);
    }

    private void requestMoreGeographies(int page) {
        // This cancels the query and detail tasks too and hides their progress bar, so only one
        // list request runs at a time.
        stopAllTask();
        loadGeographiesTask = new GeographyImpl.LoadGeographiesTask(this);
        Object[] params = new Object[4];
        params[0] = expression;
        params[1] = page;
        params[2] = 10;
        // The fourth parameter is passed explicitly as null, which gives this call four parameters
        // where a new search passes three.
        params[3] = null;
        loadGeographiesTask.execute(params);
    }

    /**
     * Binds one row per GeographyMode to the item_geography layout.
     */
    public static class GeographyListAdapter extends BaseQuickAdapter<GeographyMode, BaseViewHolder> {

        public GeographyListAdapter() {
            super(R.layout.item_geography);
        }

        @Override
        protected void convert(BaseViewHolder helper, GeographyMode geography) {
            // 以布局位置作为序号
            helper.setText(R.id.tv_name, helper.getLayoutPosition() + 1 + "." + geography.getPron())
                .setText(R.id.tv_pub_date, String.format("公告时间：%1$s",
                        DateUtils.convert(geography.getPrd(), "yyyy/MM/dd HH:mm:ss", "yyyy.MM.dd")))
                .setText(R.id.tv_scope, String.format("产地范围：%1$s",
                        (TextUtils.isEmpty(geography.getBhff()) ? "" : geography.getBhff())));
        }
    }
}
