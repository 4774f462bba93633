package com.prisarel.system.util;

import android.content.Context;

import com.welravio.framework.net.HttpRequestClient;
import com.prisarel.system.vo.RequestVo;

import java.util.HashMap;

/**
 * Request helper for vo.BaseActivity: posts a RequestVo and parses the reply with its parser.
 */
public class NetUtil {

	private NetUtil() {
	}

	public static boolean hasNetwork(Context context) {
		return Net.isNetworkConnected(context);
	}

	/**
	 * Posts requestDataMap as a form to the URL held in the string resource requestUrl and returns
	 * the parsed reply, or null when the request or the parsing fails.
	 */
	public static Object post(RequestVo vo) {
		if (vo == null || vo.context == null) {
			return null;
		}
		try {
			String url = vo.context.getString(vo.requestUrl);
			String json = HttpRequestClient.getInstance().post(url,
					vo.requestDataMap == null ? new HashMap<String, String>() : vo.requestDataMap);
			return vo.jsonParser == null ? json : vo.jsonParser.parseJSON(json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
