/*
 * Models an account as an Entity whose values are kept under string keys such as username,
 * password, linktel and prov, with each getter reading one key back. The key types sit in a static
 * map that init fills on first use only. The city getter reads the key "country". copy creates a
 * fresh User and transfers every listed field, copying nested entities through their own copy.
 */
package com.prisarel.system.data;

import com.welravio.framework.data.Entity;
import com.welravio.framework.data.FieldType;
import com.prisarel.system.parser.UserParser;

import java.util.LinkedHashMap;
import java.util.List;

public class User extends Entity {

	public static final String FIELD_STRING_USER_NAME = "username";
	public static final String FIELD_STRING_NICK_NAME = "nickname";
	public static final String FIELD_STRING_PASSWORD = "password";
	public static final String FIELD_STRING_LINK_TEL = "linktel";
	public static final String FIELD_STRING_EMAIL = "email";
	public static final String FIELD_STRING_PROVINCE = "prov";
	public static final String FIELD_STRING_CITY = "country";
	public static final String FIELD_STRING_LINK_MAN = "linkman";

	private static final String ENTITY_NAME = "User";
	private static final String KEY_FIELD = "loginName";

	private static LinkedHashMap<String, FieldType> m_fields;

	protected void init() {
		// Guarding on null keeps the map built once and shared by all instances, since the field
		// is static.
		if (m_fields == null) {
			m_fields = new LinkedHashMap<String, FieldType>();
			m_fields.put(FIELD_STRING_USER_NAME, new FieldType(String.class));
			m_fields.put(FIELD_STRING_NICK_NAME, new FieldType(String.class));
			m_fields.put(FIELD_STRING_PASSWORD, new FieldType(String.class));
			m_fields.put(FIELD_STRING_LINK_TEL, new FieldType(String.class));
			m_fields.put(FIELD_STRING_EMAIL, new FieldType(String.class));
			m_fields.put(FIELD_STRING_PROVINCE, new FieldType(String.class));
			m_fields.put(FIELD_STRING_CITY, new FieldType(String.class));
			m_fields.put(FIELD_STRING_LINK_MAN, new FieldType(String.class));
		}
	}

	public UserParser getParser() {
		return new UserParser();
	}

	public LinkedHashMap<String, FieldType> getFieldMap() {
		return m_fields;
	}

	public String getUserName() {
		return getString(FIELD_STRING_USER_NAME);
	}

	public String getNickName() {
		return getString(FIELD_STRING_NICK_NAME);
	}

	public String getPassword() {
		return getString(FIELD_STRING_PASSWORD);
	}

	public String getEmail() {
		return getString(FIELD_STRING_EMAIL);
	}

	public String getLinkTel() {
		return getString(FIELD_STRING_LINK_TEL);
	}

	public String getProvince() {
		return getString(FIELD_STRING_PROVINCE);
	}

	/**
	 * Reads the value stored under "country", which is the key held in FIELD_STRING_CITY.
	 */
	public String getCity() {
		return getString(FIELD_STRING_CITY);
	}

	public String getLinkMan() {
		return getString(FIELD_STRING_LINK_MAN);
	}

	/**
	 * 返回User对象的副本(拷贝构造方法)
	 * 
	 * @return 返回User对象的副本
	 */
	public User copy() {
		// The new User gets only the fields named by getFieldNameList, in that list's order.
		User user = new User();
		Object value;
		List<String> names = getFieldNameList();
		for (int i = 0; i < names.size(); i++) {
			
			value = get(names.get(i));
			// Entity values go through their own copy; other values are passed to set unchanged.
			if (value instanceof Entity){
				value = ((Entity) value).copy();
			}
			user.set(names.get(i), value);
		}
		return user;
	}

	public String getEntityName() {
		return ENTITY_NAME;
	}

	public String getKeyField() {
		return KEY_FIELD;
	}

}
