/*
 * Reads the "ipcinfos" member of a response as text with org.json, then hands that array text to
 * fastjson, which binds each element to an IpcInfo.
 */
package com.prisarel.system.parser;

import com.alibaba.fastjson.JSON;
import com.prisarel.system.bean.IpcInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IpcInfoParser extends BaseParser<List<IpcInfo>> {

	@Override
	public List<IpcInfo> parseJSON(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		String ipcInfoString = jsonObject.getString("ipcinfos");
		return JSON.parseArray(ipcInfoString, IpcInfo.class);
	}

}
