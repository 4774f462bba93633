/*
 * Shows saved items in three fixed tabs, one CollectionFragment per category, and each fragment
 * learns its category from a "type" argument. The starting tab comes from the launching intent's
 * "current" extra. That extra is read before initUi because renderViewPager applies it as its last
 * step. IndicatorViewPager ties the indicator to the pager, and its adapter supplies both the tab
 * labels and the pages.
 */
package com.prisarel.collection;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.prisarel.collection.fragment.CollectionFragment;
import com.prisarel.patent.R;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

public class MyCollectionActivity extends Activity {

    private FixedIndicatorView indicator;
    private SViewPager viewPager;
    /**
     * Index of the tab to open first; 0 when the intent carries no "current" extra.
     */
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        getIntentParams();
        initUi();
    }

    private void getIntentParams() {
        //获取界面传递的参数
        Intent intent = getIntent();
        current = intent.getIntExtra("current", 0);
    }

    @Override
    protected void initUi() {
        super.initUi();
        NormalTitleBar titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        // The activity itself receives the title-bar events.
        titleBar.setTitleBarListener(this);
        renderViewPager();
    }

    private void renderViewPager() {
        // Swiping is turned off, so pages change only through the tab indicator.
        viewPager.setCanScroll(false);
        // A limit of 3 with only three pages keeps every fragment alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        OnTransitionTextListener transitionListener = new OnTransitionTextListener() {

            @Override
            public TextView getTextView(View tabItemView, int position) {
                // The cast holds because getViewForTab always returns a TextView.
                return (TextView) tabItemView;
            }
        };

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        indicatorViewPager.setAdapter(new IndicatorViewPagerAdapter(getSupportFragmentManager()));
        indicatorViewPager.setIndicatorOnTransitionListener(transitionListener);
        // density is truncated to an int before scaling. At 2.75 it becomes 2, which gives a bar 4
        // px high and 60 px wide; below 1 it becomes 0 and the bar has no size.
        int density = (int) getResources().getDisplayMetrics().density;
        ColorBar split = new ColorBar(this, getResources().getColor(R.color.colorPrimary), density * 2, ScrollBar.Gravity.BOTTOM);
        split.setWidth(density * 30); //滑块滑动动画过程中，（为了匹配文字宽度）滑块的宽度
        indicator.setScrollBar(split);
        // This runs after the adapter is set so the pages exist; ViewPager clamps an out-of-range
        // index to the first or last page.
        viewPager.setCurrentItem(current);
    }

    class IndicatorViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        /**
         * The order here must match the cases in getFragmentForPage, which pass the same strings
         * as "type".
         */
        private final String[] TITLE = {"专利", "商标", "地理标志"};

        public IndicatorViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Styling is applied only when a tab view is created; a reused view keeps its styling
            // and only gets new text.
            if (convertView == null) {
                convertView = new TextView(container.getContext());
                convertView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ((TextView) convertView).setTextColor(getResources().getColor(R.color.colorPrimary));
                ((TextView) convertView).setGravity(Gravity.CENTER);
                ((TextView) convertView).setTextSize(14);
            }
            ((TextView) convertView).setText(TITLE[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Positions 0 to 2 each get a new CollectionFragment with their category. The plain
            // Fragment in the default case is only for other positions, which getCount never
            // produces.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new CollectionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "专利");
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new CollectionFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("type", "商标");
                    fragment.setArguments(bundle2);
                    break;
                case 2:
                    fragment = new CollectionFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("type", "地理标志");
                    fragment.setArguments(bundle3);
                    break;
                default:
                    fragment = new Fragment();
                    break;
            }
            return fragment;
        }
    }
}
