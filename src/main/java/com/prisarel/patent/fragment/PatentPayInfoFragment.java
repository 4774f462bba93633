/*
 * Shows a patent's fee-payment records in a list. The patent detail arrives as JSON in the
 * "detail" argument. When the lazy view is created, that JSON is parsed and its application number
 * is sent to a background pay-info task. The task's result comes back through onPostExecute, which
 * validates it and hands the rows to a quick adapter. The task reference is kept so the task can
 * be cancelled when the view is torn down, and the fragment stays registered on the default
 * EventBus from onCreate to onDestroy to answer scroll-to-top events.
 */
package com.prisarel.patent.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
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
import com.prisarel.patent.mode.PatentDetailMode;
import com.prisarel.patent.mode.PatentPayInfoModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 缴费信息
 */
public class PatentPayInfoFragment extends Fragment {
    /**
     * Filled by getArg from the "detail" argument; patent is taken from it and must be set before
     * loadPayInfo reads its application number.
     */
    private PatentDetailMode.ContextMode.DetailMode detailMode;
    private CatalogPatentMode patent;
    private RecyclerView rvPayInfo;
    /**
     * 执行获取缴费信息的任务引用。
     */
    private PatentImpl.LoadPatentPayInfoTask loadPatentPayInfoTask;

    /**
     * Order matters here: getArg must run before loadPayInfo, and the RecyclerView must be found
     * and configured before any result can be rendered into it.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_patent_pay_info);
        getArg();
        rvPayInfo = findViewById(R.id.rv_pay_info);
        rvPayInfo.setLayoutManager(new LinearLayoutManager(getContext()));
        rvPayInfo.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayout.VERTICAL));
        loadPayInfo();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Cancels a pending pay-info request when the view is destroyed, so its result is not
        // delivered to a view that is gone.
        stopAllTask();
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        super.onPreExecute(task);
        startProgressBar();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] obj) {
        super.onPostExecute(task, obj);
        stopProgressBar();
        // Stops here on a null or empty result array or when the task reported an exception; a
        // request timeout reaches the code below as a single null model.
        if (!checkTaskResult(obj)) return;
        // Only the pay-info task is handled; results of any other task passed to this listener are
        // ignored.
        if (task.equals(loadPatentPayInfoTask)) {
            try {
                PatentPayInfoModel model = (PatentPayInfoModel) obj[0];
                if (model != null) {
                    if (model.getCode() == 1000) {
                        // The payment rows are read from index 1 of the list stored under the
                        // fee-information key; a missing key, a shorter list or another element
                        // type throws, and the catch below shows the message.
                        List<Object> lists = model.getData().get("费用信息");
                        List<String[]> payInfos = (List<String[]>) lists.get(1);
                        if (payInfos == null || "null".equals(payInfos)) {
                            Toast.makeText(getContext(), "未查询到缴费信息", Toast.LENGTH_SHORT).show();
                        } else {
                            renderPayInfo(payInfos);
                        }
                    } else {
                        // Any code other than 1000 is treated as a failure and only a generic
                        // dialog is shown, without the server's details.
                        UiUtils.getAlertDialog(getContext(),"异常").show();
                    }
                } else {
                    Toast.makeText(getContext(), "未查询到缴费信息", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                UiUtils.getAlertDialog(getContext(), ex.getMessage()).show();
            }
        }
    }

    @Override
    protected void stopAllTask() {
        super.stopAllTask();
        if (loadPatentPayInfoTask != null) loadPatentPayInfoTask.cancel(true);
    }

    private void getArg() {
        // The parsed result is used without a null check, so an absent argument bundle or "detail"
        // entry throws here.
        detailMode = JSONObject.parseObject(getArguments().getString("detail"), PatentDetailMode.ContextMode.DetailMode.class);
        patent = detailMode.getCatalogPatent();
    }

    public void loadPayInfo() {
        String ano = patent.getAno();
        // With no application number, no task is created and only a toast is shown.
        if (!TextUtils.isEmpty(ano)) {
            loadPatentPayInfoTask = new PatentImpl.LoadPatentPayInfoTask(this);
            loadPatentPayInfoTask.execute(ano);
        } else {
            Toast.makeText(getContext(), "专利申请号不存在", Toast.LENGTH_SHORT).show();
        }
    }

    private void renderPayInfo(List<String[]> payInfos) {
        PayInfoAdapter payInfoAdapter = new PayInfoAdapter();
        // A new adapter is attached on every render, so repeated loads replace the list instead of
        // appending to it.
        rvPayInfo.setAdapter(payInfoAdapter);
        payInfoAdapter.setNewInstance(payInfos);
    }

    /**
     * 显示业务异常信息。
     *
     * @param ex 要检查的异常。
     * @return 始终为 {@code false}。
     */
    public boolean checkException(BusinessException ex) {
        UiUtils.getAlertDialog(getContext(), ex.getMessage()).show();
        return false;
    }

    /**
     * 检查任务异常，如果检查结果为出现异常则返回 {@code false}。
     *
     * @param result 任务返回的对象数组。
     * @return 如果没有出现异常时为 {@code true}；否则 {@code false}。
     */
    public boolean checkTaskResult(Object[] result) {
        // 没有任何返回对象。
        if (result == null) return false;

        // 任务没有返回任何对象。
        if (result.length == 0) return false;

        // A business error shows its message and ends the check with false.
        if (result[0] instanceof BusinessException) // 业务异常。
            return checkException((BusinessException) result[0]);

        if (result[0] instanceof Exception) { // 其他未知异常。
            Exception ex = (Exception) result[0];
            // Falls back to a generic message when the exception message is null or empty.
            if (ex.getMessage() != null && !ex.getMessage().equals(""))
                UiUtils.getAlertDialog(getContext(), ex.getMessage()).show();
            else UiUtils.getAlertDialog(getContext(), "发生未知错误。").show();
            return false;
        }

        // Any non-exception first element passes, including null, so callers must still null-check
        // the model.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscription lasts as long as the
        // fragment rather than only its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 滚动到缴费信息顶部事件。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollPatentPayInfoToTopEvent(Event.ScrollPatentPayInfoToTop event) {
        // The MAIN thread mode delivers this on the UI thread, so the list can be scrolled
        // directly.
        rvPayInfo.scrollToPosition(0);
    }

    public static class PayInfoAdapter extends BaseQuickAdapter<String[], BaseViewHolder> {
        public PayInfoAdapter() {
            super(R.layout.item_patent_pay_info);
        }

        @Override
        protected void convert(BaseViewHolder holder, String[] lawInfo) {
            // Each row array is read by position: 0 fee type, 1 amount in yuan, 2 payment date, 3
            // payer; an array shorter than four elements throws here.
            holder.setText(R.id.tv_date, String.format("缴费日：%1$s", lawInfo[2]))
                    .setText(R.id.tv_amount, String.format("%1$s元", lawInfo[1]))
                    .setText(R.id.tv_type, String.format("费用种类：%1$s", lawInfo[0]))
                    .setText(R.id.tv_man, String.format("缴费人：%1$s", lawInfo[3]));
        }
    }
}
