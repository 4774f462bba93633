/*
 * Shows one geographical indication passed in as a JSON extra, using a title bar, two tab
 * fragments and a button that opens a new enforcement record prefilled from it. The JSON is parsed
 * once for the activity's own use and also passed raw to each fragment. A collect toggle in the
 * title bar runs three async tasks: an existence check at start, a collect and an un-collect. All
 * of their results arrive in onPostExecute, which tells them apart by comparing task identity, and
 * then updates the collected flag, the stored collection id and the icon. stopAllTask cancels any
 * of these tasks that are running, both when a new check starts and when the screen is destroyed.
 */
package com.prisarel.geography;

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
import com.prisarel.geography.fragment.GeographyApproveFragment;
import com.prisarel.geography.fragment.GeographyDetailFragment;
import com.prisarel.geography.mode.GeographyDetailMode;
import com.prisarel.lawenforcement.create.EditEnforcementRecordActivity;
import com.prisarel.patent.R;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import org.greenrobot.eventbus.EventBus;

/**
 * 地理标志详情页
 *
 * Reads the extra "geography" (the JSON of GeographyDetailMode.ContextMode.GeographyMode) and shows
 * it in two tabs, the detail fields and the approved enterprises. Both tab fragments get the same
 * JSON under "geography".
 */
public class GeographyDetailActivity extends Activity {
    private NormalTitleBar titleBar;

    private GeographyDetailMode.ContextMode.GeographyMode geography;
    private String geographyString;

    /**
     * This starts false and becomes correct only after the existence check returns, so a tap
     * before that always tries to collect.
     */
    private boolean collected;//是否收藏
    /**
     * This holds the id that un-collect must send. It is set by a successful collect or check, and
     * cleared on un-collect or when the check finds nothing.
     */
    private String collectionId;//收藏ID

    private CollectionImpl.CollectTask collectTask;
    private CollectionImpl.CancelCollectTask cancelCollectTask;
    private CollectionImpl.IsCollectionExistTask isCollectionExistTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geography_detail);
        // Must run before initUi, because the title and the tabs read geography and
        // geographyString.
        initParams();
        initUi();
        // Runs after initUi, because its result changes the title bar icon, which must already be
        // found.
        isCollectionExist(geography.get_id());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending tasks so that no result tries to update this screen after it is gone.
        stopAllTask();
    }

    private void initParams() {
        // The raw string is kept as well as the parsed object, because each tab fragment receives
        // the string and parses it again itself.
        geographyString = getIntent().getStringExtra("geography");
        geography = JSONObject.parseObject(geographyString, GeographyDetailMode.ContextMode.GeographyMode.class);
    }

    @Override
    protected void initUi() {
        super.initUi();
        titleBar = findViewById(R.id.title_bar);
        ViewPager viewPager = findViewById(R.id.view_pager);
        Button btnCreateEnforce = findViewById(R.id.btn_create_enforce);
        btnCreateEnforce.setOnClickListener(this);
        ImageButton btnBackTop = findViewById(R.id.btn_back_top);
        btnBackTop.setOnClickListener(this);
        FixedIndicatorView indicator = findViewById(R.id.indicator);

        // The title shows the product name and the announcement number on two lines.
        titleBar.setTitle(geography.getPron() + (TextUtils.isEmpty(geography.getPrn()) ? "" : "\n" + geography.getPrn()));
        titleBar.setTitleBarListener(new NormalTitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onBtnOneClick() {
                // The same button toggles: with a stored collection id it un-collects, otherwise
                // it collects.
                if (collected) {
                    cancelCollect(collectionId);
                } else {
                    collectGeography();
                }
            }

            @Override
            public void onBtnTwoClick() {

            }
        });

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // A limit of 2 keeps both pages alive, so neither fragment is rebuilt when the user
        // switches tabs.
        indicatorViewPager.setPageOffscreenLimit(2);
        indicatorViewPager.setAdapter(new GeographyViewPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_create_enforce:
                Intent createIntent = new Intent(this, EditEnforcementRecordActivity.class);
                // The new record is prefilled from the shown item: getPrn as "no", getPron as
                // "title", and a fixed type string.
                createIntent.putExtra("no", geography.getPrn());
                createIntent.putExtra("title", geography.getPron());
                createIntent.putExtra("type", "地理标志");
                startActivity(createIntent);
                break;
            case R.id.btn_back_top:
                // One button serves both tabs, so it posts both scroll events instead of working
                // out which tab is showing.
                EventBus.getDefault().post(new Event.ScrollGeographyDetailToTop());
                EventBus.getDefault().post(new Event.ScrollGeographyApproveToTop());
                break;
        }
    }

    /**
     * 收藏地理标志
     */
    private void collectGeography() {
        collectTask = new CollectionImpl.CollectTask(this);
        // The arguments are the device id, the item id, the type string, three item fields and a
        // trailing null, in the order CollectTask expects.
        collectTask.execute(App.strImei, geography.get_id(), "地理标志",
                geography.getPrn(), geography.getPron(), geography.getAnn(), null);
    }

    /**
     * 查询地理标志是否收藏
     */
    private void isCollectionExist(String id) {
        // Cancels any task still running, including a collect or un-collect, before the check
        // starts, so an older reply cannot arrive after this one.
        stopAllTask();
        isCollectionExistTask = new CollectionImpl.IsCollectionExistTask(this);
        isCollectionExistTask.execute(App.strImei, id);
    }

    /**
     * 取消收藏
     */
    private void cancelCollect(String collectionId) {
        cancelCollectTask = new CollectionImpl.CancelCollectTask(this);
        cancelCollectTask.execute(collectionId);
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        super.onPreExecute(task);
        // Each task starts the shared progress bar here, and onPostExecute stops it again.
        startProgressBar();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] results) {
        super.onPostExecute(task, results);
        stopProgressBar();

        // The branch is chosen by which field holds this task; results[0] is the parsed reply of
        // that task.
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
                // For example, a collectionId of "" gives collected false, a null stored id and
                // the empty icon, while "c1" gives collected true, stores "c1" and shows the
                // filled icon.
                collected = !TextUtils.isEmpty(mode.getCollectionId());
                collectionId = collected ? mode.getCollectionId() : null;
                titleBar.setDrawableOne(getDrawable(collected ? R.drawable.ic_collected : R.drawable.ic_collect));
            } else {
                UiUtils.getAlertDialog(this, mode.getMsg()).show();
            }
        } else if (task.equals(cancelCollectTask)) {
            CollectMode mode = (CollectMode) results[0];
            if (mode.getStatus().equals("ok")) {
                // Clearing the id makes the next tap on the button collect again.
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

    public class GeographyViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * tabNames and tabIcons are parallel arrays read by the same position, and getCount
         * follows tabNames, so both arrays must keep the same length.
         */
        private String[] tabNames = {"地理标志详情", "核准企业"};
        private int[] tabIcons = {R.drawable.patent_selector_notepad, R.drawable.patent_selector_flag};
        private LayoutInflater inflater;

        public GeographyViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.inflater = LayoutInflater.from(GeographyDetailActivity.this);
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused, and only its text and icon are reset; the cast below
            // needs the root of the tab layout to be a TextView.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_tab_item, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabNames[position]);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each page gets a new Bundle holding the same raw JSON string.
            Bundle bundle = new Bundle();
            bundle.putString("geography", geographyString);
            // Position 0 is the detail page, and every other position gets the
            // approved-enterprises page.
            Fragment fragment = position == 0 ? new GeographyDetailFragment() : new GeographyApproveFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
