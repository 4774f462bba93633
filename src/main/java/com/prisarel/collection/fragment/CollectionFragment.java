/*
 * Shows the user's saved items of one collection type as a paged list, and opens a detail screen
 * or removes the save when an item is tapped or long-pressed. render reads the type argument,
 * wires the adapter and the refresh layout, then triggers a refresh that asks for page 1 with ten
 * items per page. Every request runs as a task that reports back through onPreExecute and
 * onPostExecute. onPostExecute tells the tasks apart by comparing the finished task with the field
 * holding each kind. Most requests cancel all held tasks first, and a successful detail lookup
 * opens an activity with the first record passed as JSON.
 */
package com.prisarel.collection.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.welravio.framework.android.view.Fragment;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.prisarel.App;
import com.prisarel.collection.adapter.CollectionListAdapter;
import com.prisarel.collection.impl.CollectionImpl;
import com.prisarel.collection.mode.CollectMode;
import com.prisarel.collection.mode.CollectionMode;
import com.prisarel.collection.mode.CollectionsMode;
import com.prisarel.geography.GeographyDetailActivity;
import com.prisarel.geography.impl.GeographyImpl;
import com.prisarel.geography.mode.GeographyDetailMode;
import com.prisarel.patent.PatentDetailActivity;
import com.prisarel.patent.R;
import com.prisarel.patent.impl.PatentImpl;
import com.prisarel.patent.mode.PatentDetailMode;
import com.prisarel.system.util.Net;
import com.prisarel.trademark.TrademarkDetailActivity;
import com.prisarel.trademark.impl.TrademarkImpl;
import com.prisarel.trademark.mode.TrademarkDetailMode;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself as the listener to every task it creates, so all results arrive in the overridden
 * onPostExecute below.
 */
public class CollectionFragment extends Fragment {

    private RecyclerView rvCollection;
    private SmartRefreshLayout srl;
    private CollectionListAdapter collectionListAdapter;
    private List<CollectionMode> collectionList = new ArrayList<>();
    /**
     * Holds the 1-based page most recently requested: a refresh resets it to 1 and load-more
     * raises it. A failed later page lowers it again, so a retry asks for the same page.
     */
    private int currentPage;
    /**
     * Holds the collection type sent with every list request, read from the "type" argument in
     * render; it stays null when the fragment has no arguments.
     */
    private String type;

