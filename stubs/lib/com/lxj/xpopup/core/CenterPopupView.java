// Stand-in for XPopup's CenterPopupView (com.lxj.xpopup.core.CenterPopupView): the box sits in the
// middle of the screen, 80% of the window wide unless getMaxWidth() says otherwise.
package com.lxj.xpopup.core;

import android.content.Context;

import com.lxj.xpopup.util.XPopupUtils;

public class CenterPopupView extends BasePopupView {
	public CenterPopupView(Context context) {
		super(context);
	}

	@Override
	protected int getMaxWidth() {
		return (int) (XPopupUtils.getWindowWidth(getContext()) * 0.8f);
	}
}
