// Stand-in for XPopup's PopupInfo (com.lxj.xpopup.core.PopupInfo): the options an XPopup.Builder
// collects and hands to the popup it builds.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
	public View atView;
	public boolean hasShadowBg = true;
	public int offsetX;
	public int offsetY;
	public boolean isRequestFocus = true;
	public PopupPosition popupPosition = PopupPosition.Left;
}
