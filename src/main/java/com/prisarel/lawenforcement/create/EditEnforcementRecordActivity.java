/*
 * Shows one enforcement record as four tabbed fragment pages and lets the user delete it. onCreate
 * reads the record id from the intent, then initUi wires the title bar and builds the pager. After
 * the user confirms a delete, the local Realm record is looked up. If it has a network id, a
 * DeleteEnforcementTask runs and onPostExecute calls localDelete on an "ok" status. Otherwise
 * localDelete runs at once, removing the Realm row asynchronously, posting a
 * DeleteEnforcementSuccessEvent and finishing. Every page fragment gets an arguments bundle built
 * from the id and the intent's no, title and type extras.
 */
package com.prisarel.lawenforcement.create;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.event.Event;
import com.prisarel.App;
import com.prisarel.lawenforcement.create.fragment.BaseInfoFragment;
import com.prisarel.lawenforcement.create.fragment.DocumentListFragment;
import com.prisarel.lawenforcement.create.fragment.EvidenceListFragment;
import com.prisarel.lawenforcement.create.fragment.ExhibitListFragment;
import com.prisarel.lawenforcement.create.mode.EnforcementMode;
import com.prisarel.lawenforcement.impl.EnforcementImpl;
import com.prisarel.lawenforcement.mode.DeletedMode;
import com.prisarel.patent.R;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

/**
 * 查看执法记录
 */

public class EditEnforcementRecordActivity extends Activity {

