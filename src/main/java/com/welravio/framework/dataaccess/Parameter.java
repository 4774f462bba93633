/*
 * Name/value pair sent to a server, stored as an entity with name as its key field and a
 * java.lang.reflect.Type describing the value. ParameterParser builds instances from XML,
 * ServerDataAccess turns each into an HTTP form field, and copy rebuilds one field by field.
 */
package com.welravio.framework.dataaccess;

import com.welravio.framework.data.Entity;
import com.welravio.framework.data.FieldType;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

public class Parameter extends Entity{

	
	private static final String ENTITY_NAME = "Parameter";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_VALUE = "value";
	
	

	private static final String KEY_FIELD = "name";
	private static LinkedHashMap<String, FieldType> m_fields;	
	
	@Override
	protected void init()
	{
		if(m_fields == null)
		{	
			m_fields = new LinkedHashMap<String, FieldType>();
			m_fields.put(FIELD_NAME, new FieldType(String.class));
			m_fields.put(FIELD_TYPE, new FieldType(Type.class));
			m_fields.put(FIELD_VALUE, new FieldType(String.class));
		}
	}	
	
	@Override
	public ParameterParser getParser()
	{
		return new ParameterParser();
	}

	@Override
	public LinkedHashMap<String, FieldType> getFieldMap()
	{
		return m_fields;
	}
	
	public String getEntityName()
	{
		return ENTITY_NAME;
	}

	@Override
	public String getKeyField()
	{
		return KEY_FIELD;
	}
	
	
	public Parameter(String name, Type type, String value)
	{
		set(FIELD_NAME,name);
		set(FIELD_TYPE,type);
		set(FIELD_VALUE,value);
	}	
	
	/**
	 * Shorthand for a parameter whose type is String.class.
	 */
	public Parameter(String name, String value)
	{
		this(name, String.class, value);
	}
	
	/**
	 * Leaves every field unset; ParameterParser and copy fill the fields afterwards.
	 */
	public Parameter()
	{
		
	}
	
	public String getName() { return getString(FIELD_NAME); }
	public Type getType() { return (Type)get(FIELD_TYPE); }
	public String getValue() { return getString(FIELD_VALUE); }
	
	@Override
	public Parameter copy() 
	{
		// Entity-valued fields are copied through copy(); every other value is passed to set
		// unchanged.
		Parameter e = new Parameter();
		List<String> names = getFieldNameList();
		for(int i=0; i<names.size(); i++)
		{
			Object obj = get(names.get(i));
			if(obj instanceof Entity)
				obj = ((Entity)obj).copy();
			e.set(names.get(i),obj);
		}
		return e;
	}
}
