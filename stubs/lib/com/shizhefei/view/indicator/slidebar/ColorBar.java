// Stand-in for shizhefei ViewPagerIndicator's ColorBar (com.shizhefei.view.indicator.slidebar.ColorBar):
// a solid colour bar; width 0 (the default) spans the whole tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.View;

public class ColorBar implements ScrollBar {
	protected final View view;
	protected final int height;
	protected final Gravity gravity;
	protected int width;

	public ColorBar(Context context, int color, int height, Gravity gravity) {
		this.view = new View(context);
		this.view.setBackgroundColor(color);
		this.height = height;
		this.gravity = gravity;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getHeight(int tabHeight) {
		return height == 0 ? tabHeight : height;
	}

	@Override
	public int getWidth(int tabWidth) {
		return width == 0 ? tabWidth : width;
	}

	@Override
	public View getSlideView() {
		return view;
	}
}
