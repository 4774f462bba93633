/*
 * Shows one trademark's details, built from a JSON string passed in the "detail" intent extra, and
 * lets the user add or remove it from their collection. On start it asks the server whether the
 * trademark is already collected, and the title bar's first button then collects or uncollects
 * depending on the collected flag. The result of each collection task updates that flag, the
 * stored collection id and the button icon. Two tabs, details and process, each get the same JSON
 * string. Other buttons open an enforcement record prefilled with this trademark or post events
 * asking both tabs to scroll to the top.
 */
package com.prisarel.trademark;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.event.Event;
import com.prisarel.App;
import com.prisarel.collection.impl.CollectionImpl;
import com.prisarel.collection.mode.CollectMode;
import com.prisarel.collection.mode.IsCollectionExistMode;
import com.prisarel.lawenforcement.create.EditEnforcementRecordActivity;
import com.prisarel.patent.R;
import com.prisarel.trademark.fragment.TrademarkDetailFragment;
import com.prisarel.trademark.fragment.TrademarkProcessFragment;
import com.prisarel.trademark.mode.TrademarkDetailMode;
import com.prisarel.trademark.mode.TrademarkMode;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import org.greenrobot.eventbus.EventBus;

/**
 * 商标详情页
 */

public class TrademarkDetailActivity extends Activity {
    private NormalTitleBar titleBar;

    /**
     * Taken from the parsed detail and supplies the registration number used in the title, collect
     * call and enforcement record.
     */
    private TrademarkMode tradeMark;
    private TrademarkDetailMode.ContextMode.DetailMode detailMode;

    /**
     * Set only from server responses; decides whether the title button collects or uncollects.
     */
    private boolean collected;//是否收藏
    /**
     * Needed to cancel a collection; filled by a collect or existence check and cleared after a
     * cancel.
     */
    private String collectionId;//收藏ID
    /**
     * The raw JSON is kept so each tab fragment can receive and parse it itself.
     */
    private String detailString;

