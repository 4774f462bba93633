/*
 * Loads and lists a patent's legal status history. When the view is lazily created, it parses the
 * "detail" argument, sets up a vertical RecyclerView and immediately starts a background task
 * keyed by the patent id. The task result passes through checkTaskResult, and then the first inner
 * list of records is bound to a LawStatusAdapter. An EventBus event scrolls the list back to its
 * start, and the task is cancelled when the view is destroyed.
 */
package com.prisarel.patent.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welravio.framework.BusinessException;
import com.welravio.framework.android.view.Fragment;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.event.Event;
import com.prisarel.patent.R;
import com.prisarel.patent.impl.PatentImpl;
import com.prisarel.patent.mode.CatalogPatentMode;
import com.prisarel.patent.mode.LawStatusMode;
import com.prisarel.patent.mode.PatentDetailMode;
import com.prisarel.patent.mode.PatentLawStatusMode;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专利的法律状态信息
 */
public class PatentLawsStatusFragment extends Fragment {

    private CatalogPatentMode patent;
    private RecyclerView rvLawStatus;
    private PatentDetailMode.ContextMode.DetailMode detailMode;

    /**
     * Set on each loadLawStatus call; onPostExecute matches against it and stopAllTask cancels it.
     */
    private PatentImpl.LoadPatentLawStatusTask loadPatentLawStatusTask;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_patent_laws_status);

        // Must come before loadLawStatus, which reads patent.
        getArg();

        rvLawStatus = findViewById(R.id.rv_law_status);
        rvLawStatus.setLayoutManager(new LinearLayoutManager(getContext()));

        loadLawStatus();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        stopAllTask();
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> fh) {
        super.onPreExecute(fh);
        startProgressBar();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> fh, Object[] result) {

        // The progress bar is stopped before any check, so it also stops for error results.
        stopProgressBar();

        // checkTaskResult has already shown an alert for exception results; for null, empty or
        // exception results nothing further runs.
        if (!checkTaskResult(result)) {
            return;
        }

        if (fh.equals(loadPatentLawStatusTask)) {
            PatentLawStatusMode mode = (PatentLawStatusMode) result[0];
            String errorCode = mode.getErrorCode();
            String errorDesc = mode.getErrorDesc();

            // On this error code the records are read; any other code shows errorDesc in an alert.
            if (errorCode.equals("000000")) {
                List<List<LawStatusMode>> recordsList = mode.getContext().getRecords();
                // Records come as a list of lists, and only the first inner list is used. A null
                // or empty outer list shows a toast instead, while an empty first inner list still
                // reaches renderLawStatus.
                List<LawStatusMode> lawStatusList = (recordsList == null || recordsList.isEmpty()) ? null : recordsList.get(0);

                if (lawStatusList != null) {
                    renderLawStatus(lawStatusList);
                } else {
                    Toast.makeText(getContext(), "未查询到法律状态", Toast.LENGTH_SHORT).show();
                }

            } else {
                UiUtils.getAlertDialog(getContext(), errorDesc).show();
            }
        }
    }


    @Override
    protected void stopAllTask() {
        super.stopAllTask();
        if (loadPatentLawStatusTask != null) {
            loadPatentLawStatusTask.cancel(true);
        }
    }


    /*-------  业务方法   -------*/

    //获取传入的参数数据
    private void getArg() {
        Bundle arg = getArguments();
        String patentStr = arg.getString("detail");

        detailMode = JSONObject.parseObject(patentStr, PatentDetailMode.ContextMode.DetailMode.class);
        patent = detailMode.getCatalogPatent();
    }

    public void loadLawStatus() {
        String pid = patent.getPid();

        if (!TextUtils.isEmpty(pid)) {
            // This fragment is the task's callback target, so the pre and post hooks above run for
            // it.
            loadPatentLawStatusTask = new PatentImpl.LoadPatentLawStatusTask(this);
            loadPatentLawStatusTask.execute(pid);

        } else {
            //当专利ID为空时，提示错误。
            Toast.makeText(getContext(), "专利ID不存在", Toast.LENGTH_SHORT).show();
        }
    }

    private void renderLawStatus(List<LawStatusMode> lawStatusList) {
        LawStatusAdapter mAdapter = new LawStatusAdapter();
        // A new adapter is attached on every render, replacing the previous one and its data.
        rvLawStatus.setAdapter(mAdapter);
        mAdapter.setNewInstance(lawStatusList);
    }

    //处理业务异常信息
    public boolean checkException(BusinessException e) {
        // Always returns false, so checkTaskResult rejects any BusinessException after its message
        // is shown.
        UiUtils.getAlertDialog(getContext(), e.getMessage()).show();
        return false;
    }

    //确认执行后返回结果是否正常
    public boolean checkTaskResult(Object[] result) {
        if (result == null) return false;
        if (result.length == 0) return false;
        // BusinessException is tested before the general Exception branch so it gets its own
        // handler; any other first element counts as success.
        if (result[0] instanceof BusinessException) {
            return checkException((BusinessException) result[0]);

        } else if (result[0] instanceof Exception) {
            Exception e = (Exception) result[0];

            // A null or empty message falls back to the fixed generic text.
            if (e.getMessage() == null || e.getMessage().equals("")) {
                UiUtils.getAlertDialog(getContext(), "发生未知错误。").show();
            } else {

                UiUtils.getAlertDialog(getContext(), e.getMessage()).show();
            }
            return false;
        }
        return true;
    }


    /*-------  EventBus通行机制   -------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //在onCreate方法中注册EventBus事件
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters from EventBus, pairing the register call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //在onDestroy()方法中撤销EventBus事件
        EventBus.getDefault().unregister(this);
    }

    //当前专利法律状态滚动到顶部
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollPatentLawsStatusToTopEvent(Event.ScrollPatentLawsStatusToTop event) {
        // Jumps straight to the first item without a smooth scroll.
        rvLawStatus.scrollToPosition(0);
    }

    /**
     * Binds each LawStatusMode to one item_patent_law_status row, which shows date, status and
     * info plus a top and a bottom line image.
     */
    public static class LawStatusAdapter extends BaseQuickAdapter<LawStatusMode, BaseViewHolder> {

        public LawStatusAdapter() {
            super(R.layout.item_patent_law_status);
        }

        @Override
        protected void convert(BaseViewHolder holder, LawStatusMode lawStatusMode) {
            // The top line is hidden on the first row and the bottom line gone on the last. With
            // three rows, row 0 lacks the top line, row 2 lacks the bottom one and row 1 shows
            // both; a single row shows neither.
            holder.setText(R.id.tv_time, lawStatusMode.getIlsad())
                    .setText(R.id.tv_status, lawStatusMode.getIlssc())
                    .setText(R.id.tv_info, lawStatusMode.getIlsic())
                    .setVisible(R.id.iv_line_top, holder.getAdapterPosition() != 0)
                    .setGone(R.id.iv_line_bottom, holder.getAdapterPosition() == getData().size() - 1);
        }
    }
}
