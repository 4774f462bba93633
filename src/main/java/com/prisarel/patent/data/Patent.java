/*
 * Defines the patent record as a framework Entity. Each public constant is a field key, registered
 * with its value type in a static map built on the first init. The application number "an" is the
 * key field. Constants named DATE, INT or BOOLEAN are registered as Date, Integer and Boolean;
 * every other one is registered as String. Parsing goes to a new PatentParser per call, and copy
 * rebuilds a Patent from every field.
 */
package com.prisarel.patent.data;

import com.welravio.framework.data.Entity;
import com.welravio.framework.data.FieldType;
import com.welravio.framework.parser.XmlParser;
import com.prisarel.patent.parser.PatentParser;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class Patent extends Entity {

	private static LinkedHashMap<String, FieldType> m_fields;
	private static final String ENTITY_NAME = "Patent";
	
	/**
	 * 名称
	 * 说明：发明名称
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_NAME = "name";
	
	/**
	 * 申请号
	 * 说明：申请号
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_AN = "an";
	
	/**
	 * 申请日
	 * 说明：申请日
	 * 数据类型：Date
	 */
	public static final String FIELD_DATE_AD = "ad";
	
	/**
	 * 公开公告号
	 * 说明：公开公告号
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_PNM = "pnm";
	
	/**
	 * 公开公告日
	 * 说明：公开公告日
	 * 数据类型：Date
	 */
	public static final String FIELD_DATE_PD = "pd";
	
	/**
	 * 优先权
	 * 说明：优先权
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_PR = "pr";
	
	/**
	 * 申请人
	 * 说明：申请人（公开公告）
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_PA = "pa";
	
	/**
	 * 地址
	 * 说明：申请人地址（公开公告）
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_AR = "ar";
	
	/**
	 * 国省代码
	 * 说明：国省代码
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_PIN = "pin";

	/**
	 * 代理机构
	 * 说明：代理机构（公开公告）
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_AGC = "agc";
	
	/**
	 * 代理人
	 * 说明：代理人（公开公告）
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_AGT = "agt";
	
	/**
	 * summaryInfoCurrent
	 * 说明：法律状态
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_SIC = "sic";
	
	/**
	 * 说明：附图链接地址（专利详情列表）
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_PIC = "pic";
	
	/**
	 * 说明：同族数（简单同族）
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_CO = "co";
	
	/**
	 * 摘要
	 * 说明：摘要
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_AB = "ab";
	
	/**
	 * 说明：权利要求内容
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_CL = "cl";
	
	/**
	 * 说明：被引专利数量
	 * 数据类型：Integer
	 */
	public static final String FIELD_INT_GPA = "gpa";
	
	/**
	 * 说明：是否被关注
	 * 数据类型：Boolean
	 */
	public static final String FIELD_BOOLEAN_AGENTION = "attention";
	
	/**
	 * 说明：数据库代码
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_DB = "db";
	/**
	 * Key "abpicpath", registered as a String in the field map like the path keys below it.
	 */
	public static final String FIELD_STRING_ABPICPATH="abpicpath";
	/*
	 * 在线预览的pdf路径
	 */
	public static final String FIELD_STRING_PDFPATH="pdfPath"; 
	/*
	 * 全文浏览图片的路径
	 */
	public static final String FIELD_STRING_PNGPATH="pngPath";
	/*
	 * 各个部分相应的页码
	 */
	public static final String FIELD_STRING_PAGES="pages"; 
	/**
	 * 法律状态
	 */
	public static final String FIELD_STRING_LLS="lls";

	/**
	 * Holds the same string as FIELD_STRING_AN, so a patent is identified by its application
	 * number. Keeping the two equal keeps the key field among the registered fields.
	 */
	private static final String KEY_FIELD = "an";

	@Override
	protected void init() {
		// Runs its body once per class load, since the map is static and shared by every Patent.
		// The insertion order below is kept by LinkedHashMap. For example, lls and pages come
		// before pngPath here even though the constants are declared in another order.
		if (m_fields == null) {
			m_fields = new LinkedHashMap<String, FieldType>();			
			m_fields.put(FIELD_STRING_NAME, new FieldType(String.class));		
			m_fields.put(FIELD_STRING_AN, new FieldType(String.class));
			// Both the application date "ad" and the publication date "pd" are typed as Date.
			// Values stored for them are expected to be dates, not the raw strings.
			m_fields.put(FIELD_DATE_AD, new FieldType(Date.class));
			m_fields.put(FIELD_STRING_PNM, new FieldType(String.class));
			m_fields.put(FIELD_DATE_PD, new FieldType(Date.class));
			m_fields.put(FIELD_STRING_PR, new FieldType(String.class));
			m_fields.put(FIELD_STRING_PA, new FieldType(String.class));	
			m_fields.put(FIELD_STRING_AR, new FieldType(String.class));
			m_fields.put(FIELD_STRING_PIN, new FieldType(String.class));
			m_fields.put(FIELD_STRING_AGC, new FieldType(String.class));
			m_fields.put(FIELD_STRING_AGT, new FieldType(String.class));
			m_fields.put(FIELD_STRING_SIC, new FieldType(String.class));
			m_fields.put(FIELD_STRING_PIC, new FieldType(String.class));
			m_fields.put(FIELD_STRING_CO, new FieldType(String.class));	
			m_fields.put(FIELD_STRING_AB, new FieldType(String.class));
			m_fields.put(FIELD_STRING_CL, new FieldType(String.class));
			// gpa is the only Integer field. The family count "co" is kept as a String.
			m_fields.put(FIELD_INT_GPA, new FieldType(Integer.class));
			// The attention flag is the only Boolean field. It is stored in the entity like any
			// other value, so copy carries it over.
			m_fields.put(FIELD_BOOLEAN_AGENTION, new FieldType(Boolean.class));
			m_fields.put(FIELD_STRING_DB, new FieldType(String.class));
			m_fields.put(FIELD_STRING_ABPICPATH, new FieldType(String.class));	
			m_fields.put(FIELD_STRING_PDFPATH, new FieldType(String.class));	
			m_fields.put(FIELD_STRING_LLS, new FieldType(String.class));	
			m_fields.put(FIELD_STRING_PAGES, new FieldType(String.class));	
			m_fields.put(FIELD_STRING_PNGPATH, new FieldType(String.class));	
		}
	}

	@Override
	public XmlParser<? extends Entity> getParser() {
		return new PatentParser();
	}

	@Override
	public LinkedHashMap<String, FieldType> getFieldMap() {
		return m_fields;
	}

	@Override
	public Patent copy() {
		Patent entity = new Patent();
		List<String> fieldNameList = getFieldNameList();
		// Walks every field name of this instance. Nested Entity values are copied through their
		// own copy, while strings, numbers, booleans and Date objects are set on the new Patent as
		// the same references.
		for (int i = 0; i < fieldNameList.size(); i++) {
			Object value = get(fieldNameList.get(i));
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
		// Returns "an", the same field used for the application number.
		return KEY_FIELD;
	}

}
