// Stand-in for XPopup's PartShadowPopupView (com.lxj.xpopup.impl.PartShadowPopupView): a full-width box
// dropping down from the bottom of atView; the shadow covers only the screen below atView.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.lxj.xpopup.core.AttachPopupView;

public class PartShadowPopupView extends AttachPopupView {
	public PartShadowPopupView(Context context) {
		super(context);
	}

	@Override
	protected void layoutPopupContent(LayoutParams lp) {
		super.layoutPopupContent(lp);
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected void positionContent() {
		Rect anchor = getAnchorRect();
		int y = anchor == null ? 0 : anchor.bottom + popupInfo.offsetY;
		popupContentView.setTranslationX(Math.max(0, (getWidth() - popupContentView.getWidth()) / 2));
		popupContentView.setTranslationY(y);
		if (shadowTop != y) {
			shadowTop = y;
			invalidate();
		}
	}
}
