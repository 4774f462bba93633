// Stand-in for XPopup's AttachPopupView (com.lxj.xpopup.core.AttachPopupView): the box opens under the
// Builder's atView (above it when there is no room below), moved by offsetX/offsetY and kept on screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class AttachPopupView extends BasePopupView {
	public AttachPopupView(Context context) {
		super(context);
	}

	protected Drawable getPopupBackground() {
		return new ColorDrawable(Color.WHITE);
	}

	@Override
	protected void layoutPopupContent(LayoutParams lp) {
		super.layoutPopupContent(lp);
		lp.gravity = Gravity.TOP | Gravity.START;
		popupContentView.setBackground(getPopupBackground());
	}

	@Override
	protected void positionContent() {
		int w = popupContentView.getWidth();
		int h = popupContentView.getHeight();
		Rect anchor = getAnchorRect();
		int x;
		int y;
		if (anchor == null) {
			x = (getWidth() - w) / 2;
			y = (getHeight() - h) / 2;
		} else {
			x = anchor.left + popupInfo.offsetX;
			y = anchor.bottom + popupInfo.offsetY;
			if (y + h > getHeight() && anchor.top - h - popupInfo.offsetY >= 0) {
				y = anchor.top - h - popupInfo.offsetY;
			}
		}
		popupContentView.setTranslationX(Math.max(0, Math.min(x, getWidth() - w)));
		popupContentView.setTranslationY(Math.max(0, y));
	}
}
