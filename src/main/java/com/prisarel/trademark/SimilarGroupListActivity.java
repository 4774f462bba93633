/*
 * Lets the user choose a similar group of trademark goods or services and returns it to the
 * caller. The Nice class list comes from local settings. Tapping a class, or searching typed text,
 * runs LoadTrademarkSimilarGroupTask for page 1 with 50 rows, and the result replaces the group
 * list. Scrolling to the end fetches further pages only while a class is selected. Both adapters
 * keep a single selected item, and the confirm button returns the selected group under the
 * "selected" extra.
 */
package com.prisarel.trademark;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.prisarel.patent.R;
import com.prisarel.system.data.Setting;
import com.prisarel.trademark.impl.TrademarkImpl;
import com.prisarel.trademark.mode.TrademarkSimilarGroupMode;
import com.prisarel.trademark.mode.TrademarkSimilarGroupsMode;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SimilarGroupListActivity extends Activity implements OnItemClickListener, OnLoadMoreListener {
    private EditText etQuery;
    private NiceClassListAdapter niceClassListAdapter;
    private SimilarGroupListAdapter similarGroupListAdapter;
    private SmartRefreshLayout srl;

    /**
     * Page most recently requested; reset to 1 by each fresh query and incremented by onLoadMore.
     */
    private int currentPage = 1;
    private List<Setting> trademarkNiceClass;
    /**
     * The list handed to the group adapter; onItemClick and onLoadMore read it by position and
     * size, so it is replaced on each fresh query.
     */
    private List<TrademarkSimilarGroupMode> similarGroups = new ArrayList<>();
    /**
     * Fresh queries and next-page loads are separate task fields so onPostExecute can tell by
     * identity whether to replace the list or append to it.
     */
    private TrademarkImpl.LoadTrademarkSimilarGroupTask queryTrademarkSimilarGroupTask;
    private TrademarkImpl.LoadTrademarkSimilarGroupTask loadTrademarkSimilarGroupTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_group_list);

        // Runs before initUi because the class adapter is built around trademarkNiceClass.
        initData();
        initUi();
    }

    private void initData() {
        // If the settings lookup throws, this empty list stays in place and the class list shows
        // no rows.
        trademarkNiceClass = new ArrayList<>();
        try {
            trademarkNiceClass = getApp().getSettingDataAccess()
                    .getSettingsByCode("trademarkNiceClass");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initUi() {
        super.initUi();

        NormalTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleBarListener(this);

        etQuery = findViewById(R.id.et_query);
        TextView tvSearch = findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);

        RecyclerView rvNiceClass = findViewById(R.id.rv_nice_class);
        RecyclerView rvSimilarGroup = findViewById(R.id.rv_similar_group);
        srl = findViewById(R.id.srl);
        srl.setOnLoadMoreListener(this);
        TextView tvReset = findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(this);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        rvNiceClass.setLayoutManager(new LinearLayoutManager(this));
        niceClassListAdapter = new NiceClassListAdapter();
        niceClassListAdapter.setNewInstance(trademarkNiceClass);
        niceClassListAdapter.setOnItemClickListener(this);
        rvNiceClass.setAdapter(niceClassListAdapter);

        rvSimilarGroup.setLayoutManager(new LinearLayoutManager(this));
        similarGroupListAdapter = new SimilarGroupListAdapter();
        similarGroupListAdapter.setNewInstance(similarGroups);
        similarGroupListAdapter.setOnItemClickListener(this);
        rvSimilarGroup.setAdapter(similarGroupListAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_search:
                Editable editable = etQuery.getText();
                if (TextUtils.isEmpty(editable)) {
                    Toast.makeText(this, "请输入查询内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                queryTrademarkSimilarGroupTask = new TrademarkImpl.LoadTrademarkSimilarGroupTask(this);
                // A text search clears the class selection, so onLoadMore stops at once and text
                // results never page past the first 50.
                currentPage = 1;
                niceClassListAdapter.setSelected(null);
                queryTrademarkSimilarGroupTask.execute(editable.toString(), 1, 50);
                break;
            case R.id.tv_reset:
                niceClassListAdapter.setSelected(null);
                // Only the highlights are cleared; the group rows already loaded stay visible.
                similarGroupListAdapter.setSelected(null);
                break;
            case R.id.tv_confirm:
                TrademarkSimilarGroupMode selected = similarGroupListAdapter.getSelected();
                if (selected == null) {
                    Toast.makeText(this, "请选择类似群组", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Returns the intent that started this screen with the chosen group added, so any
                // extras the caller passed come back too.
                setResult(Activity.RESULT_OK, getIntent().putExtra("selected", selected));
                finish();
                break;
        }
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        // Only fresh queries get the base class's pre-execute handling; page loads rely on the
        // refresh layout's own footer indicator.
        if (task.equals(queryTrademarkSimilarGroupTask)) {
            super.onPreExecute(task);
        }
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] results) {
        super.onPostExecute(task, results);

        // Stays null when the call fails or has no context, so a fresh query then shows an empty
        // list and a page load appends nothing.
        List<TrademarkSimilarGroupMode> records = null;
        if (task instanceof TrademarkImpl.LoadTrademarkSimilarGroupTask) {
            TrademarkSimilarGroupsMode mode = (TrademarkSimilarGroupsMode) results[0];
            String errorCode = mode.getErrorCode();
            String errorDesc = mode.getErrorDesc();
            // Success is signalled by the code "000000"; any other code shows the server's
            // errorDesc in a dialog.
            if (errorCode.equals("000000")) {
                TrademarkSimilarGroupsMode.ContextMode context = mode.getContext();
                if (context != null) {
                    records = context.getRecords();
                } else {
                    UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
                }
            } else {
                UiUtils.getAlertDialog(this, errorDesc).show();
            }
        }

        if (task.equals(queryTrademarkSimilarGroupTask)) {
            // A fresh query replaces the backing list, so positions from onItemClick match the new
            // rows.
            similarGroups = records != null ? records : new ArrayList<>();
            similarGroupListAdapter.setNewInstance(similarGroups);
            similarGroupListAdapter.notifyDataSetChanged();
        } else if (task.equals(loadTrademarkSimilarGroupTask)) {
            // The footer is always closed on a page result, even on failure, so the user can pull
            // to load again.
            srl.finishLoadMore();
            if (records != null) {
                similarGroupListAdapter.addData(records);
                similarGroupListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void stopAllTask() {
        super.stopAllTask();
        if (queryTrademarkSimilarGroupTask != null) {
            queryTrademarkSimilarGroupTask.cancel(true);
        }
        if (loadTrademarkSimilarGroupTask != null) {
            loadTrademarkSimilarGroupTask.cancel(true);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof NiceClassListAdapter) {
            // The class adapter was built on trademarkNiceClass, so the click position indexes
            // that list directly.
            Setting setting = trademarkNiceClass.get(position);
            ((NiceClassListAdapter) adapter).setSelected(setting);
            queryTrademarkSimilarGroupTask = new TrademarkImpl.LoadTrademarkSimilarGroupTask(this);
            currentPage = 1;
            // The class code is sent as the query term; a class query is the only kind onLoadMore
            // continues, with that same code.
            queryTrademarkSimilarGroupTask.execute(setting.getCode(), 1, 50);
        } else if (adapter instanceof SimilarGroupListAdapter) {
            ((SimilarGroupListAdapter) adapter).setSelected(similarGroups.get(position));
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // A full last page implies more may exist. With 50 rows, 50 % 50 is 0 and page 2 is
        // requested; with 37 rows, 37 % 50 is 37 and loading stops.
        if (similarGroups.size() % 50 == 0) {
            currentPage++;
            // With no class selected there is no code to page by, so the footer is closed without
            // a request.
            if (niceClassListAdapter.getSelected() == null) {
                srl.finishLoadMore();
                return;
            }
            loadTrademarkSimilarGroupTask = new TrademarkImpl.LoadTrademarkSimilarGroupTask(this);
            loadTrademarkSimilarGroupTask.execute(
                    niceClassListAdapter.getSelected().getCode(), currentPage, 50);
        } else {
            srl.finishLoadMore();
        }
    }

    /**
     * Shows the Nice class names and keeps one selected class, drawn in the primary color with its
     * flag visible.
     */
    static class NiceClassListAdapter extends BaseQuickAdapter<Setting, BaseViewHolder> {
        private Setting selected = null;

        public NiceClassListAdapter() {
            super(R.layout.item_nice_class);
        }

        public Setting getSelected() {
            return selected;
        }

        public void setSelected(Setting selected) {
            this.selected = selected;
            // Rebinds every row so the old selection's highlight and flag are cleared as well.
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder holder, Setting item) {
            holder.setText(R.id.tv_class_name, item.getText());
            // Rows match the selection by equals, so a class still matches if its Setting object
            // compares equal to the selected one.
            if (item.equals(selected)) {
                holder.setTextColor(R.id.tv_class_name, holder.itemView
                        .getContext().getColor(R.color.colorPrimary));
                holder.setVisible(R.id.flag, true);
            } else {
                holder.setTextColor(R.id.tv_class_name, holder.itemView
                        .getContext().getColor(R.color.black));
                holder.setVisible(R.id.flag, false);
            }
        }
    }

    /**
     * Shows similar groups as checkable rows and keeps at most one selected group.
     */
    static class SimilarGroupListAdapter
            extends BaseQuickAdapter<TrademarkSimilarGroupMode, BaseViewHolder> {
        private TrademarkSimilarGroupMode selected;

        public TrademarkSimilarGroupMode getSelected() {
            return selected;
        }

        public void setSelected(TrademarkSimilarGroupMode selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        public SimilarGroupListAdapter() {
            super(R.layout.item_trademark_similar_group);
        }

        @Override
        protected void convert(BaseViewHolder holder, TrademarkSimilarGroupMode item) {
            // Row text is the group code and its goods or services name, joined by a hyphen.
            holder.setText(R.id.name, String.format("%1$s-%2$s",
                    item.getGroup_code(), item.getGoods_service_cn()));
            ((CheckBox) holder.getView(R.id.name)).setChecked(item.equals(selected));
        }
    }
}
