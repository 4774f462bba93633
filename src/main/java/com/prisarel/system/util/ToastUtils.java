/*
 * Shows the message as a short toast; call it on a thread with a looper, normally the main thread.
 */
package com.prisarel.system.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast helper.
 */
public class ToastUtils {

	private ToastUtils() {
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
