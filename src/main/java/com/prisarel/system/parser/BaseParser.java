/*
 * Base for JSON parsers: subclasses turn a response body into T through parseJSON, while the
 * shared helpers read the top-level "response" string or "bool" flag.
 */
package com.prisarel.system.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析器基类
 */
public abstract class BaseParser<T> {
	
	public abstract T parseJSON(String json) throws JSONException;
	
	
	public String checkResponse(String json) throws JSONException{
		if(json==null){
			return null;
		}
		JSONObject jsonObject = new JSONObject(json);
		// A missing "response" key throws JSONException rather than returning null; the value
		// "error" is mapped to null, the same result as null input.
		String response = jsonObject.getString("response");
		if(response==null|| response.equals("error")){
			return null;
		}
		return response;
	}
	public boolean getBool(String json) throws JSONException{
		boolean bool=false;
		if(json==null){
			return bool;
		}
		JSONObject jsonObject = new JSONObject(json);
		// Null input yields false, but a present body without a "bool" key throws JSONException.
		return jsonObject.getBoolean("bool");
	}
}
