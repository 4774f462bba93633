/*
 * Sends this device's identifier to a remote server and returns the raw response body as a string,
 * through one lazily created shared instance. Each request method builds a form map with "userId"
 * taken from App.strImei, prints the map and the response to standard output, and posts the map
 * with the shared HttpRequestClient. Any exception from the post is printed, logged through
 * LogUtils and rethrown unchecked.
 */
package com.prisarel.personal.dataaccess;

import com.blankj.utilcode.util.LogUtils;
import com.welravio.framework.net.HttpRequestClient;
import com.prisarel.App;

import java.util.HashMap;
import java.util.Map;

public class PersonalDataAccess {
	private static PersonalDataAccess personalDataAccess;
	
	public static PersonalDataAccess getInstance() {
		if (personalDataAccess == null) {
			personalDataAccess = new PersonalDataAccess();
		}
		return personalDataAccess;
	}
	
	public String getUserInfo(String URL) {
		String result = null;
		Map<String , String > paramMap = new HashMap<String , String>();
		paramMap.put("userId", App.strImei);
		
		System.out.println("user info url is http://203.0.113.10:9010/zlt/equipment/personal paramMap is "
				+ paramMap.toString());
		
		try {
			result = HttpRequestClient.getInstance().post("http://203.0.113.10:9010/zlt/equipment/personal", paramMap);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e);
			// Rethrowing as RuntimeException lets callers catch a single unchecked type; the tasks
			// in PersonalImpl catch it and return the exception as their result.
			throw new RuntimeException(e);
		}
		
		System.out.println("user info result is " + result + "\n");
		return result;
	}
	
	/**
	 * Posts the same userId plus the caller's uuid to a second endpoint; a null uuid still goes
	 * into the map as a value.
	 */
	public String loginWeb(String uuid, String URL) {
		String result = null;
		Map<String , String > paramMap = new HashMap<String , String>();
		paramMap.put("userId", App.strImei);
		paramMap.put("uuid", uuid);
		
		System.out.println("login web url is http://203.0.113.10:9010/zlt/sys/qrCodeLogin paramMap is "
				+ paramMap.toString());
		
		try {
			result = HttpRequestClient.getInstance().post("http://203.0.113.10:9010/zlt/sys/qrCodeLogin", paramMap);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e);
			throw new RuntimeException(e);
		}
		
		System.out.println("login web result is " + result + "\n");
		return result;
	}
}
