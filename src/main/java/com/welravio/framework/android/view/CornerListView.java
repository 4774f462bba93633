/*
 * A ListView that, on each touch-down over a row, picks its selector drawable by the row's
 * position: one drawable for a single-row list, and others for the first, last and middle rows.
 */
package com.welravio.framework.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.prisarel.patent.R;

public class CornerListView extends ListView{

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN changes the selector, and a touch between rows (INVALID_POSITION) keeps
		// the previous one.
		if (ev.getAction()==MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(),(int)ev.getY());
			if (position!=INVALID_POSITION) {
				if (getAdapter().getCount()==1) {
					setSelector(R.drawable.corner_bg);
				}else if (position==0) {
					setSelector(R.drawable.corner_top_bg);
				}else if(position==(getAdapter().getCount()-1)){
					setSelector(R.drawable.corner_bottom_bg);
				}else{
					setSelector(R.drawable.corner_normal_bg);
				}
			}
		}
		// The event is always passed on to ListView, so this override only swaps the selector and
		// leaves interception unchanged.
		return super.onInterceptTouchEvent(ev);
	}

}
