// Stand-in for XPopup's EmptyAnimator (com.lxj.xpopup.animator.EmptyAnimator): "no animation". The
// popups of this stand-in never animate, so it carries nothing.
package com.lxj.xpopup.animator;

public class EmptyAnimator {
	public EmptyAnimator() {
	}
}
