/*
 * Shows a one-button message dialog at once; the context must be able to host a window, such as an
 * activity.
 */
package com.prisarel.system.util;

import android.content.Context;

import com.welravio.framework.base.UiUtils;

/**
 * Small UI helpers for vo.BaseActivity.
 */
public class CommonUtil {

	private CommonUtil() {
	}

	public static void showInfoDialog(Context context, String message) {
		UiUtils.getAlertDialog(context, message).show();
	}
}
