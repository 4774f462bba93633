/*
 * Represents one saved search as an Entity. It has a Long key "id", the search clause, the search
 * time and the patent source. Typed getters and setters read and write through the framework's get
 * and set by field key, and the four-argument constructor fills every field through those setters.
 * A separate selected flag lives outside the field map and is not included by copy.
 */
package com.prisarel.patent.data;

import com.welravio.framework.data.Entity;
import com.welravio.framework.data.FieldType;
import com.prisarel.patent.parser.SearchHistoryParser;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchHistory extends Entity {

	private static LinkedHashMap<String, FieldType> m_fields;
	private static final String ENTITY_NAME = "search_history";
	
	/**
	 * 主键
	 * 说明：自增字段
	 * 数据类型：Long
	 */
	public static final String FIELD_INTEGER_LONG = "id";
	
	/**
	 * 检索条件
	 * 说明：检索条件
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_CLAUSE = "clause";
	
	/**
	 * 检索时间
	 * 说明：检索时间 
	 * 数据类型：Date
	 */
	public static final String FIELD_DATE_SEARCH_TIME = "search_time";
	  
	
	/**
	 * 专利来源
	 * 数据类型：String
	 */
	public static final String FIELD_STRING_PATENT_SOURCE = "patent_source";
	
    /**
     * List selection state kept apart from the entity fields. It starts false and is never set by
     * copy, so a copied record is always unselected.
     */
    private boolean selected = false;

	/**
	 * Same key as FIELD_INTEGER_LONG, so the id field is the record key.
	 */
	private static final String KEY_FIELD = "id";
	
	public SearchHistory() {
	}
	
	/**
	 * Runs the four setters in order. The boolean each set returns is discarded here.
	 */
	public SearchHistory(long id, String clause, Date search_time, String patent_source) {
		setId(id);
		setClause(clause);
		setSearchTime(search_time);
		setPatentSource(patent_source);
	}

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean bChecked) {
        selected = bChecked;
    }
    
	@Override
	protected void init() {
		// Filled only on the first init because the map is static. Insertion order fixes the field
		// order as id, clause, search_time, patent_source.
		if (m_fields == null) {
			m_fields = new LinkedHashMap<String, FieldType>();			
			// The id is registered as Long, which matches getId reading it with getLong and setId
			// storing a long.
			m_fields.put(FIELD_INTEGER_LONG, new FieldType(Long.class));		
			m_fields.put(FIELD_STRING_CLAUSE, new FieldType(String.class));
			m_fields.put(FIELD_DATE_SEARCH_TIME, new FieldType(Date.class));
			m_fields.put(FIELD_STRING_PATENT_SOURCE, new FieldType(String.class));
		}
	}

	@Override
	public SearchHistoryParser getParser() {
		return new SearchHistoryParser();
	}

	@Override
	public LinkedHashMap<String, FieldType> getFieldMap() {
		return m_fields;
	}

	public long getId() {
		return getLong(FIELD_INTEGER_LONG);
	}
	
	/**
	 * Passes on whatever the framework's set reports. The other setters return their result the
	 * same way.
	 */
	public boolean setId(long id) {
		return set(FIELD_INTEGER_LONG, id);
	}
	
	public String getClause() {
		return getString(FIELD_STRING_CLAUSE);
	}
	
	public boolean setClause(String clause) {
		return set(FIELD_STRING_CLAUSE, clause);
	}
	
	public Date getSearchTime() {
		return getDate(FIELD_DATE_SEARCH_TIME);
	}
	
	public boolean setSearchTime(Date search_time) {
		return set(FIELD_DATE_SEARCH_TIME, search_time);
	}
	
	public String getPatentSource() {
		return getString(FIELD_STRING_PATENT_SOURCE);
	}
	
	public boolean setPatentSource(String patent_source) {
		return set(FIELD_STRING_PATENT_SOURCE, patent_source);
	}
	
	@Override
	public SearchHistory copy() {
		SearchHistory entity = new SearchHistory();
		List<String> fieldNameList = getFieldNameList();
		for (int i = 0; i < fieldNameList.size(); i++) {
			// Only fields in the field map are copied. Nested entities are copied through their
			// own copy, and other values are shared by reference.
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
		return KEY_FIELD;
	}


}
