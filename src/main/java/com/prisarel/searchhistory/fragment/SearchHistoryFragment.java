/*
 * Shows the saved search history for one category, chosen by the "type" argument, and re-runs a
 * saved query when a row is tapped. render reads the type and calls autoRefresh. The refresh
 * listener calls one of three loaders, and each loader fills a new adapter from its DAO. Tapping a
 * row cancels any running task and starts a new load task for that category. onPreExecute and
 * onPostExecute match the task they are given against the three task fields to choose the progress
 * message, and on success they open the matching list activity with the records serialized as
 * JSON.
 */
package com.prisarel.searchhistory.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welravio.framework.android.view.Fragment;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.prisarel.geography.GeographyListActivity;
import com.prisarel.geography.impl.GeographyImpl;
import com.prisarel.geography.mode.GeographiesMode;
import com.prisarel.geography.mode.GeographyMode;
import com.prisarel.patent.PatentListActivity;
import com.prisarel.patent.R;
import com.prisarel.patent.impl.PatentImpl;
import com.prisarel.patent.mode.PatentMode;
import com.prisarel.patent.mode.PatentsMode;
import com.prisarel.searchhistory.adapter.SearchHistoryListAdapter;
import com.prisarel.searchhistory.dao.GeographyHistoryDao;
import com.prisarel.searchhistory.dao.PatentHistoryDao;
import com.prisarel.searchhistory.dao.TrademarkHistoryDao;
import com.prisarel.trademark.TrademarkListActivity;
import com.prisarel.trademark.impl.TrademarkImpl;
import com.prisarel.trademark.mode.TrademarkMode;
import com.prisarel.trademark.mode.TrademarksMode;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The three task fields are the shared state of the callbacks. The latest task of each category is
 * kept so callbacks can be routed by identity and all tasks can be cancelled together.
 */
public class SearchHistoryFragment extends Fragment {

    private RecyclerView rvHistory;
    private SmartRefreshLayout srl;
    /**
     * Set in render from the "type" argument, or null when there are no arguments; any value other
     * than the three labels makes a refresh end without loading anything.
     */
    private String type;
    /**
     * A single dialog shared by all three tasks: onPreExecute replaces it and onPostExecute
     * dismisses it.
     */
    private ProgressDialog progressBar;
    /**
     * Each task field holds only the most recent task of its kind, because each request method
     * overwrites it after stopAllTask has cancelled the old one.
     */
    private PatentImpl.LoadPatentsTask loadPatentsTask;
    private TrademarkImpl.LoadTrademarksTask loadTrademarksTask;
    private GeographyImpl.LoadGeographiesTask loadGeographiesTask;

    private PatentHistoryDao patentHistoryDao;
    private TrademarkHistoryDao trademarkHistoryDao;
    private GeographyHistoryDao geographyHistoryDao;
    /**
     * The three lists are replaced on every refresh of their category and are otherwise read only
     * through the adapter.
     */
    private List<TrademarkHistoryDao.TrademarkHistory> trademarkHistories;
    private List<PatentHistoryDao.PatentHistory> patentHistories;
    private List<GeographyHistoryDao.GeographyHistory> geographyHistories;
    /**
     * Rebuilt by each loader, so the item click listener always belongs to the adapter currently
     * set on the RecyclerView.
     */
    private SearchHistoryListAdapter searchHistoryListAdapter;


