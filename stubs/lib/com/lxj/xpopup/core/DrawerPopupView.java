// Stand-in for XPopup's DrawerPopupView (com.lxj.xpopup.core.DrawerPopupView): a full-height box at the
// left or right edge (Builder.popupPosition), as wide as its layout asks.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lxj.xpopup.enums.PopupPosition;

public class DrawerPopupView extends BasePopupView {
	public DrawerPopupView(Context context) {
		super(context);
	}

	@Override
	protected void layoutPopupContent(LayoutParams lp) {
		super.layoutPopupContent(lp);
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = popupInfo.popupPosition == PopupPosition.Right ? Gravity.END : Gravity.START;
	}
}
