// Stand-in for XPopup's OnSelectListener (com.lxj.xpopup.interfaces.OnSelectListener): a list popup's
// item was tapped.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
	void onSelect(int position, String text);
}
