/*
 * Shows search history in three tabs, each backed by a SearchHistoryFragment given a different
 * type argument. onCreate reads the starting page index from the intent and then builds the UI.
 * renderViewPager ties a FixedIndicatorView to a non-swipeable SViewPager through an
 * IndicatorViewPager fed by the inner adapter. The adapter supplies both the plain TextView tabs
 * and the fragments, which are matched by position, and adds an underline bar in the primary
 * color.
 */
package com.prisarel.searchhistory;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.prisarel.patent.R;
import com.prisarel.searchhistory.fragment.SearchHistoryFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

public class SearchHistoryActivity extends Activity {
    private FixedIndicatorView indicator;
    private SViewPager viewPager;
    /**
     * Index of the page shown first, read from the intent extra "current"; it defaults to 0.
     */
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);
        // Must run before initUi, because renderViewPager selects the page stored in current.
        getIntentParams();
        initUi();
    }

    private void getIntentParams() {
        current = getIntent().getIntExtra("current", 0);
    }

    @Override
    protected void initUi() {
        super.initUi();

        NormalTitleBar titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        // The activity itself receives the title bar's events.
        titleBar.setTitleBarListener(this);

        renderViewPager();
    }

    private void renderViewPager() {
        // Swiping between pages is turned off, which leaves the tab indicator as the way to change
        // pages.
        viewPager.setCanScroll(false);
        // A limit of 3 covers every page of this three-page pager, so no fragment is destroyed
        // while another page is shown.
        viewPager.setOffscreenPageLimit(3);


        OnTransitionTextListener onTransitionTextListener =
                new OnTransitionTextListener() {
                    @Override
                    public TextView getTextView(View tabItemView, int position) {
                        // The cast holds because getViewForTab returns a TextView for every tab.
                        return (TextView) tabItemView;
                    }
                };

        IndicatorViewPager indicatorViewPager =
                new IndicatorViewPager(indicator, viewPager);

        indicatorViewPager.setAdapter(new IndicatorViewPagerAdapter(getSupportFragmentManager()));

        indicatorViewPager.setIndicatorOnTransitionListener(onTransitionTextListener);

        // Density is truncated to an int; e.g. 2.75 becomes 2, which gives an underline bar 4 px
        // high and 60 px wide.
        int dm = (int) getResources().getDisplayMetrics().density;
        ColorBar scrollBar =
                new ColorBar(this, getResources().getColor(R.color.colorPrimary), 2 * dm, ScrollBar.Gravity.BOTTOM);

        scrollBar.setWidth(30 * dm);

        indicator.setScrollBar(scrollBar);
        // Selected after the adapter is attached, so the requested page already exists.
        viewPager.setCurrentItem(current);

    }


    /**
     * IndicatorViewPager的适配器,和ViewPager的PagerAdapter非常相似
     */
    class IndicatorViewPagerAdapter extends
            IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * Tab titles, whose order matches the page positions in getFragmentForPage.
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
            // A new tab view is styled once, and a reused convertView keeps its styling with only
            // its text replaced. The -1 sizes mean MATCH_PARENT, and 14 is in sp.
            if (convertView == null) {
                convertView = new TextView(container.getContext());
                convertView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                ((TextView) convertView)
                        .setTextColor(getResources().getColor(R.color.colorPrimary));
                ((TextView) convertView).setGravity(Gravity.CENTER);
                ((TextView) convertView).setTextSize(14);

            }
            ((TextView) convertView).setText(TITLE[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            SearchHistoryFragment fragment;
            // Each page is a SearchHistoryFragment whose "type" argument equals its tab title.
            switch (position) {
                case 0:
                    fragment = new SearchHistoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "专利");
                    fragment.setArguments(bundle);
                    return fragment;
                case 1:
                    fragment = new SearchHistoryFragment();
                    bundle = new Bundle();
                    bundle.putString("type", "商标");
                    fragment.setArguments(bundle);
                    return fragment;
                case 2:
                    fragment = new SearchHistoryFragment();
                    bundle = new Bundle();
                    bundle.putString("type", "地理标志");
                    fragment.setArguments(bundle);
                    return fragment;
            }
            // Reached only for positions outside 0 to 2, which getCount never reports.
            return new Fragment();
        }
    }
}
