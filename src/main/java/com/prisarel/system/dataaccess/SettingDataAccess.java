/*
 * Reads Setting entries from the file "setting.xml" through the framework's file loader, supplying
 * SettingParser and fresh Setting instances. getSettingsByCode loads every entry and keeps those
 * whose parent code equals the given code.
 */
package com.prisarel.system.dataaccess;

import android.content.Context;

import com.welravio.framework.dataaccess.FileDataAccess;
import com.welravio.framework.dataaccess.Parameter;
import com.prisarel.system.data.Setting;
import com.prisarel.system.parser.SettingParser;

import java.util.ArrayList;
import java.util.List;

public class SettingDataAccess extends FileDataAccess<Setting> {

	public SettingDataAccess(Context context) {
		super(context);
	}

	@Override
	public Setting createEntityInstance() {
		return new Setting();
	}

	@Override
	public String getFilePath() {
		return "setting.xml";
	}

	@Override
	public SettingParser getParser() {
		return new SettingParser();
	}

	/**
	 * 根据父级code获取所有setting配置信息
	 */
	public List<Setting> getSettingsByCode(String code) throws Exception {
		ArrayList<Setting> list = new ArrayList<>();
		ArrayList<Setting> entityList = loadAll();
		// Keeps load order; for example, entries with parents "a", "b" and "a" and the code "a"
		// yield the first and third entries, and no match yields an empty list.
		for (int i = 0; i < entityList.size(); i++) {
			Setting setting = entityList.get(i);
			if (setting.getParentCode().equals(code)) {
				list.add(setting);
			}
		}
		return list;
	}

	@Override
	public boolean execute(List<Parameter> parameters) {
		return false;
	}

}