    /**
     * Keeps one field per task kind. onPostExecute matches a finished task against these fields,
     * so each must point at the most recently started task of its kind.
     */
    private CollectionImpl.LoadCollectionsTask loadCollectionsTask;
    private PatentImpl.LoadPatentTask loadPatentTask;
    private TrademarkImpl.LoadTrademarkTask loadTrademarkTask;
    private GeographyImpl.LoadGeographyTask loadGeographyTask;
    private CollectionImpl.CancelCollectTask cancelCollectTask;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout has to be set before findViewById, and render relies on both views being
        // found.
        setContentView(R.layout.fragment_collection);
        rvCollection = findViewById(R.id.rv_collection);
        srl = findViewById(R.id.srl);
        render();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Cancels every held task when the view is torn down, because their results would
        // otherwise touch srl and the adapter.
        stopAllTask();
    }

    public void render() {
        Bundle bundle = getArguments();
        type = null;
        if (bundle != null) {
            type = bundle.getString("type");
        }
        rvCollection.setLayoutManager(new LinearLayoutManager(getContext()));
        collectionListAdapter = new CollectionListAdapter();
        rvCollection.setAdapter(collectionListAdapter);
        collectionListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The position indexes the adapter's own data, which showMoreCollections replaces
                // or extends, so the tapped record is read from there.
                CollectionMode collectionMode = collectionListAdapter.getData().get(position);
                String pid = collectionMode.getPid();
                String collectionType = collectionMode.getCollectionType();
                // Each of the three type strings routes to its own detail loader; any other value
                // leaves the tap with no effect.
                switch (collectionType) {
                    case "专利":
                        requestPatent(pid);
                        break;
                    case "商标":
                        loadTrademark(pid);
                        break;
                    case "地理标志":
                        loadGeography(pid);
                        break;
                }
            }
        });

        collectionListAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                CollectionMode collectionMode = collectionListAdapter.getData().get(position);
                String collectionId = collectionMode.getCollectionId();
                // The save is removed at once on long press with no confirmation. Returning true
                // marks the long press as handled.
                cancelCollect(collectionId);
                return true;
            }
        });

        srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page size is 10, so a count that is a multiple of 10 means the last page
                // came back full and another may exist. With 20 items and currentPage 2, page 3 is
                // requested; with 25 items, or with no network, only the load-more spinner is
                // closed.
                if (collectionListAdapter.getData().size() % 10 == 0 && Net.isNetworkConnected(getContext())) {
                    currentPage++;
                    requestMoreCollections(type, currentPage);
                } else {
                    srl.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, which showMoreCollections treats as
                // replacing the whole list.
                currentPage = 1;
                requestMoreCollections(type, currentPage);
            }
        });
        // autoRefresh fires onRefresh, so the first page loads as soon as the view is built.
        srl.autoRefresh();
    }

    private void requestPatent(String pid) {
        // Cancels any earlier lookup or page load before this one starts, so only the newest task
        // stays in its field.
        stopAllTask();
        loadPatentTask = new PatentImpl.LoadPatentTask(this);
        loadPatentTask.execute(pid);
    }

    private void goPatentDetail(PatentDetailMode.ContextMode.DetailMode detail) {
        // A null record gets the server-error dialog instead of an empty detail screen.
        if (detail == null) {
            UiUtils.getAlertDialog(getContext(), R.string.txt_server_error).show();
        } else {
            Intent intent = new Intent(getContext(), PatentDetailActivity.class);
            // The record travels as a fastjson string under "detail", with directlyToLawStatus
            // passed as false.
            intent.putExtra("detail", JSON.toJSONString(detail));
            intent.putExtra("directlyToLawStatus", false);
            startActivity(intent);
        }
    }

    /**
     * 加载商标
     */
    private void loadTrademark(String pid) {
        stopAllTask();
        this.loadTrademarkTask = new TrademarkImpl.LoadTrademarkTask(this);
        this.loadTrademarkTask.execute(pid);
    }

    /**
     * 查看商标详情
     */
    private void goTrademarkDetail(TrademarkDetailMode.ContextMode.DetailMode detail) {
        Intent intent = new Intent(getContext(), TrademarkDetailActivity.class);
        // Uses the same "detail" key as the patent screen, but with no null check before
        // serializing.
        intent.putExtra("detail", JSON.toJSONString(detail));
        startActivity(intent);
    }

    /**
     * 加载地理标志
     */
    private void loadGeography(String pid) {
        stopAllTask();
        this.loadGeographyTask = new GeographyImpl.LoadGeographyTask(this);
        this.loadGeographyTask.execute(pid);
    }

    /**
     * 查看地理标志详情
     */
    private void goGeographyDetail(GeographyDetailMode.ContextMode.GeographyMode geography) {
        Intent intent = new Intent(getContext(), GeographyDetailActivity.class);
        // Uses the "geography" extra key, unlike the two other detail screens.
        intent.putExtra("geography", JSON.toJSONString(geography));
        startActivity(intent);
    }

    private void requestMoreCollections(String type, int currentPage) {
        stopAllTask();
        loadCollectionsTask = new CollectionImpl.LoadCollectionsTask(this);
        // The arguments are positional and must match LoadCollectionsTask: user id (App.strImei),
        // type, pid and sort field as null, page number, and page size 10. That page size is the
        // same 10 the load-more check relies on.
        loadCollectionsTask.execute(App.strImei, type, null, null, currentPage, 10);
    }

    private void showMoreCollections(List<CollectionMode> result) {
        // Page 1 replaces the adapter data and ends the refresh. Later pages are appended and end
        // the load-more, so the list grows ten items at a time.
        if (currentPage == 1) {
            srl.finishRefresh();
            collectionListAdapter.setNewInstance(result);
        } else {
            srl.finishLoadMore();
            collectionListAdapter.addData(result);
            collectionListAdapter.notifyDataSetChanged();
        }
    }

    private void cancelCollect(String collectionId) {
        // Unlike the other requests, this one does not cancel running tasks first, so a list load
        // may still be in flight.
        cancelCollectTask = new CollectionImpl.CancelCollectTask(this);
        cancelCollectTask.execute(collectionId);
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        // Every task start shows the progress bar, whatever kind of task it is.
        this.startProgressBar();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] results) {
        super.onPostExecute(task, results);
        // A result from a task that no longer matches any field falls through every branch and is
        // ignored.
        if (task.equals(loadCollectionsTask)) {
            CollectionsMode csm = (CollectionsMode) results[0];
            // Only the status "ok" counts as success.
            if (csm.getStatus().equals("ok")) {
                showMoreCollections(csm.getResult());
            } else {
                // On failure a refresh only stops its spinner, while a failed later page also
                // steps currentPage back. If page 3 fails, currentPage returns to 2, so the next
                // load-more asks for page 3 again. The server's message is shown in both cases.
                if (currentPage == 1) {
                    srl.finishRefresh();
                } else {
                    srl.finishLoadMore();
                    currentPage--;
                }
                UiUtils.getAlertDialog(getContext(), csm.getMsg()).show();
            }
        } else if (task.equals(loadPatentTask)) {
            PatentDetailMode pdm = (PatentDetailMode) results[0];
            String errorCode = pdm.getErrorCode();
            String errorDesc = pdm.getErrorDesc();
            // Only the code "000000" leads on to the records; any other code shows errorDesc from
            // the response.
            if (errorCode.equals("000000")) {
                PatentDetailMode.ContextMode contextMode = pdm.getContext();
                // A missing context or an empty record list gets the no-data dialog; otherwise
                // only the first record is opened.
                if (contextMode == null || contextMode.getRecords().isEmpty()) {
                    UiUtils.getAlertDialog(getContext(), R.string.txt_no_data).show();
                } else {
                    PatentDetailMode.ContextMode.DetailMode detail = contextMode.getRecords().get(0);
                    // Tasks are cancelled again before leaving for the detail screen.
                    stopAllTask();
                    goPatentDetail(detail);
                }
            } else {
                UiUtils.getAlertDialog(getContext(), errorDesc).show();
            }
        } else if (task.equals(loadTrademarkTask)) {
            TrademarkDetailMode tdm = (TrademarkDetailMode) results[0];
            String errorCode = tdm.getErrorCode();
            String errorDesc = tdm.getErrorDesc();
            // Uses the same success-code and first-record handling as the patent branch, but opens
            // the trademark screen.
            if (errorCode.equals("000000")) {
                TrademarkDetailMode.ContextMode contextMode = tdm.getContext();
                if (contextMode == null || contextMode.getRecords().isEmpty()) {
                    UiUtils.getAlertDialog(getContext(), R.string.txt_no_data).show();
                } else {
                    TrademarkDetailMode.ContextMode.DetailMode detail = contextMode.getRecords().get(0);
                    stopAllTask();
                    goTrademarkDetail(detail);
                }
            } else {
                UiUtils.getAlertDialog(getContext(), errorDesc).show();
            }
        } else if (task.equals(loadGeographyTask)) {
            GeographyDetailMode pdm = (GeographyDetailMode) results[0];
            String errorCode = pdm.getErrorCode();
            String errorDesc = pdm.getErrorDesc();
            // Repeats that handling for geography records, which open GeographyDetailActivity.
            if (errorCode.equals("000000")) {
                GeographyDetailMode.ContextMode contextMode = pdm.getContext();
                if (contextMode == null || contextMode.getRecords().isEmpty()) {
                    UiUtils.getAlertDialog(getContext(), R.string.txt_no_data).show();
                } else {
                    GeographyDetailMode.ContextMode.GeographyMode geography = contextMode.getRecords().get(0);
                    stopAllTask();
                    goGeographyDetail(geography);
                }
            } else {
                UiUtils.getAlertDialog(getContext(), errorDesc).show();
            }
        } else if (task.equals(cancelCollectTask)) {
            CollectMode cm = (CollectMode) results[0];
            if (cm.getStatus().equals("ok")) {
                // The list is reloaded from page 1, so the removed item goes away.
                srl.autoRefresh();
                Toast.makeText(getContext(), "已取消收藏", Toast.LENGTH_SHORT).show();
            } else {
                // On failure the server's message is shown and the list stays as it is.
                UiUtils.getAlertDialog(getContext(), cm.getMsg()).show();
            }
        }
    }

    @Override
    protected void stopAllTask() {
        // Each field is null-checked because a task of that kind is only created the first time it
        // is needed.
        super.stopAllTask();
        if (loadCollectionsTask != null) {
            loadCollectionsTask.cancel(true);
        }
        if (loadGeographyTask != null) {
            loadGeographyTask.cancel(true);
        }
        if (loadPatentTask != null) {
            loadPatentTask.cancel(true);
        }
        if (loadTrademarkTask != null) {
            loadTrademarkTask.cancel(true);
        }
        if (cancelCollectTask != null) {
            cancelCollectTask.cancel(true);
        }
    }
}
