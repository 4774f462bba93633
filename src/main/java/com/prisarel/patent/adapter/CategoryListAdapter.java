/*
 * Shows Category entities in a list, but the name field is replaced by the text of a setting
 * loaded under that name through the application's SettingDataAccess. Every other field goes
 * through the framework's plain string conversion.
 */
package com.prisarel.patent.adapter;

import android.content.Context;

import com.welravio.framework.android.adapter.EntityListAdapter;
import com.welravio.framework.base.Utils;
import com.welravio.framework.data.Entity;
import com.welravio.framework.net.Category;
import com.prisarel.App;
import com.prisarel.system.data.Setting;
import com.prisarel.system.dataaccess.SettingDataAccess;

import java.util.List;

public class CategoryListAdapter extends EntityListAdapter {
	
	/**
	 * Field initializers run after the superclass constructor, so getContext() here sees the
	 * context passed in. The cast requires the application object to be App.
	 */
	private SettingDataAccess m_settingDataAccess = ((App) getContext().getApplicationContext()).getSettingDataAccess();

	public CategoryListAdapter(Context context, List<Category> list, int item) {
		super(context, list, item);
		
	}

	@Override
	protected String getFieldText(int index, Entity entity, String field) {
		String text;
		if (field.equals("name")) {
			String name = entity.getString("name");
			Setting setting = null;
			try {
				setting = m_settingDataAccess.load(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When the load throws (only its stack trace is printed) or returns null, the label
			// falls back to the fixed text "总共".
			text = setting != null ? setting.getText() : "总共";
		} else {
			text = Utils.getSimpleString(entity.get(field));
		}
		return text;
	}
}
