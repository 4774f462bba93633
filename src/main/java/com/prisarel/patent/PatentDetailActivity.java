/*
 * Shows one patent's detail as four swipeable tabs and lets the user bookmark it or start an
 * enforcement record from it. onCreate parses the "detail" JSON extra into detailMode and patent,
 * builds the title bar and pager, then asks the server whether the patent is already bookmarked.
 * The title bar's right button uses the shared collected flag and collectionId to decide between
 * collecting and cancelling. The bottom buttons do not call the tab pages; they post EventBus
 * events instead. All three collection tasks report back through onPostExecute, which tells them
 * apart by comparing the task with the fields.
 */
package com.prisarel.patent;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.prisarel.patent.fragment.PatentBaseFragment;
import com.prisarel.patent.fragment.PatentFullTextFragment;
import com.prisarel.patent.fragment.PatentLawsStatusFragment;
import com.prisarel.patent.fragment.PatentPayInfoFragment;
import com.prisarel.patent.mode.CatalogPatentMode;
import com.prisarel.patent.mode.PatentDetailMode;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import org.greenrobot.eventbus.EventBus;

/**
 * 专利详情页：基本信息、全文、法律状态、缴费信息四个标签页，可收藏专利、创建执法记录。
 * 需要 intent 参数 "detail"（DetailMode 的 JSON）和可选的 "directlyToLawStatus"。
 */
public class PatentDetailActivity extends Activity {
    /**
     * Page indexes used by the pager adapter, the back-to-top switch and the directory button.
     * They must match the order of tabNames: base info 0, full text 1, law status 2, pay info 3.
     */
    private static final int TAB_FULL_TEXT = 1;
    private static final int TAB_LAW_STATUS = 2;

    private NormalTitleBar titleBar;
    private ViewPager viewPager;

    /**
     * Filled by initParams before initUi runs, because the title, collect and enforcement code all
     * read patent. detailString keeps the raw JSON so it can be put into every tab fragment's
     * arguments.
     */
    private PatentDetailMode.ContextMode.DetailMode detailMode;
    private CatalogPatentMode patent;
    private String detailString;

    /**
     * collected decides what the right title button does. collectionId is the server id that
     * cancelling needs: a successful collect or exist check sets it, and a successful cancel
     * clears it.
     */
    private boolean collected;//是否收藏
    private String collectionId;//收藏ID

    /**
     * Kept so stopAllTask can cancel them and onPostExecute can tell which one finished.
     */
    private CollectionImpl.CollectTask collectTask;
    private CollectionImpl.CancelCollectTask cancelCollectTask;
    private CollectionImpl.IsCollectionExistTask isCollectionExistTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initParams must run before initUi, which reads patent for the title, and
        // before isCollectionExist, which reads patent's pid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patent_detail);
        initParams();
        initUi();
        isCollectionExist(patent.getPid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls cancel(true) on each collection task that was started, after the base class has
        // stopped its own.
        stopAllTask();
    }

    private void initParams() {
        // The raw JSON is kept in detailString as well as parsed, so the adapter can hand the same
        // text to each tab fragment.
        detailString = getIntent().getStringExtra("detail");
        detailMode = JSONObject.parseObject(detailString, PatentDetailMode.ContextMode.DetailMode.class);
        patent = detailMode.getCatalogPatent();
    }

