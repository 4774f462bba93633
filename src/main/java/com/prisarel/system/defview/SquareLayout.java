/*
 * A RelativeLayout that forces itself square: measuring first resolves a width from the parent's
 * spec, then lays out the children inside an exact width-by-width box.
 */
package com.prisarel.system.defview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 预览框布局
 * 继承RelativeLayout，重写测量方法
 *  保持宽高相等
 *
 */
public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context) {
		super(context);
	}

	/**
	 * 测量onMeasure
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A provisional size is set first so that getMeasuredWidth can give the side length. For
		// example, an EXACTLY or AT_MOST width spec of 720 px gives a 720 by 720 layout, whatever
		// the height spec allows.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();
		widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);// 高度取宽度，强制为正方形
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
