/*
 * Builds a tree of query criteria and renders it as a SQL fragment. A Filter holds one AND/OR
 * relation, an optional list of child filters and an optional list of conditions, all kept as
 * entity fields. toSqlString walks the child filters first, wrapping each in parentheses, then the
 * conditions, and joins every piece with the relation. FilterParser builds instances from XML, and
 * copy rebuilds a filter field by field.
 */
package com.welravio.framework.dataaccess;

import com.welravio.framework.data.Entity;
import com.welravio.framework.data.FieldType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Filter extends Entity{

	
	private static final String ENTITY_NAME = "Filter";
	public static final String FIELD_CHILDFILTERS = "ChildFilters";
	public static final String FIELD_CONDITION = "Condition";
	public static final String FIELD_RELATION = "Relation";
	
	

	private static final String KEY_FIELD = "";
	/**
	 * Field map shared by every Filter instance; it is built once, on the first init call, and
	 * returned by getFieldMap.
	 */
	private static LinkedHashMap<String, FieldType> m_fields;	
	
	@Override
	protected void init()
	{
		if(m_fields == null)
		{	
			m_fields = new LinkedHashMap<String, FieldType>();
			m_fields.put(FIELD_CHILDFILTERS, new FieldType(Filter.class,false));
			m_fields.put(FIELD_CONDITION, new FieldType(Condition.class,false));
			m_fields.put(FIELD_RELATION, new FieldType(Relation.class));
		}
	}	
	
	@Override
	public FilterParser getParser()
	{
		return new FilterParser();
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
	
	public enum Relation { AND, OR }
	
	
	/**
	 * Only the relation is set here; the child-filter and condition lists stay unset until the
	 * first add.
	 */
	public Filter(Relation relation)
	{
		set(FIELD_RELATION,relation);
	}
	
	public void addCondition(Condition condition)
	{
		ArrayList<Condition> conditions = (ArrayList<Condition>)get(FIELD_CONDITION);
		// The list is created on first use and stored with set before the condition is added.
		// Clearing it later empties it but leaves it in place.
		if(conditions==null)
		{
			conditions = new ArrayList<Condition>();
			set(FIELD_CONDITION,conditions);
		}
		conditions.add(condition);
	}
	
	@SuppressWarnings("unchecked")
	public void addFilter(Filter f)
	{
		ArrayList<Filter> filters = (ArrayList<Filter>)get(FIELD_CHILDFILTERS);
		if(filters==null)
		{
			filters = new ArrayList<Filter>();
			set(FIELD_CHILDFILTERS,filters);
		}
		filters.add(f);
	}

	public ArrayList<Filter> getChildFilters() { return (ArrayList<Filter>)get(FIELD_CHILDFILTERS); }
	public ArrayList<Condition> getConditions() { return (ArrayList<Condition>)get(FIELD_CONDITION); }
	
	public void ClearConditions() 
	{
		ArrayList<Condition> conditions = getConditions();
		if(conditions!=null)
		{
			conditions.clear();
		}
	}
	
	public void ClearChildFilters() 
	{
		if(getChildFilters()!=null)
			getChildFilters().clear(); 
	}
	
	public Relation getRelation() { return (Relation)get(FIELD_RELATION); }	
	
	
	/**
	 * With relation AND, child filters rendering X and Y, and one condition rendering Z, the
	 * result is "(X) AND (Y) AND Z". With no children and no conditions the result is an empty
	 * string.
	 */
	public String toSqlString()
	{
		String result = "";
		
		ArrayList<Filter> filters = this.getChildFilters();
		ArrayList<Condition> conditions = this.getConditions();
		Relation relation = this.getRelation();
		
		for(int i=0; filters!=null && i<filters.size(); i++)
		{
			Filter filter = filters.get(i);
			if(result.equals(""))
				result += "(" +filter.toSqlString() + ")";
			else
				result += " " + relation.toString() + " (" +filter.toSqlString() + ")";
		}
		
		for(int i=0; conditions!=null && i<conditions.size(); i++)
		{
			Condition c = conditions.get(i);
			if(result.equals(""))
				result += c.toSqlString();
			else
				result += " " + relation.toString() + " " + c.toSqlString();
		}

		return result;
	}
	
	@Override
	public Filter copy() 
	{
		// Starts from the same relation, then sets every field again. Only values that are Entity
		// objects go through copy(); other values, the lists included, are handed to set as they
		// are.
		Filter e = new Filter((Filter.Relation)this.get("Relation"));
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
