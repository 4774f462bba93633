/*
 * Models an applicant record as a framework Entity with an Integer key "id" and the applicant name
 * under "pa". Its field types live in a static map filled on the first init and returned by
 * getFieldMap. Parsing is handed to a new ApplicantParser on each call. copy builds a new
 * Applicant field by field.
 */
package com.prisarel.patent.data;

import com.welravio.framework.data.Entity;
import com.welravio.framework.data.FieldType;
import com.welravio.framework.parser.XmlParser;
import com.prisarel.patent.parser.ApplicantParser;

import java.util.LinkedHashMap;
import java.util.List;

public class Applicant extends Entity {

	private static LinkedHashMap<String, FieldType> m_fields;
	private static final String ENTITY_NAME = "Applicant";
	
	/**
	 * 主键
	 * 说明：自增字段
	 * 数据类型：Integer
	 */
	public static final String FIELD_ID = "id";
	
	/**
	 * 申请人
	 * 说明：申请人（公开公告）
	 * 数据类型：String
	 */
	public static final String FIELD_NAME = "pa";

	@Override
	protected void init() {
		// The map is static, so only the first init fills it and every later instance shares it.
		// LinkedHashMap keeps id before pa in insertion order.
		if (m_fields == null) {
			m_fields = new LinkedHashMap<String, FieldType>();			
			m_fields.put(FIELD_ID, new FieldType(Integer.class));		
			m_fields.put(FIELD_NAME, new FieldType(String.class));	
		}
	}

	@Override
	public XmlParser<? extends Entity> getParser() {
		return new ApplicantParser();
	}

	@Override
	public LinkedHashMap<String, FieldType> getFieldMap() {
		return m_fields;
	}

	@Override
	public Applicant copy() {
		Applicant entity = new Applicant();
		List<String> fieldNameList = getFieldNameList();
		for (int i = 0; i < fieldNameList.size(); i++) {
			Object value = get(fieldNameList.get(i));
			// Nested entities are copied through their own copy. Other values, such as the id and
			// the name, are set on the new instance as the same objects.
			if (value instanceof Entity) {
				value = ((Entity)value).copy();
			}
			entity.set(fieldNameList.get(i), value);
		}
		return entity;
	}

	@Override
	public String getEntityName() {
		return ENTITY_NAME;
	}

	@Override
	public String getKeyField() {
		return FIELD_ID;
	}

}
