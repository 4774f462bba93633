// Stand-in for shizhefei ViewPagerIndicator's FixedIndicatorView
// (com.shizhefei.view.indicator.FixedIndicatorView): a horizontal LinearLayout of equal-width tabs;
// a tap selects a tab, the selected tab is setSelected(true) and its ScrollBar is drawn under it.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class FixedIndicatorView extends LinearLayout implements Indicator {
	private IndicatorAdapter adapter;
	private OnItemSelectedListener itemSelectListener;
	private OnTransitionListener transitionListener;
	private ScrollBar scrollBar;
	private int current;
	private int scrollPosition;
	private float scrollOffset;

	public FixedIndicatorView(Context context) {
		this(context, null);
	}

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
	}

	@Override
	public void setAdapter(IndicatorAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View tab = adapter.getView(i, null, this);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int select = indexOfChild(v);
					int pre = current;
					setCurrentItem(select);
					if (itemSelectListener != null) {
						itemSelectListener.onItemSelected(v, select, pre);
					}
				}
			});
			addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentItem(Math.max(0, Math.min(current, count - 1)));
	}

	@Override
	public void setOnItemSelectListener(OnItemSelectedListener listener) {
		this.itemSelectListener = listener;
	}

	@Override
	public void setOnTransitionListener(OnTransitionListener listener) {
		this.transitionListener = listener;
		setCurrentItem(current);
	}

	public void setScrollBar(ScrollBar scrollBar) {
		this.scrollBar = scrollBar;
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		current = item;
		scrollPosition = item;
		scrollOffset = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == item);
			if (transitionListener != null) {
				transitionListener.onTransition(tab, i, i == item ? 1 : 0);
			}
		}
		invalidate();
	}

	/**
	 * Only the scroll bar follows a drag here; tabs get no onTransition calls between 0 and 1,
	 * whereas the library's indicator reports fractional selectPercent values while the pager
	 * scrolls.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		scrollPosition = position;
		scrollOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		if (scrollBar == null || count == 0 || scrollPosition < 0 || scrollPosition >= count) {
			return;
		}
		View tab = getChildAt(scrollPosition);
		View next = getChildAt(Math.min(scrollPosition + 1, count - 1));
		float tabLeft = tab.getLeft() + (next.getLeft() - tab.getLeft()) * scrollOffset;
		float tabWidth = tab.getWidth() + (next.getWidth() - tab.getWidth()) * scrollOffset;
		int width = scrollBar.getWidth((int) tabWidth);
		int height = scrollBar.getHeight(getHeight());
		View slide = scrollBar.getSlideView();
		slide.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		slide.layout(0, 0, width, height);
		canvas.save();
		canvas.translate(tabLeft + (tabWidth - width) / 2, getHeight() - height);
		slide.draw(canvas);
		canvas.restore();
	}
}
