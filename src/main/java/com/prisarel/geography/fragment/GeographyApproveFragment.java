/*
 * Shows the approved enterprises of one geography record, which arrives as JSON under the
 * "geography" argument. When the view is created lazily, the fragment parses that argument and
 * then binds the record's approval list to a RecyclerView through GeographyHZGGAdapter. If the
 * list is null or empty, it shows a centered placeholder text instead. The fragment is registered
 * with EventBus from onCreate to onDestroy, so a ScrollGeographyApproveToTop event can return the
 * list to its first row.
 */
package com.prisarel.geography.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welravio.framework.android.view.Fragment;
import com.welravio.framework.event.Event;
import com.prisarel.geography.mode.GeographyDetailMode;
import com.prisarel.patent.R;
import com.prisarel.system.util.DateUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GeographyApproveFragment extends Fragment {

    /**
     * Stays null until onCreateViewLazy runs; the scroll subscriber relies on that null check.
     */
    private RecyclerView rvGeographyApprove;
    /**
     * Filled by getArg and read by renderGeographyApprove, so it is valid only after getArg has
     * run.
     */
    private GeographyDetailMode.ContextMode.GeographyMode geography;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_geography_approve);
        // Must run before rendering, because renderGeographyApprove reads geography without a null
        // check.
        getArg();
        renderGeographyApprove();
    }

    private void getArg() {
        // getArguments() must be non-null here, because getString is called on it directly.
        Bundle bundle = getArguments();
        String geographyStr = bundle.getString("geography");
        geography = JSONObject.parseObject(geographyStr, GeographyDetailMode.ContextMode.GeographyMode.class);
    }

    private void renderGeographyApprove() {
        rvGeographyApprove = findViewById(R.id.rv_geography_approve);
        rvGeographyApprove.setLayoutManager(new LinearLayoutManager(getContext()));

        List<GeographyDetailMode.ContextMode.GeographyMode.DlzbHZGGMode> hzgg = geography.getDlzbHZGG();
        GeographyHZGGAdapter geographyHZGGAdapter = new GeographyHZGGAdapter();

        // The placeholder is attached only when there is no row to show; otherwise the adapter
        // takes the list as its data.
        if (hzgg != null && hzgg.size() > 0) {
            geographyHZGGAdapter.setNewInstance(hzgg);
        } else {
            TextView emptyView = new TextView(getContext());
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setText("未获取到数据");
            geographyHZGGAdapter.setEmptyView(emptyView);
        }

        rvGeographyApprove.setAdapter(geographyHZGGAdapter);
    }

    /**
     * Static, so it holds no reference to the fragment; each row inflates item_geography_approve
     * and is filled by convert.
     */
    public static class GeographyHZGGAdapter extends BaseQuickAdapter<GeographyDetailMode.ContextMode.GeographyMode.DlzbHZGGMode, BaseViewHolder> {

        public GeographyHZGGAdapter() {
            super(R.layout.item_geography_approve);
        }

        @Override
        protected void convert(BaseViewHolder holder, GeographyDetailMode.ContextMode.GeographyMode.DlzbHZGGMode item) {

            TextView tvName = holder.getView(R.id.tv_name);
            TextView tvCode = holder.getView(R.id.tv_code);
            TextView tvDate = holder.getView(R.id.tv_date);

            // Each of the three fields gets a bold label followed by its value; a null or empty
            // value leaves only the label. The date is reformatted from the yyyyMMdd pattern to
            // the yyyy年MM月dd日 pattern, so a value such as 20190315 is meant to read as
            // 2019年03月15日.
            holder.setText(R.id.tv_name, SpanUtils.with(tvName)
                    .append("企业名称：").setBold()
                    .append(!TextUtils.isEmpty(item.getHznm()) ? item.getHznm() : "")
                    .create())
                    .setText(R.id.tv_code, SpanUtils.with(tvCode)
                            .append("法人代表：").setBold()
                            .append(!TextUtils.isEmpty(item.getHzfd()) ? item.getHzfd() : "")
                            .create())
                    .setText(R.id.tv_date, SpanUtils.with(tvDate)
                            .append("公告日期：").setBold()
                            .append(!TextUtils.isEmpty(item.getHzdt()) ? DateUtils.convert(item.getHzdt(), "yyyyMMdd", "yyyy年MM月dd日") : "")
                            .create());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the view exists, so an event can arrive while
        // rvGeographyApprove is still null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it moves the RecyclerView. It does nothing until
     * onCreateViewLazy has assigned rvGeographyApprove.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollGeographyApproveToTopEvent(Event.ScrollGeographyApproveToTop event) {
        if (rvGeographyApprove != null) {
            rvGeographyApprove.scrollToPosition(0);
        }
    }
}
