/*
 * Shows enforcement records in four fixed tabs: patent, trademark, geographical indication and
 * comprehensive. Each tab holds a list fragment built with this activity. The fragments report
 * their loading state through notifyFromFragment, and that state decides whether the title bar's
 * back action may finish the activity. The create button opens EditEnforcementRecordActivity with
 * a "type" extra taken from the tab that is currently shown.
 */
package com.prisarel.lawenforcement.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.prisarel.lawenforcement.create.EditEnforcementRecordActivity;
import com.prisarel.lawenforcement.record.fragment.ComprehensiveEnforcementListFragment;
import com.prisarel.lawenforcement.record.fragment.GeographyEnforcementListFragment;
import com.prisarel.lawenforcement.record.fragment.PatentEnforcementListFragment;
import com.prisarel.lawenforcement.record.fragment.TrademarkEnforcementListFragment;
import com.prisarel.patent.R;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

public class LawEnforcementRecordsActivity extends Activity {
    private FixedIndicatorView indicator;
    private SViewPager mViewPager;
    private LinearLayout btnAdd;
    /**
     * Starts true, so the back action is ignored until a fragment sends "end-loading".
     */
    private boolean isFragmentLoading = true;

    /**
     * The signal is compared by reference with ==. Only a String that is the same instance as
     * these literals, such as the same interned constant, changes the flag; any other value leaves
     * it as it is.
     */
    public void notifyFromFragment(String signal){
        if(signal == "start-loading"){
            isFragmentLoading = true;
        }else if(signal == "end-loading"){
            isFragmentLoading = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_enforcement_records);
        initUi();
    }

    @Override
    protected void initUi() {
        super.initUi();
        NormalTitleBar titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        mViewPager = findViewById(R.id.view_pager);
        // Swiping between pages is turned off, so pages change only through the indicator tabs.
        mViewPager.setCanScroll(false);
        btnAdd = findViewById(R.id.btn_create);
        // The activity itself is the listener, so create clicks arrive in onClick below.
        btnAdd.setOnClickListener(this);

        renderViewPager();

        titleBar.setTitleBarListener(new NormalTitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                // Leaving is blocked while a fragment is still loading
                if(isFragmentLoading){
                    return;
                }
                finish();
            }

            @Override
            public void onBtnOneClick() {

            }

            @Override
            public void onBtnTwoClick() {

            }
        });
    }

    private void renderViewPager(){
        // A limit of 4 covers all four pages, so every fragment is created and kept alive instead
        // of being rebuilt when tabs change.
        mViewPager.setOffscreenPageLimit(4);

        OnTransitionTextListener titleListener = new OnTransitionTextListener() {
            @Override
            public TextView getTextView(View tabItemView, int position) {
                return (TextView) tabItemView;
            }
        };

        IndicatorViewPager indicatorViewPager =new IndicatorViewPager(indicator, mViewPager);

        indicatorViewPager.setAdapter(new IndicatorViewPagerAdapter(getSupportFragmentManager()));
        indicatorViewPager.setIndicatorOnTransitionListener(titleListener);

        // Casting the density to int drops the fraction. For example, a density of 2.75 becomes 2,
        // which gives a bar 4 px tall and 56 px wide.
        int ds = (int)getResources().getDisplayMetrics().density;
        ColorBar bar = new ColorBar(this, getResources().getColor(R.color.colorPrimary), 2 * ds, ScrollBar.Gravity.BOTTOM);
        bar.setWidth(14 * 2 * ds);
        indicator.setScrollBar(bar);
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId() == R.id.btn_create){
            Intent intent = new Intent(this, EditEnforcementRecordActivity.class);
            // The tab index maps to the same labels as TITLE. There is no default case, so an
            // index outside 0 to 3 would start the editor without a "type" extra.
            switch (mViewPager.getCurrentItem()) {
                case 0:
                    intent.putExtra("type", "专利");
                    break;
                case 1:
                    intent.putExtra("type", "商标");
                    break;
                case 2:
                    intent.putExtra("type", "地理标志");
                    break;
                case 3:
                    intent.putExtra("type", "综合");
                    break;
            }
            startActivity(intent);
        }
    }

    class IndicatorViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * The order here must match both the page switch in getFragmentForPage and the type switch
         * in onClick.
         */
        private final String[] TITLE = {"专利", "商标", "地理标志", "综合"};
        public IndicatorViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public View getViewForTab(int i, View view, ViewGroup viewGroup) {
            // A recycled tab view is reused and only its text is reset. A new one fills its
            // parent, is centred, and uses 14 sp text in the primary colour.
            if(view == null){
                TextView tv = new TextView(viewGroup.getContext());
                tv.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
                tv.setTextColor(LawEnforcementRecordsActivity.this.getResources().getColor(R.color.colorPrimary));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(14);
                view = tv;
            }
            ((TextView)view).setText(TITLE[i]);
            return view;
        }

        @Override
        public Fragment getFragmentForPage(int i) {
            switch (i){
                case 0:
                    return new PatentEnforcementListFragment(LawEnforcementRecordsActivity.this);
                case 1:
                    return new TrademarkEnforcementListFragment(LawEnforcementRecordsActivity.this);
                case 2:
                    return new GeographyEnforcementListFragment(LawEnforcementRecordsActivity.this);
                case 3:
                    return new ComprehensiveEnforcementListFragment(LawEnforcementRecordsActivity.this);
                // getCount limits pages to four, so this empty fragment is reached only for an
                // index outside that range.
                default:
                    return new Fragment();
            }
        }
    }
}