    @Override
    protected void initUi() {
        super.initUi();
        titleBar = findViewById(R.id.title_bar);
        viewPager = findViewById(R.id.view_pager);
        FixedIndicatorView indicator = findViewById(R.id.indicator);
        findViewById(R.id.btn_directory).setOnClickListener(this);
        findViewById(R.id.btn_pdf).setOnClickListener(this);
        findViewById(R.id.btn_create_enforce).setOnClickListener(this);
        findViewById(R.id.btn_back_top).setOnClickListener(this);

        // tio may contain HTML markup, so it is rendered and flattened to plain text. The title
        // shows that text with ano on a second line, and empty strings stand in for missing
        // values; for example tio null and ano "CN1" gives "\nCN1".
        String title = TextUtils.isEmpty(patent.getTio()) ? "" : Html.fromHtml(patent.getTio()).toString();
        titleBar.setTitle(title + "\n" + (patent.getAno() == null ? "" : patent.getAno()));
        titleBar.displayRightBtn(R.drawable.ic_collect, "收藏");
        titleBar.setTitleBarListener(new NormalTitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onBtnOneClick() {
                // Toggles on the flag, which changes only when a server reply reaches
                // showCollected, so a second tap before the reply sends the same request again.
                if (collected) {
                    cancelCollect(collectionId);
                } else {
                    collectPatent();
                }
            }

            @Override
            public void onBtnTwoClick() {

            }
        });

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // 四个页面都保留，事件发出时各页面的视图都已建立
        indicatorViewPager.setPageOffscreenLimit(4);
        indicatorViewPager.setAdapter(new PatentViewPagerAdapter(getSupportFragmentManager()));
        // When "directlyToLawStatus" is true, the pager opens on the law status tab without
        // animation. The default of false leaves it on the base info tab.
        if (getIntent().getBooleanExtra("directlyToLawStatus", false)) {
            viewPager.setCurrentItem(TAB_LAW_STATUS, false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_directory:
                // Switches to the full text tab before posting, so the directory event is sent
                // while that tab is the current page; the cast requires btn_directory to be a
                // Button.
                viewPager.setCurrentItem(TAB_FULL_TEXT, false);
                EventBus.getDefault().post(new Event.ShowPatentFullTextDirectoryPop((Button) v));
                break;
            case R.id.btn_pdf:
                EventBus.getDefault().post(new Event.LoadPatentPdf());
                break;
            case R.id.btn_create_enforce:
                // Hands ano, the raw tio (markup included, unlike the title) and the fixed type
                // "专利" to the enforcement-record editor.
                Intent createIntent = new Intent(this, EditEnforcementRecordActivity.class);
                createIntent.putExtra("no", patent.getAno());
                createIntent.putExtra("title", patent.getTio());
                createIntent.putExtra("type", "专利");
                startActivity(createIntent);
                break;
            case R.id.btn_back_top:
                // Posts the scroll-to-top event only for the tab now showing. The default branch
                // covers index 3, the pay info tab.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        EventBus.getDefault().post(new Event.ScrollPatentBaseInfoToTop());
                        break;
                    case TAB_FULL_TEXT:
                        EventBus.getDefault().post(new Event.ScrollPatentFullTextToTop());
                        break;
                    case TAB_LAW_STATUS:
                        EventBus.getDefault().post(new Event.ScrollPatentLawsStatusToTop());
                        break;
                    default:
                        EventBus.getDefault().post(new Event.ScrollPatentPayInfoToTop());
                        break;
                }
                break;
        }
    }

    /**
     * 收藏专利
     */
    private void collectPatent() {
        // Each tap creates a new task, and the field keeps only the latest one, so onPostExecute
        // matches only that one. The arguments are the device id, pid, the type "专利", ano, tio,
        // apo and null.
        collectTask = new CollectionImpl.CollectTask(this);
        collectTask.execute(App.strImei, patent.getPid(), "专利",
                patent.getAno(), patent.getTio(), patent.getApo(), null);
    }

    /**
     * 查询专利是否收藏
     */
    private void isCollectionExist(String pid) {
        // Cancels every collection task first, so only this check is pending when the screen
        // opens.
        stopAllTask();
        isCollectionExistTask = new CollectionImpl.IsCollectionExistTask(this);
        isCollectionExistTask.execute(App.strImei, pid);
    }

    /**
     * 取消收藏
     */
    private void cancelCollect(String collectionId) {
        cancelCollectTask = new CollectionImpl.CancelCollectTask(this);
        cancelCollectTask.execute(collectionId);
    }

    private void showCollected(boolean collected) {
        // Stores the flag and swaps the icon and label together, so the button always shows the
        // current state.
        this.collected = collected;
        titleBar.displayRightBtn(collected ? R.drawable.ic_collected : R.drawable.ic_collect,
                collected ? "已收藏" : "收藏");
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        super.onPreExecute(task);
        // Every task run by this screen shows the shared progress bar until onPostExecute stops
        // it.
        startProgressBar();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] results) {
        super.onPostExecute(task, results);
        stopProgressBar();
        // Results rejected by checkTaskResult end here with no state change. Otherwise each branch
        // reads results[0], updates state only on status "ok", and shows the reply's msg in a
        // dialog otherwise.
        if (!checkTaskResult(results)) {
            return;
        }

        if (task.equals(collectTask)) {
            CollectMode mode = (CollectMode) results[0];
            if ("ok".equals(mode.getStatus())) {
                collectionId = mode.getCollectionId();
                showCollected(true);
                Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
            } else {
                UiUtils.getAlertDialog(this, mode.getMsg()).show();
            }
        } else if (task.equals(isCollectionExistTask)) {
            IsCollectionExistMode mode = (IsCollectionExistMode) results[0];
            if ("ok".equals(mode.getStatus())) {
                collectionId = mode.getCollectionId();
                // An "ok" reply still means "not collected" when the id is empty; for example,
                // collectionId "" leads to showCollected(false).
                showCollected(!TextUtils.isEmpty(collectionId));
            } else {
                UiUtils.getAlertDialog(this, mode.getMsg()).show();
            }
        } else if (task.equals(cancelCollectTask)) {
            CollectMode mode = (CollectMode) results[0];
            if ("ok".equals(mode.getStatus())) {
                // Cleared because the bookmark is gone; the next collect reply supplies a new id.
                collectionId = null;
                showCollected(false);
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
     * Supplies the tab labels and one fragment per page; the page count is the length of tabNames,
     * which is 4.
     */
    public class PatentViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        private String[] tabNames = {"基本信息", "全文", "法律状态", "缴费信息"};
        private LayoutInflater inflater;

        public PatentViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.inflater = LayoutInflater.from(PatentDetailActivity.this);
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses convertView when one is given. The root of layout_tab_item must be a
            // TextView, since the view is cast to one.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_tab_item, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabNames[position]);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("detail", detailString);
            // 不延迟建立视图：页面事件（目录、PDF、回到顶部）到达时视图已存在
            bundle.putBoolean("intent_boolean_lazyLoad", false);
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new PatentBaseFragment();
                    break;
                case TAB_FULL_TEXT:
                    fragment = new PatentFullTextFragment();
                    break;
                case TAB_LAW_STATUS:
                    fragment = new PatentLawsStatusFragment();
                    break;
                default:
                    fragment = new PatentPayInfoFragment();
                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
