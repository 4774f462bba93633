// Stand-in for shizhefei ViewPagerIndicator's IndicatorViewPager
// (com.shizhefei.view.indicator.IndicatorViewPager): binds an Indicator to a ViewPager. Tab taps switch
// the page; page changes select the tab. Pages come from a view adapter or a fragment adapter.
package com.shizhefei.view.indicator;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class IndicatorViewPager {
	protected final Indicator indicatorView;
	protected final ViewPager viewPager;

	public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
		this.indicatorView = indicator;
		this.viewPager = viewPager;
		indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View selectItemView, int select, int preSelect) {
				IndicatorViewPager.this.viewPager.setCurrentItem(select, false);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				indicatorView.setCurrentItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					indicatorView.setCurrentItem(IndicatorViewPager.this.viewPager.getCurrentItem());
				}
			}
		});
	}

	public void setAdapter(IndicatorPagerAdapter adapter) {
		viewPager.setAdapter(adapter.getPagerAdapter());
		indicatorView.setAdapter(adapter.indicatorAdapter);
		indicatorView.setCurrentItem(viewPager.getCurrentItem());
	}

	public void setPageOffscreenLimit(int limit) {
		viewPager.setOffscreenPageLimit(limit);
	}

	public void setIndicatorOnTransitionListener(Indicator.OnTransitionListener listener) {
		indicatorView.setOnTransitionListener(listener);
	}

	/** Common base of the two adapters: the tabs, plus the pager adapter for the pages. */
	public static abstract class IndicatorPagerAdapter {
		final Indicator.IndicatorAdapter indicatorAdapter = new Indicator.IndicatorAdapter() {
			@Override
			public int getCount() {
				return IndicatorPagerAdapter.this.getCount();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return getViewForTab(position, convertView, parent);
			}
		};

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		abstract PagerAdapter getPagerAdapter();
	}

	/** Pages are views; a page view that was destroyed is passed back as convertView for its position. */
	public static abstract class IndicatorViewPagerAdapter extends IndicatorPagerAdapter {
		private final SparseArray<View> pages = new SparseArray<>();
		private final PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return IndicatorViewPagerAdapter.this.getCount();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = getViewForPage(position, pages.get(position), container);
				pages.put(position, view);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};

		public abstract View getViewForPage(int position, View convertView, ViewGroup container);

		@Override
		PagerAdapter getPagerAdapter() {
			return pagerAdapter;
		}
	}

	/** Pages are fragments; only the current page's fragment is resumed (LazyFragment builds on resume). */
	public static abstract class IndicatorFragmentPagerAdapter extends IndicatorPagerAdapter {
		private final FragmentPagerAdapter pagerAdapter;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			pagerAdapter = new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}

				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}
			};
		}

		public abstract Fragment getFragmentForPage(int position);

		@Override
		PagerAdapter getPagerAdapter() {
			return pagerAdapter;
		}
	}
}
