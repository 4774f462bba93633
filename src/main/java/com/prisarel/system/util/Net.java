/*
 * Asks ConnectivityManager for the active network; no manager or no active network counts as
 * offline.
 */
package com.prisarel.system.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helper.
 */
public class Net {

	private Net() {
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// isConnected is false while the network is still connecting, so that state also reports
		// offline.
		return info != null && info.isConnected();
	}
}
