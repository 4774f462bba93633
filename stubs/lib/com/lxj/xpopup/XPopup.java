// Stand-in for XPopup's entry point (com.lxj.xpopup.XPopup): Builder collects the options and builds the
// popup; show() on the result puts it on screen. Popups here never animate and sit inside the activity's
// content area (below the status bar), so customAnimator and hasStatusBarShadow(false) change nothing.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.animator.EmptyAnimator;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class XPopup {
	public static class Builder {
		private final PopupInfo popupInfo = new PopupInfo();
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder hasShadowBg(boolean hasShadowBg) {
			popupInfo.hasShadowBg = hasShadowBg;
			return this;
		}

		public Builder atView(View atView) {
			popupInfo.atView = atView;
			return this;
		}

		/**
		 * The animator argument is dropped here, whereas the library's Builder keeps it in the
		 * popup options as the custom animator.
		 */
		public Builder customAnimator(EmptyAnimator animator) {
			return this;
		}

		public Builder offsetX(int offsetX) {
			popupInfo.offsetX = offsetX;
			return this;
		}

		public Builder offsetY(int offsetY) {
			popupInfo.offsetY = offsetY;
			return this;
		}

		public Builder isRequestFocus(boolean isRequestFocus) {
			popupInfo.isRequestFocus = isRequestFocus;
			return this;
		}

		public Builder popupPosition(PopupPosition popupPosition) {
			popupInfo.popupPosition = popupPosition;
			return this;
		}

		/**
		 * The flag is dropped here, whereas the library's Builder stores it in the popup options.
		 */
		public Builder hasStatusBarShadow(boolean hasStatusBarShadow) {
			return this;
		}

		public BasePopupView asCustom(BasePopupView popupView) {
			popupView.popupInfo = popupInfo;
			return popupView;
		}

		public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener confirmListener) {
			ConfirmPopupView popupView = new ConfirmPopupView(context, title, content, confirmListener);
			popupView.popupInfo = popupInfo;
			return popupView;
		}

		public InputConfirmPopupView asInputConfirm(CharSequence title, CharSequence content, OnInputConfirmListener inputConfirmListener) {
			InputConfirmPopupView popupView = new InputConfirmPopupView(context, title, content, inputConfirmListener);
			popupView.popupInfo = popupInfo;
			return popupView;
		}

		public BottomListPopupView asBottomList(CharSequence title, String[] data, int[] iconIds, int checkedPosition, OnSelectListener selectListener) {
			BottomListPopupView popupView = new BottomListPopupView(context, title, data, iconIds, checkedPosition, selectListener);
			popupView.popupInfo = popupInfo;
			return popupView;
		}

		public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener) {
			AttachListPopupView popupView = new AttachListPopupView(context, data, iconIds, selectListener);
			popupView.popupInfo = popupInfo;
			return popupView;
		}

		/** srcView is where the picture was tapped; without animation it is not needed. */
		public ImageViewerPopupView asImageViewer(ImageView srcView, Object uri, XPopupImageLoader imageLoader) {
			ImageViewerPopupView popupView = new ImageViewerPopupView(context, uri, imageLoader);
			popupView.popupInfo = popupInfo;
			return popupView;
		}
	}
}
