/*
 * Holds one feedback message as an Entity with id, email and content string fields, declared once
 * in a shared static map that init fills only while it is still null. The id is the key field, and
 * copy builds a new instance by setting each field again, sending any nested entity value through
 * its own copy.
 */
package com.prisarel.system.data;

import com.welravio.framework.data.Entity;
import com.welravio.framework.data.FieldType;
import com.prisarel.system.parser.UserParser;

import java.util.LinkedHashMap;
import java.util.List;

public class Suggestion extends Entity {

	public static final String FIELD_STRING_ID = "id";
	public static final String FIELD_STRING_EMAIL = "email";
	public static final String FIELD_STRING_CONTENT = "content";

	private static final String ENTITY_NAME = "Suggestion";
	private static final String KEY_FIELD = FIELD_STRING_ID;

	private static LinkedHashMap<String, FieldType> m_fields;

	protected void init() {
		if (m_fields == null) {
			m_fields = new LinkedHashMap<String, FieldType>();
			m_fields.put(FIELD_STRING_ID, new FieldType(String.class));
			m_fields.put(FIELD_STRING_EMAIL, new FieldType(String.class));
			m_fields.put(FIELD_STRING_CONTENT, new FieldType(String.class));
		}
	}

	public UserParser getParser() {
		return new UserParser();
	}

	public LinkedHashMap<String, FieldType> getFieldMap() {
		return m_fields;
	}

	public Suggestion copy() {
		Suggestion suggestion = new Suggestion();
		Object value;
		List<String> names = getFieldNameList();
		for (int i = 0; i < names.size(); i++) {
			// Each name from getFieldNameList is read and written back in the same order, so the
			// copy receives exactly those fields.
			value = get(names.get(i));
			if (value instanceof Entity)
				value = ((Entity) value).copy();
			suggestion.set(names.get(i), value);
		}
		return suggestion;
	}

	public String getEntityName() {
		return ENTITY_NAME;
	}

	public String getKeyField() {
		return KEY_FIELD;
	}

}
