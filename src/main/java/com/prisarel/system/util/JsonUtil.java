package com.prisarel.system.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON helper.
 */
public class JsonUtil {

	private JsonUtil() {
	}

	/** Parses a JSON array into a list of the class. */
	public static <T> List<T> stringToList(String json, Class<T> clazz) {
		return JSON.parseArray(json, clazz);
	}
}
