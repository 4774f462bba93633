/*
 * Reads Filter entities from XML through the generic XmlParser, starting each from an AND filter
 * and adding text-to-enum conversion for the Relation field.
 */
package com.welravio.framework.dataaccess;

import com.welravio.framework.data.Entity;
import com.welravio.framework.parser.XmlParser;

import java.lang.reflect.Type;

public class FilterParser extends XmlParser<Filter>
{

	@Override
	protected Filter createEntityInstance()
	{
		return new Filter(Filter.Relation.AND);
	}
	
	@Override
	protected Object getValueFromText(Entity entity, String fieldName,
			Type type, String text)
	{
		Object obj = super.getValueFromText(entity, fieldName, type, text);
		
		if(obj!=null) return obj;
		
		// Only reached when the base conversion gave null; valueOf needs the exact name AND or OR
		// and throws otherwise.
		if(type==Filter.Relation.class)
		{
			obj = Filter.Relation.valueOf(text);
		}
		
		return obj;
	}	
}
