/*
 * Shows the procedure timeline of one trademark as a vertical list. When the lazily built view is
 * created, the fragment parses the trademark record passed as JSON in its arguments and starts a
 * background task with the record's _id. It then renders the first group of returned steps through
 * a nested adapter that draws connector lines between rows. The task is kept in a field so its
 * result can be recognised and so it can be cancelled when the view is destroyed. The fragment
 * also listens on the default EventBus for a request to scroll the list back to the top.
 */
package com.prisarel.trademark.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welravio.framework.android.view.Fragment;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.event.Event;
import com.prisarel.patent.R;
import com.prisarel.trademark.impl.TrademarkImpl;
import com.prisarel.trademark.mode.TrademarkDetailMode;
import com.prisarel.trademark.mode.TrademarkProcessMode;
import com.prisarel.trademark.mode.TrademarkProcessesMode;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrademarkProcessFragment extends Fragment {

    private RecyclerView rvTrademarkProcess;
    /**
     * Kept so onPostExecute can tell this task's result from other results reaching the shared
     * listener callback, and so stopAllTask can cancel it.
     */
    private TrademarkImpl.LoadTrademarkProcessesTask loadTrademarkProcessesTask;
    private TrademarkDetailMode.ContextMode.DetailMode detailMode;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_trademark_process);

        // Must run before loadTrademarkProcesses, which dereferences detailMode.
        getArg();

        rvTrademarkProcess = findViewById(R.id.rv_trademark_process);
        rvTrademarkProcess.setLayoutManager(new LinearLayoutManager(getContext()));

        loadTrademarkProcesses();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();

        stopAllTask();
    }

    private void getArg() {
        // Expects the arguments to carry a "detail" string holding one DetailMode serialized as
        // JSON.
        detailMode = JSONObject.parseObject(getArguments().getString("detail"), TrademarkDetailMode.ContextMode.DetailMode.class);
    }

    private void loadTrademarkProcesses() {
        loadTrademarkProcessesTask = new TrademarkImpl.LoadTrademarkProcessesTask(this);
        loadTrademarkProcessesTask.execute(detailMode.get_id());
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        super.onPreExecute(task);
        startProgressBar();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] result) {
        super.onPostExecute(task, result);

        // Runs for every finished task, before the task check, so the bar started in onPreExecute
        // is stopped whichever task ends.
        stopProgressBar();

        if (task.equals(loadTrademarkProcessesTask)) {
            TrademarkProcessesMode trademarkProcessesMode = (TrademarkProcessesMode) result[0];

            String errorCode = trademarkProcessesMode.getErrorCode();
            String errorDesc = trademarkProcessesMode.getErrorDesc();

            // "000000" is the only code treated as success; any other code shows errorDesc in a
            // dialog instead of the list.
            if (errorCode.equals("000000")) {
                TrademarkProcessesMode.ContextMode context = trademarkProcessesMode.getContext();

                if (context == null) {
                    UiUtils.getAlertDialog(getContext(), R.string.txt_no_data).show();
                } else {
                    // The records hold lists of steps, and only the first list is shown. A null or
                    // empty outer list becomes null, so the empty view is used.
                    List<TrademarkProcessMode> records = context.getRecords() == null || context.getRecords().isEmpty()
                            ? null : context.getRecords().get(0);
                    renderTrademarkProcesses(records);
                }

            } else {
                UiUtils.getAlertDialog(getContext(), errorDesc).show();
            }
        }
    }

    @Override
    protected void stopAllTask() {
        super.stopAllTask();

        if (loadTrademarkProcessesTask != null)
            loadTrademarkProcessesTask.cancel(true);
    }

    private void renderTrademarkProcesses(List<TrademarkProcessMode> records) {
        TrademarkProcessListAdapter trademarkProcessListAdapter = new TrademarkProcessListAdapter();

        if (records != null && records.size() > 0) {
            trademarkProcessListAdapter.setNewInstance(records);
        } else {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText("未获取到数据");
            trademarkProcessListAdapter.setEmptyView(textView);
        }

        rvTrademarkProcess.setAdapter(trademarkProcessListAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the subscription spans the whole
        // fragment lifetime; EventBus throws if the same object is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollTrademarkProcessToTopEvent(Event.ScrollTrademarkProcessToTop event) {
        // The subscription starts in onCreate, before the lazily built view assigns the list, so
        // the event can arrive while the field is still null.
        if (rvTrademarkProcess != null)
            rvTrademarkProcess.scrollToPosition(0);
    }

    public static class TrademarkProcessListAdapter extends BaseQuickAdapter<TrademarkProcessMode, BaseViewHolder> {

        public TrademarkProcessListAdapter() {
            super(R.layout.item_trademark_process);
        }

        @Override
        protected void convert(BaseViewHolder holder, TrademarkProcessMode trademarkProcessMode) {
            // Row 0 hides the top connector with setVisible, which keeps its space, and the last
            // row drops the bottom one with setGone. With three steps, row 0 lacks the top line,
            // row 2 lacks the bottom line, and row 1 keeps both.
            holder
                    .setText(R.id.tv_time, trademarkProcessMode.getMpd())
                    .setText(R.id.tv_info, trademarkProcessMode.getMpde())
                    .setVisible(R.id.iv_line_top, holder.getAdapterPosition() != 0)
                    .setGone(R.id.iv_line_bottom, holder.getAdapterPosition() == getData().size() - 1);
        }
    }
}
