/*
 * Lets a ListView inside a ScrollView measure to the full height of all its rows rather than a
 * scrolling viewport, so that the outer ScrollView does the scrolling.
 */
package com.prisarel.system.defview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 *嵌套在ScrollView中显示的ListView
 */
public class ListViewInScrollView extends ListView {
    public ListViewInScrollView(Context context) {
        super(context);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec becomes AT_MOST with a very large size; shifting right by 2 keeps the
        // size within the 30 bits a MeasureSpec has after its two mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