    private FixedIndicatorView indicator;
    private ViewPager viewPager;
    private String id; // 执法记录ID
    /**
     * Kept in a field so onPostExecute can tell this delete task's result apart from any other
     * task reported to the activity.
     */
    private EnforcementImpl.DeleteEnforcementTask deleteEnforcementTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_enforcement_record);
        // Null when the intent has no id extra; later checks use TextUtils.isEmpty, so a null id
        // and an empty id are handled the same way.
        id = getIntent().hasExtra("id") ? getIntent().getStringExtra("id") : null;
        initUi();
    }

    @Override
    protected void initUi() {
        NormalTitleBar titleBar = findViewById(R.id.title_bar);
        // A missing or empty id hides the title bar's second text item; the delete confirmation
        // below also does nothing in that case.
        if (TextUtils.isEmpty(id)) titleBar.hideTvTwo();
        titleBar.setTitleBarListener(new NormalTitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onBtnOneClick() {
                // The dialog is not cancelable, so it closes only through the confirm or cancel
                // button, and only confirm starts the deletion.
                AlertDialog.Builder builder = new AlertDialog.Builder(EditEnforcementRecordActivity.this);
                builder.setTitle("提示").setMessage("确定删除吗?").setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(id)) {
                            // Looks the record up by its local id in the app's shared Realm to
                            // learn whether it also has a server-side id.
                            EnforcementMode enforcementMode = App.getRealm().where(EnforcementMode.class).equalTo("id", id).findFirst();
                            String netId = enforcementMode.getNetId();
                            // A record with a network id is deleted on the server first, and its
                            // local copy is removed only after the task reports success; a record
                            // without one is removed locally straight away.
                            if (!TextUtils.isEmpty(netId)) {
                                deleteEnforcementTask = new EnforcementImpl.DeleteEnforcementTask(EditEnforcementRecordActivity.this);
                                deleteEnforcementTask.execute(netId);
                            } else {
                                localDelete();
                            }
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }

            @Override
            public void onBtnTwoClick() {

            }
        });
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        renderViewPager();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] result) {
        super.onPostExecute(task, result);
        // Only the delete task's result is handled here; any other task gets just the superclass
        // handling.
        if (task.equals(deleteEnforcementTask)) {
            // The delete task's first result is a DeletedMode; status "ok" leads to the local
            // delete, while any other status shows the returned message in an alert and keeps the
            // local record.
            DeletedMode deletedMode = (DeletedMode) result[0];
            if (deletedMode.getStatus().equals("ok")) {
                ToastUtils.showShort("已删除");
                localDelete();
            } else {
                UiUtils.getAlertDialog(this, deletedMode.getMsg()).show();
            }
        }
    }

    /**
     * 本地删除
     */
    private void localDelete() {
        // Runs as an asynchronous Realm transaction, re-querying by id inside the transaction's
        // own Realm instead of reusing an object from App.getRealm().
        App.getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                EnforcementMode obj = realm.where(EnforcementMode.class).equalTo("id", id).findFirst();
                obj.deleteFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // The success event is posted and the screen closed only after the row is gone, so
                // listeners see updated data; on error the failure is only logged and the activity
                // stays open.
                EventBus.getDefault().post(new Event.DeleteEnforcementSuccessEvent());
                finish();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtils.e(error);
            }
        });
    }

    /**
     * 渲染ViewPager
     */
    private void renderViewPager() {
        // A limit of 4 covers every other page of the four, so no page fragment is destroyed while
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(4);

        OnTransitionTextListener onTransitionTextListener = new OnTransitionTextListener() {
            @Override
            public TextView getTextView(View tabItemView, int position) {
                // Each tab view is the TextView built in getViewForTab, which is what makes this
                // cast hold for the indicator's text transitions.
                return (TextView) tabItemView;
            }
        };

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        indicatorViewPager.setAdapter(new IndicatorViewPagerAdapter(getSupportFragmentManager()));
        indicatorViewPager.setIndicatorOnTransitionListener(onTransitionTextListener);

        float density = getResources().getDisplayMetrics().density;
        // Density is cast to int before scaling; for example a density of 2.75 becomes 2, giving a
        // bar 4 px high and 14 * 2 * 4 = 112 px wide.
        ColorBar colorBar = new ColorBar(this, getResources().getColor(R.color.colorPrimary),(int)density * 2, ScrollBar.Gravity.BOTTOM);
        colorBar.setWidth(14 * (int)density * 4);
        indicator.setScrollBar(colorBar);
    }

    class IndicatorViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * The number of titles sets getCount, and positions 0 to 3 line up with the four fragments
         * chosen in getFragmentForPage.
         */
        private final String[] TITLE = {"基本信息", "证据管理", "执法文书", "涉案物品"};

        public IndicatorViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A new tab view is created and styled only when none is supplied; a reused
            // convertView only gets its title text replaced.
            if (convertView == null) {
                convertView = new TextView(container.getContext());
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ((TextView) convertView).setTextColor(getResources().getColor(R.color.colorPrimary));
                ((TextView) convertView).setGravity(Gravity.CENTER);
                ((TextView) convertView).setTextSize(14);
            }

            ((TextView) convertView).setText(TITLE[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment;
            // A fresh bundle is built for each page; the enforcementId key is left out when there
            // is no id, while no, title and type are copied from the intent even if they are null.
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(id)) {
                bundle.putString("enforcementId", id);
            }
            String no = getIntent().getStringExtra("no");
            String title = getIntent().getStringExtra("title");
            String type = getIntent().getStringExtra("type");
            bundle.putString("no", no);
            bundle.putString("title", title);
            bundle.putString("type", type);

            bundle.putBoolean("intent_boolean_lazyLoad", false);

            // Each fragment receives this activity through its constructor as well as the bundle;
            // any position outside 0 to 3 falls back to a plain empty Fragment.
            switch (position) {
                case 0:
                    fragment = new BaseInfoFragment(EditEnforcementRecordActivity.this);
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new EvidenceListFragment(EditEnforcementRecordActivity.this);
                    fragment.setArguments(bundle);
                    break;
                case 2:
                    fragment = new DocumentListFragment(EditEnforcementRecordActivity.this);
                    fragment.setArguments(bundle);
                    break;
                case 3:
                    fragment = new ExhibitListFragment(EditEnforcementRecordActivity.this);
                    fragment.setArguments(bundle);
                    break;
                default:
                    fragment = new Fragment();
                    break;
            }

            return fragment;
        }
    }
}
