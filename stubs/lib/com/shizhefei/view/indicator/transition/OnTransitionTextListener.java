// Stand-in for shizhefei ViewPagerIndicator's OnTransitionTextListener
// (com.shizhefei.view.indicator.transition.OnTransitionTextListener): marks the selected tab by its
// text colour. The tab keeps the colour it was built with when selected; other tabs show it at 60%.
package com.shizhefei.view.indicator.transition;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

import java.util.Map;
import java.util.WeakHashMap;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {
	private final Map<TextView, Integer> baseColors = new WeakHashMap<>();

	public TextView getTextView(View tabItemView, int position) {
		return (TextView) tabItemView;
	}

	@Override
	public void onTransition(View view, int position, float selectPercent) {
		TextView textView = getTextView(view, position);
		if (textView == null) {
			return;
		}
		Integer base = baseColors.get(textView);
		if (base == null) {
			base = textView.getCurrentTextColor();
			baseColors.put(textView, base);
		}
		int alpha = Math.round(Color.alpha(base) * (0.6f + 0.4f * selectPercent));
		textView.setTextColor((base & 0x00FFFFFF) | (alpha << 24));
	}
}