    private CollectionImpl.CollectTask collectTask;
    private CollectionImpl.CancelCollectTask cancelCollectTask;
    private CollectionImpl.IsCollectionExistTask isCollectionExistTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trademark_detail);
        initParams();
        initUi();
        // Runs after initUi because its result updates the title bar icon, which initUi looks up.
        isCollectionExist(detailMode.get_id());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any collection task still running once the screen is gone.
        stopAllTask();
    }

    private void initParams() {
        detailString = getIntent().getStringExtra("detail");
        // Requires the "detail" extra; everything later reads detailMode and tradeMark without
        // null checks.
        detailMode = JSONObject.parseObject(detailString, TrademarkDetailMode.ContextMode.DetailMode.class);
        tradeMark = detailMode.getTradeMark();
    }

    @Override
    protected void initUi() {
        super.initUi();
        titleBar = findViewById(R.id.title_bar);
        ViewPager viewPager = findViewById(R.id.view_pager);
        Button btnCreateEnforce = findViewById(R.id.btn_create_enforce);
        btnCreateEnforce.setOnClickListener(this);
        ImageButton btnBackTop = findViewById(R.id.btn_back_top);
        FixedIndicatorView indicator = findViewById(R.id.indicator);
        btnBackTop.setOnClickListener(this);

        // Two-line title: the trademark number over the detail's sn value.
        titleBar.setTitle(tradeMark.getMno() + "\n" + detailMode.getSn());
        titleBar.setTitleBarListener(new NormalTitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onBtnOneClick() {
                if (collected) {
                    cancelCollect(collectionId);
                } else {
                    collectTrademark();
                }
            }

            @Override
            public void onBtnTwoClick() {

            }
        });

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // With only two pages, keeping two off screen means neither tab fragment is destroyed when
        // switching.
        indicatorViewPager.setPageOffscreenLimit(2);
        indicatorViewPager.setAdapter(new TrademarkViewPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_create_enforce:
                Intent createIntent = new Intent(this, EditEnforcementRecordActivity.class);
                createIntent.putExtra("no", detailMode.getSn());
                createIntent.putExtra("title", tradeMark.getMno());
                // Fixed type label marking the new record as a trademark case.
                createIntent.putExtra("type", "商标");
                startActivity(createIntent);
                break;
            case R.id.btn_back_top:
                // One event per tab, so both the details page and the process page scroll back to
                // the top.
                EventBus.getDefault().post(new Event.ScrollTrademarkDetailToTop());
                EventBus.getDefault().post(new Event.ScrollTrademarkProcessToTop());
                break;
        }
    }

    /**
     * 收藏商标
     */
    private void collectTrademark() {
        collectTask = new CollectionImpl.CollectTask(this);
        // The last argument is passed as null; the type label matches the one used for enforcement
        // records.
        collectTask.execute(App.strImei, detailMode.get_id(), "商标",
                detailMode.getTmid(), tradeMark.getMno(), tradeMark.getHno(), null);
    }

    /**
     * 查询商标是否收藏
     *
     * @param zlid 商标id
     */
    private void isCollectionExist(String zlid) {
        // Cancels every other collection task first, so an earlier collect or cancel cannot finish
        // after this check.
        stopAllTask();
        isCollectionExistTask = new CollectionImpl.IsCollectionExistTask(this);
        isCollectionExistTask.execute(App.strImei, zlid);
    }

    /**
     * 取消收藏
     *
     * @param collectionId 收藏id
     */
    private void cancelCollect(String collectionId) {
        cancelCollectTask = new CollectionImpl.CancelCollectTask(this);
        cancelCollectTask.execute(collectionId);
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        super.onPreExecute(task);
        // Every task in this screen shows the progress bar, and onPostExecute hides it whatever
        // the result.
        startProgressBar();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] results) {
        super.onPostExecute(task, results);
        stopProgressBar();

        if (task.equals(collectTask)) {
            CollectMode mode = (CollectMode) results[0];
            if (mode.getStatus().equals("ok")) {
                collectionId = mode.getCollectionId();
                collected = true;
                titleBar.setDrawableOne(getDrawable(R.drawable.ic_collected));
                Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
            } else {
                UiUtils.getAlertDialog(this, mode.getMsg()).show();
            }
        } else if (task.equals(isCollectionExistTask)) {
            IsCollectionExistMode mode = (IsCollectionExistMode) results[0];
            if (mode.getStatus().equals("ok")) {
                // An "ok" status with an empty collection id means the trademark is not collected.
                if (!TextUtils.isEmpty(mode.getCollectionId())) {
                    collected = true;
                    collectionId = mode.getCollectionId();
                    titleBar.setDrawableOne(getDrawable(R.drawable.ic_collected));
                } else {
                    collected = false;
                    titleBar.setDrawableOne(getDrawable(R.drawable.ic_collect));
                }
            } else {
                UiUtils.getAlertDialog(this, mode.getMsg()).show();
            }
        } else if (task.equals(cancelCollectTask)) {
            CollectMode mode = (CollectMode) results[0];
            if (mode.getStatus().equals("ok")) {
                // The id is cleared so a later tap cannot try to cancel a collection that no
                // longer exists.
                collectionId = null;
                collected = false;
                titleBar.setDrawableOne(getDrawable(R.drawable.ic_collect));
                Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
            } else {
                UiUtils.getAlertDialog(this, mode.getMsg()).show();
            }
        }
    }

    @Override
    protected void stopAllTask() {
        super.stopAllTask();
        if (collectTask != null) collectTask.cancel(true);
        if (cancelCollectTask != null) cancelCollectTask.cancel(true);
        if (isCollectionExistTask != null) isCollectionExistTask.cancel(true);
    }

    /**
     * tabNames and tabIcons are parallel arrays indexed by tab position, and the tab count comes
     * from tabNames.
     */
    public class TrademarkViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        private String[] tabNames = {"商标详情", "商标流程"};
        private int[] tabIcons = {R.drawable.patent_selector_notepad, R.drawable.patent_selector_flag};
        private LayoutInflater inflater;

        public TrademarkViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.inflater = LayoutInflater.from(TrademarkDetailActivity.this);
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // Recycled tab views are reused; the tab layout's root must be a TextView for the
                // cast below.
                convertView = inflater.inflate(R.layout.layout_tab_item, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabNames[position]);

            // The icon is drawn above the tab label.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Bundle bundle = new Bundle();
            // Both fragments receive the same JSON under the key "detail".
            bundle.putString("detail", detailString);
            switch (position) {
                case 0:
                    TrademarkDetailFragment detailFragment = new TrademarkDetailFragment();
                    detailFragment.setArguments(bundle);
                    return detailFragment;
                case 1:
                    TrademarkProcessFragment processFragment = new TrademarkProcessFragment();
                    processFragment.setArguments(bundle);
                    return processFragment;
            }
            // Only reached for positions other than 0 and 1, which getCount never produces.
            return new Fragment();
        }
    }
}
