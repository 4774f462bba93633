/*
 * Shows a pageable list of laws, seeded from JSON passed in the launching intent, and lets the
 * user search it by law name, load more rows at the bottom, and open one law's detail. The search
 * button, the load-more gesture and item taps each start a background task from LawImpl, and every
 * result comes back through onPostExecute. The fields expression, currentPage and laws are shared
 * between those paths. The two list tasks are told apart by which field holds the finished task,
 * so each start must store its task before executing it.
 */
package com.prisarel.system.laws;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.prisarel.patent.R;
import com.prisarel.system.laws.impl.LawImpl;
import com.prisarel.system.laws.mode.LawDetailMode;
import com.prisarel.system.laws.mode.LawMode;
import com.prisarel.system.laws.mode.LawsMode;
import com.prisarel.system.util.DateUtils;
import com.prisarel.system.util.Net;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class LawListActivity extends Activity
        implements OnItemClickListener, OnLoadMoreListener {
    /**
     * Rows from the most recent list task only; null after a failed or empty-context fetch, which
     * onPostExecute reads as "no rows".
     */
    private List<LawMode> laws;
    /**
     * List handed to the adapter: first from the intent, then replaced by each search result;
     * onLoadMore checks its size.
     */
    private List<LawMode> lawList;
    /**
     * loadLawsTask fetches the next page for load-more, while queryLawsTask runs a fresh search.
     * Both are the same class, so onPostExecute compares identity to pick the branch.
     */
    private LawImpl.LoadLawsTask loadLawsTask, queryLawsTask;
    private LawImpl.LoadLawTask loadLawTask;
    private SmartRefreshLayout srl;
    private LawListAdapter lawListAdapter;
    /**
     * Rows asked for per request; onLoadMore only asks for another page when the list size is a
     * multiple of this.
     */
    private int pageRow = 5;
    /**
     * Last page requested; a search resets it to 1, and a failed load-more steps it back.
     */
    private int currentPage= 1;
    /**
     * Filter sent with every list request; starts as the intent's "expression" extra and is
     * replaced by each search.
     */
    private String expression = "";
    private EditText etQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_list);

        // Must come before initUi, which hands lawList to the adapter.
        getLawParams();
        initUi();
    }

    private void getLawParams() {
        Intent intent = getIntent();
        String laws = intent.getStringExtra("laws");
        expression = intent.getStringExtra("expression");
        lawList = JSONObject.parseArray(laws, LawMode.class);
    }

    @Override
    protected void initUi() {
        super.initUi();

        NormalTitleBar titleBar = findViewById(R.id.title_bar);
        etQuery = findViewById(R.id.et_query);
        TextView tvSearch = findViewById(R.id.tv_search);
        srl = findViewById(R.id.srl);
        RecyclerView rvResult = findViewById(R.id.rv_result);

        titleBar.setTitleBarListener(this);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(etQuery.getText())) {
                    // Typing X gives the filter "法律名称=X"; the search always asks for page 1 and
                    // later load-more pages reuse this filter.
                    expression = "法律名称="+etQuery.getText();
                    currentPage = 1;
                    queryLawsTask = new LawImpl.LoadLawsTask(LawListActivity.this);
                    queryLawsTask.execute(expression, 1, pageRow);
                } else {
                    Toast.makeText(LawListActivity.this, "请输入法律/法规名称", Toast.LENGTH_SHORT).show();
                }
            }
        });

        srl.setOnLoadMoreListener(this);
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        lawListAdapter = new LawListAdapter();
        lawListAdapter.setNewInstance(lawList);
        rvResult.setAdapter(lawListAdapter);
        lawListAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        // Only the detail fetch shows the progress bar; list fetches rely on the refresh footer or
        // show nothing.
        if (task.equals(loadLawTask)) {
            startProgressBar();
        }
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] result) {
        super.onPostExecute(task, result);

        // Cleared before the result is checked, so an error result leaves it null for the paging
        // logic below.
        if (task instanceof LawImpl.LoadLawsTask) {
            laws = null;
        }
        if (!checkTaskResult(result)) {
            // The dialog shows the error; a list fetch ends below as one with no rows.
        } else if (task instanceof LawImpl.LoadLawsTask) {
            LawsMode lawsMode = (LawsMode) result[0];
            String errorCode = lawsMode.getErrorCode();
            String errorDesc = lawsMode.getErrorDesc();
            // Only "000000" counts as success; any other code shows the server's errorDesc.
            if (errorCode.equals("000000")) {
                LawsMode.ContextMode context = lawsMode.getContext();
                if (context == null) {
                    UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
                } else {
                    laws = context.getRecords();
                }
            } else {
                UiUtils.getAlertDialog(this, errorDesc).show();
            }
        } else if (task instanceof LawImpl.LoadLawTask) {
            LawDetailMode lawMode = (LawDetailMode) result[0];
            String errorCode = lawMode.getErrorCode();
            String errorDesc = lawMode.getErrorDesc();
            if (errorCode.equals("000000")) {
                LawDetailMode.ContextMode detailContext = lawMode.getContext();
                // Only the first record is opened; a missing context or an empty list shows the
                // no-data dialog instead.
                if (detailContext != null && detailContext.getRecords() != null && !detailContext.getRecords().isEmpty()) {
                    goLawDetail(detailContext.getRecords().get(0));
                } else {
                    UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
                }
            } else {
                UiUtils.getAlertDialog(this, errorDesc).show();
            }
        }

        if (task.equals(loadLawsTask)) {
            // Ends the footer animation started by the load-more gesture, rows or not.
            srl.finishLoadMore();
            // Steps the page back so the next gesture retries it: if page 2 fails, currentPage
            // returns to 1 and the next load-more asks for 2 again.
            if (laws == null) {
                currentPage = currentPage - 1;
            }
            // A page with zero rows adds nothing and leaves currentPage where it is.
            if (laws != null && laws.size() != 0) {
                showMoreLaws();
            }
        } else if (task.equals(queryLawsTask)) {
            // A failed search shows an empty list with currentPage 0; a later load-more then sees
            // size 0, a multiple of pageRow, and asks for page 1.
            if (laws == null) {
                laws = new ArrayList<>();
                currentPage = 0;
            }
            lawList = laws;
            // Replaces the adapter's rows, unlike showMoreLaws, which appends.
            lawListAdapter.setNewData(lawList);
            lawListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the detail record to LawDetailActivity as a JSON string under the "law" extra.
     */
    private void goLawDetail(LawDetailMode.ContextMode.LawMode law) {
        Intent intentLawDetail = new Intent(this, LawDetailActivity.class);
        intentLawDetail.putExtra("law", JSON.toJSONString(law));
        startActivity(intentLawDetail);
    }

    private void showMoreLaws() {
        // Appends the page just held in laws to the end of the shown rows.
        lawListAdapter.addData(laws);
        lawListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void stopAllTask() {
        super.stopAllTask();

        if (loadLawsTask != null)
            loadLawsTask.cancel(true);

        if (queryLawsTask != null)
            queryLawsTask.cancel(true);

        if (loadLawTask != null)
            loadLawTask.cancel(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the row from the adapter's data, so it follows searches and appended pages; the
        // row's cid is the detail request id.
        LawMode law = (LawMode) adapter.getData().get(position);
        loadLawTask = new LawImpl.LoadLawTask(this);
        loadLawTask.execute(law.getCid());
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With 10 rows, 10 % 5 is 0, so page currentPage + 1 is requested. With 7 rows the last
        // page was short, so no request is sent and only the footer is closed, as it also is when
        // offline.
        if (lawList.size() % pageRow == 0 && Net.isNetworkConnected(this)) {
            currentPage = currentPage + 1;
            loadLawsTask = new LawImpl.LoadLawsTask(this);
            loadLawsTask.execute(expression, currentPage, pageRow);
        } else {
            srl.finishLoadMore();
        }
    }

    /**
     * Binds each LawMode to the item_law layout: lato as title, lao as content, and the two dates
     * in one line.
     */
    static class LawListAdapter extends BaseQuickAdapter<LawMode, BaseViewHolder> {
        public LawListAdapter() {
            super(R.layout.item_law);
        }

        @Override
        protected void convert(BaseViewHolder param, LawMode law) {
            // Both dates arrive as "yyyy/MM/dd HH:mm:ss" and are shown as "yyyy-MM-dd". An empty
            // or null value shows as a blank after its label.
            String time = law.getLdi();
            String trialTime = law.getLsd();
            param.setText(R.id.tv_title, law.getLato())
                    .setText(R.id.tv_time, String.format("发布：%1$s  实施：%2$s", !TextUtils.isEmpty(time) ? DateUtils.convert(time, "yyyy/MM/dd HH:mm:ss","yyyy-MM-dd") : "",
                            !TextUtils.isEmpty(trialTime) ? DateUtils.convert(trialTime, "yyyy/MM/dd HH:mm:ss","yyyy-MM-dd") : ""))
                    .setText(R.id.tv_content, law.getLao());
        }
    }
}
