/*
 * Describes one configuration entry as a framework Entity whose values live under string field
 * keys, so each getter just reads its key back. A static field map, filled once by init, declares
 * each key's type: category is held as a Character and visibility as a string. Entries link to a
 * parent entry through a parent code, and copy rebuilds an entry field by field, copying nested
 * entities separately.
 */
package com.prisarel.system.data;

import com.welravio.framework.data.Entity;
import com.welravio.framework.data.FieldType;
import com.prisarel.system.parser.SettingParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Setting extends Entity {

	public static final String FIELD_STRING_CODE = "code";
	public static final String FIELD_STRING_TEXT = "text";
	public static final String FIELD_STRING_TYPE = "type";
	public static final String FIELD_STRING_VALUE = "value";
	public static final String FIELD_STRING_VISIBILITY = "visibility";
	public static final String FIELD_SETTING_LIST_CHILDREN = "Setting";
	public static final String FIELD_CHAR_CATEGORY = "category";
	public static final String FIELD_STRING_PARENT_CODE = "parent";

	private static final String ENTITY_NAME = "Setting";
	private static final String KEY_FIELD = FIELD_STRING_CODE;

	private static LinkedHashMap<String, FieldType> m_fields;

	/**
	 * The fill runs only while the shared static map is still null, so every Setting instance
	 * reuses the same map.
	 */
	protected void init() {
		if (m_fields == null) {
			m_fields = new LinkedHashMap<String, FieldType>();
			m_fields.put(FIELD_STRING_CODE, new FieldType(String.class));
			m_fields.put(FIELD_STRING_TEXT, new FieldType(String.class));
			m_fields.put(FIELD_STRING_TYPE, new FieldType(String.class));
			m_fields.put(FIELD_STRING_VALUE, new FieldType(String.class));
			m_fields.put(FIELD_STRING_VISIBILITY, new FieldType(String.class));
			m_fields.put(FIELD_CHAR_CATEGORY, new FieldType(Character.class));
			m_fields.put(FIELD_STRING_PARENT_CODE, new FieldType(String.class));
		}
	}

	/**
	 * Visibility is stored as the text "true" or "false" through String.valueOf, and that text is
	 * what getVisible hands back.
	 */
	public Setting(String code, String type, String text, String value,
			boolean visibility, char category, String parentCode) {
		set(FIELD_STRING_CODE, code);
		set(FIELD_STRING_TYPE, type);
		set(FIELD_STRING_TEXT, text);
		set(FIELD_STRING_VALUE, value);
		set(FIELD_STRING_VISIBILITY, String.valueOf(visibility));
		set(FIELD_CHAR_CATEGORY, category);
		set(FIELD_STRING_PARENT_CODE, parentCode);
	}

	/**
	 * Shorthand that fills the type with "String"; for example, new Setting("a", "Name", "x",
	 * true, 'c', "root") stores type "String" and visibility "true".
	 */
	public Setting(String code, String text, String value, boolean visibility,
			char category, String parentCode) {
		this(code, "String", text, value, visibility, category, parentCode);

	}

	/**
	 * Starts with category set to '\0', so getCategory has a char to return before any real
	 * category is set.
	 */
	public Setting() {
		set(FIELD_CHAR_CATEGORY, '\0');
	}

	@Override
	public SettingParser getParser() {
		return new SettingParser();
	}

	@Override
	public LinkedHashMap<String, FieldType> getFieldMap() {
		return m_fields;
	}

	public String getCode() {
		return getString(FIELD_STRING_CODE);
	}

	public String getText() {
		return getString(FIELD_STRING_TEXT);
	}

	public String getType() {
		return getString(FIELD_STRING_TYPE);
	}

	public String getValue() {
		return getString(FIELD_STRING_VALUE);
	}

	public String getVisible() {
		return getString(FIELD_STRING_VISIBILITY);
	}

	public ArrayList<Setting> getChildren() {
		return getList(FIELD_SETTING_LIST_CHILDREN);
	}

	public char getCategory() {
		return getChar(FIELD_CHAR_CATEGORY);
	}

	public String getParentCode() {
		return getString(FIELD_STRING_PARENT_CODE);
	}

	/**
	 * 返回Setting对象的副本(拷贝构造方法)
	 * 
	 * @return 返回Setting对象的副本
	 */
	public Setting copy() {
		// Field names come from getFieldNameList; values that are entities are copied through
		// their own copy, and all other values are passed to set as they are.
		Setting setting = new Setting();
		List<String> names = getFieldNameList();
		Object value;
		for (int i = 0; i < names.size(); i++) {
			value = get(names.get(i));
			if (value instanceof Entity) {
				value = ((Entity) value).copy();
			}
			setting.set(names.get(i), value);
		}
		return setting;
	}

	@Override
	public String getEntityName() {
		return ENTITY_NAME;
	}

	@Override
	public String getKeyField() {
		return KEY_FIELD;
	}

}
