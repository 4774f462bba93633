package com.prisarel.reader;

import android.content.Context;

import com.prisarel.system.util.Net;

/**
 * Network state for the reader screens; the same check as {@link Net}.
 */
public class XNet {

	private XNet() {
	}

	public static boolean isNetworkConnected(Context context) {
		return Net.isNetworkConnected(context);
	}
}
