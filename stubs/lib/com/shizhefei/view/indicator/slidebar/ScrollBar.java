// Stand-in for shizhefei ViewPagerIndicator's ScrollBar (com.shizhefei.view.indicator.slidebar.ScrollBar):
// the marker an indicator draws under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {
	enum Gravity {
		BOTTOM
	}

	int getHeight(int tabHeight);

	int getWidth(int tabWidth);

	View getSlideView();
}