    /**
     * The views must be looked up before render runs, because render configures rvHistory and srl
     * straight away.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_search_history);
        rvHistory = findViewById(R.id.rv_history);
        srl = findViewById(R.id.srl);

        render();
    }

    /**
     * Any load task still running is cancelled when the view is torn down.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        stopAllTask();
    }

    /**
     * Reads the type each time it is called and installs a new refresh listener, so calling it
     * again replaces the previous listener.
     */
    public void render(){

        Bundle bundle = getArguments();
        if (bundle != null)
            type = bundle.getString("type");
        else type =null;

        //加载LinearLayoutManager
        rvHistory.setLayoutManager(new LinearLayoutManager(getContext()));



        //刷新数据
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A switch on a null String would throw, so null is mapped to "" and lands in
                // default, which just ends the refresh.
                switch (type == null ? "" : type) {
                    case "专利":
                        getPatentSearchHistory();
                        break;
                    case "商标":
                        getTrademarkSearchHistory();
                        break;
                    case "地理标志":
                        getGeographySearchHistory();
                        break;
                    default:
                        srl.finishRefresh();
                        break;
                }
            }
        });
        // autoRefresh fires the listener above, so the history list loads as soon as the view is
        // shown.
        srl.autoRefresh();

    }

    /**
     * 获取专利历史检索条目数据
     */
    private void getPatentSearchHistory() {
        // Each refresh builds a new adapter and DAO; the previous adapter and its listener are
        // simply discarded.
        searchHistoryListAdapter=new SearchHistoryListAdapter();
        patentHistoryDao = new PatentHistoryDao(getContext());
        patentHistories=new ArrayList<>();
        // The adapter is bound to the RecyclerView either way; the history list goes into it only
        // when the DAO returns a non-empty list, otherwise its empty view shows.
        rvHistory.setAdapter(searchHistoryListAdapter);
        // getAllDate can be called up to three times here; the list shown is the one from the last
        // call.
        if(patentHistoryDao.getAllDate("patenthistory")!=null&&patentHistoryDao.getAllDate("patenthistory").size()>0){
            patentHistories=patentHistoryDao.getAllDate("patenthistory");
            System.out.println("patentHistories" + patentHistories);
            searchHistoryListAdapter.setNewInstance(patentHistories);
        }else{
            TextView emptyView=new TextView(getContext());
            emptyView.setText("暂无数据");
            searchHistoryListAdapter.setEmptyView(emptyView);
        }
        searchHistoryListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes every row of this adapter is a PatentHistory, which holds
                // because only patentHistories were put into it.
                PatentHistoryDao.PatentHistory  patentHistory=(PatentHistoryDao.PatentHistory)searchHistoryListAdapter.getData().get(position);

                // Patent searches carry a data source as well as the expression, while trademark
                // and geography searches pass only the expression.
                requestPatents(patentHistory.expression,patentHistory.dataSource);
            }




        });
        // The DAO read is synchronous, so the refresh can be ended right here on both branches.
        srl.finishRefresh();
    }

    /**
     * 获取商标历史检索条目数据
     */

    private void getTrademarkSearchHistory() {

        // Follows the same steps as the patent loader, with the trademark DAO and table name.
        searchHistoryListAdapter=new SearchHistoryListAdapter();
        trademarkHistoryDao = new TrademarkHistoryDao(getContext());
        trademarkHistories = new ArrayList<>();
        rvHistory.setAdapter(searchHistoryListAdapter);
        if(trademarkHistoryDao.getAllDate("trademarkhistory")!=null&&trademarkHistoryDao.getAllDate("trademarkhistory").size()>0){
            trademarkHistories=trademarkHistoryDao.getAllDate("trademarkhistory");
            System.out.println("trademarkHistories" + trademarkHistories);
            searchHistoryListAdapter.setNewInstance(trademarkHistories);
        }else{
            TextView emptyView=new TextView(getContext());
            emptyView.setText("暂无数据");
            searchHistoryListAdapter.setEmptyView(emptyView);
        }

        searchHistoryListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row through the adapter passed to the callback, which is the same
                // adapter built above.
                TrademarkHistoryDao.TrademarkHistory trademarkHistory=(TrademarkHistoryDao.TrademarkHistory) adapter.getData().get(position);
                requestTrademarks(trademarkHistory.expression);

            }



        });
        srl.finishRefresh();
    }

    /**
     * Follows the same steps as the patent loader, with the geography DAO and table name.
     */
    private void getGeographySearchHistory() {

        searchHistoryListAdapter=new SearchHistoryListAdapter();
        geographyHistoryDao = new GeographyHistoryDao(getContext());
        geographyHistories =new ArrayList<>();
        rvHistory.setAdapter(searchHistoryListAdapter);
        if(geographyHistoryDao.getAllDate("geographyhistory")!=null&&geographyHistoryDao.getAllDate("geographyhistory").size()>0){
            geographyHistories =geographyHistoryDao.getAllDate("geographyhistory");
            System.out.println("geographyHistories" + geographyHistories);
            searchHistoryListAdapter.setNewInstance(geographyHistories);
        }else{
            TextView emptyView=new TextView(getContext());
            emptyView.setText("暂无数据");
            searchHistoryListAdapter.setEmptyView(emptyView);
        }
        searchHistoryListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GeographyHistoryDao.GeographyHistory geographyHistory=(GeographyHistoryDao.GeographyHistory) adapter.getData().get(position);
                requestGeographies(geographyHistory.expression);
            }

        });
        srl.finishRefresh();
    }

    /**
     * 以下是请求数据方法*******************************************************内容
     */
    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        // These are separate checks rather than an else chain; at most one matches because each
        // task object is distinct.
        if (task.equals(loadPatentsTask)) {
            progressBar=progressBar;
            progressBar = UiUtils.getProgressDialog(getContext(), "正在查询专利...");
        }
        if (task.equals(loadTrademarksTask)) {
            progressBar = UiUtils.getProgressDialog(getContext(), "正在查询商标...");
        }
        if (task.equals(loadGeographiesTask)) {
            progressBar= UiUtils.getProgressDialog(getContext(),"正在查询地理标志...");
        }
        // The fragment itself is registered as the cancel listener, so cancelling the dialog is
        // handled by the fragment.
        progressBar.setOnCancelListener(this);
        progressBar.show();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] result) {


        // The dialog is dismissed before any branch, so every outcome, including errors, closes
        // it.
        progressBar.dismiss();
        //专利页面
        if (task.equals(loadPatentsTask)) {
            // For patents the result array holds the response model, then the expression, then the
            // data source, in that order.
            PatentsMode patentsMode= (PatentsMode) result[0];
            String expression = (String) result[1];
            String patentSource=(String) result[2];
            // Only the code "000000" counts as success; any other code shows the response's error
            // description in an alert.
            if (patentsMode.getErrorCode().equals("000000")) {
                // On success the other load tasks are cancelled before leaving for the list
                // screen.
                stopAllTask();
                PatentsMode.ContextMode contextMode = patentsMode.getContext();
                String total = patentsMode.getTotal();
                if (contextMode != null) {
                    List<PatentMode> patents = contextMode.getRecords();
                    // The patent total goes to parseInt without an emptiness check, unlike the
                    // trademark and geography branches.
                    goPatentList(patents, expression, Integer.parseInt(total),patentSource);
                } else {
                    UiUtils.getAlertDialog(getContext(), R.string.txt_no_data).show();
                }
            } else {
                UiUtils.getAlertDialog(getContext(), patentsMode.getErrorDesc()).show();
            }

        } else if (task.equals(loadTrademarksTask)) {
            // For trademarks the result array holds the response model, then the expression.
            TrademarksMode trademarksMode = (TrademarksMode) result[0];
            String expression = (String) result[1];
            String lastTrademarkCode = trademarksMode.getErrorCode();
            String lastTrademarkDesc = trademarksMode.getErrorDesc();
            String total = trademarksMode.getTotal();
            if (lastTrademarkCode.equals("000000")) {
                TrademarksMode.ContextMode contextMode = trademarksMode.getContext();
                if (contextMode != null) {
                    List<TrademarkMode> trademarks = contextMode.getRecords();
                    // An empty or null total becomes 0: a total of "" yields 0, and "37" yields
                    // 37.
                    goTrademarkList(expression, !TextUtils.isEmpty(total) ? Integer.parseInt(total) : 0, trademarks);
                } else {
                    UiUtils.getAlertDialog(getContext(), R.string.txt_no_data).show();
                }
            } else {
                UiUtils.getAlertDialog(getContext(), lastTrademarkDesc).show();

            }

        } else if (task.equals(loadGeographiesTask)) {
            // For geography the result array also holds the response model, then the expression,
            // and an empty total is treated as 0 in the same way.
            GeographiesMode geographiesMode = (GeographiesMode) result[0];
            String expression = (String) result[1];
            String errorCode = geographiesMode.getErrorCode();
            String errorDesc = geographiesMode.getErrorDesc();
            String total = geographiesMode.getTotal();
            if (errorCode.equals("000000")) {
                GeographiesMode.ContextMode contextMode = geographiesMode.getContext();
                if (contextMode != null) {
                    List<GeographyMode> geographies = contextMode.getRecords();
                    goGeographyList(expression, !TextUtils.isEmpty(total) ? Integer.parseInt(total) : 0, geographies);
                }else{
                    UiUtils.getAlertDialog(getContext(), R.string.txt_no_data).show();
                }
            }else{
                UiUtils.getAlertDialog(getContext(), errorDesc).show();
            }

        }
    }


    /**
     * 取消所有数据加载任务
     */
    @Override
    protected void stopAllTask() {
        // Each field may still be null if its category was never requested; cancel(true) is called
        // on every task that has been created.
        if (loadPatentsTask !=null) loadPatentsTask.cancel(true);
        if (loadTrademarksTask !=null) loadTrademarksTask.cancel(true);
        if (loadGeographiesTask != null) loadGeographiesTask.cancel(true);
    }

    /**
     * 调用专利接口获取专利列表数据
     */
    private void requestPatents(String expression,String dataSource) {
        // Cancelling first means only one query runs at a time across all three categories.
        stopAllTask();
        loadPatentsTask = new PatentImpl.LoadPatentsTask(this);
        // Passes the expression, the fixed values 1 and 10, the data source and a trailing null;
        // the trademark request passes the same fixed values.
        loadPatentsTask.execute(expression, 1, 10, dataSource,null);
    }

    /**
     * 调用商标接口，获取商标列表数据
     */

    private void requestTrademarks(String expression) {
        stopAllTask();
        loadTrademarksTask =  new TrademarkImpl.LoadTrademarksTask(this);
        loadTrademarksTask.execute(expression,1,10,null);
    }

    /**
     * 调用地理标志接口获取地理标志列表数据
     */
    private void requestGeographies(String expression) {
        stopAllTask();
        loadGeographiesTask = new GeographyImpl.LoadGeographiesTask(this);
        // The geography request passes only the expression and the two fixed values.
        loadGeographiesTask.execute(expression, 1, 10);
    }



    /**
     * 跳转到专利列表
     */
    private void goPatentList(List<PatentMode> patents, String expression, int total, String patentSource) {
        // Records go into the Intent as one fastjson string, while the total goes in as an int
        // extra and the expression and source as strings.
        Intent intent = new Intent(getContext(), PatentListActivity.class);
        intent.putExtra("patents", JSON.toJSONString(patents));
        intent.putExtra("expression", expression);
        intent.putExtra("total", total);
        intent.putExtra("patentSource", patentSource);
        startActivity(intent);
    }

    /**
     * 跳转到商标列表
     *
     */
    private void goTrademarkList(String expression, int total, List<TrademarkMode> trademarks) {
        Intent intent = new Intent(getContext(), TrademarkListActivity.class);
        // The trademark records are serialized the same way, under the "trademarks" key.
        intent.putExtra("trademarks", JSON.toJSONString(trademarks));
        intent.putExtra("total", total);
        intent.putExtra("expression", expression);

        startActivity(intent);

    }

    /**
     * 跳转到地理标志列表
     */
    private void goGeographyList(String expression, int total, List<GeographyMode> geographies) {
        Intent intent = new Intent(getContext(), GeographyListActivity.class);
        intent.putExtra("total", total);
        intent.putExtra("expression", expression);
        // The geography records are serialized the same way, under the "geographies" key.
        intent.putExtra("geographies", JSON.toJSONString(geographies));

        startActivity(intent);
    }


}
