// Stand-in for shizhefei ViewPagerIndicator's Indicator (com.shizhefei.view.indicator.Indicator):
// a row of tabs that IndicatorViewPager keeps in step with its ViewPager.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

public interface Indicator {
	void setAdapter(IndicatorAdapter adapter);

	void setOnItemSelectListener(OnItemSelectedListener listener);

	void setOnTransitionListener(OnTransitionListener listener);

	void setCurrentItem(int item);

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	interface IndicatorAdapter {
		int getCount();

		View getView(int position, View convertView, ViewGroup parent);
	}

	interface OnItemSelectedListener {
		void onItemSelected(View selectItemView, int select, int preSelect);
	}

	interface OnTransitionListener {
		/** selectPercent: 1 for the selected tab, 0 for the others. */
		void onTransition(View view, int position, float selectPercent);
	}
}
