/*
 * Entity for a server reply. It holds status, message, server time, the paging values
 * total/from/to, a list of categories, and a Data list whose element class comes from the "type"
 * field. The field schema is built once under a lock, ResponseParser fills the fields from XML,
 * and the typed getters read them back.
 */
package com.welravio.framework.net;

import com.welravio.framework.data.Entity;
import com.welravio.framework.data.FieldType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 功能：应答信息封装类
 */
public class Response<T extends Entity> extends Entity
{
    /**
     * 实体的字段map
     */
    private static volatile LinkedHashMap<String, FieldType> m_fields;

    /**
     * 应答信息的实体名称和关键字字段
     */
    private static final String ENTITY_NAME = "Response";

    /**
     * The key field is empty, so no single field identifies a Response.
     */
    private static final String KEY_FIELD = "";

    @Override
    protected void init()
    {
        // 初始化字段
        synchronized (Response.class)
        {
            // The map is filled in a local variable and only then stored in the volatile field, so
            // other threads see either null or the complete map.
            if (m_fields == null)
            {
                LinkedHashMap<String, FieldType> fields = new LinkedHashMap<String, FieldType>();

                fields.put("status", new FieldType(Integer.class));
                fields.put("message", new FieldType(String.class));
                fields.put("serverTime", new FieldType(Date.class));
                // Holds the Class that ResponseParser resolves from the "type" text, and that
                // class is then used to parse Data.
                fields.put("type", new FieldType(Type.class));
                fields.put("total", new FieldType(Long.class));
                fields.put("from", new FieldType(Long.class));
                fields.put("to", new FieldType(Long.class));
                fields.put("Category", new FieldType(Category.class, false));
                fields.put("Data", new FieldType(Entity.class, false));
                m_fields = fields;
            }
        }
    }

    @Override
    public LinkedHashMap<String, FieldType> getFieldMap()
    {
        return m_fields;
    }

    @Override
    public ResponseParser<T> getParser()
    {
        return new ResponseParser<T>();
    }

    public int getStatus()
    {
        // Reads the lowercase "status" field, which ResponseParser fills from the Status
        // attribute.
        return getInt("status");
    }

    public String getMessage()
    {
        return getString("message");
    }

    public Date getServerTime()
    {
        return getDate("serverTime");
    }

    public ArrayList<T> getEntities()
    {
        return (ArrayList<T>) get("Data");
    }

    public ArrayList<Category> getCategories()
    {
        return (ArrayList<Category>) get("Category");
    }
    
    public int getTotal()
    {
    	// A missing total gives -1, so callers can tell "not sent" apart from 0.
    	if (get("total") == null)
    	{
    		return -1;
    	}
        return getInt("total");
    }

    @Override
    public boolean hasField(String field)
    {
        // Reporting "Status" with a capital S as a known field lets the parser accept that
        // attribute, which ResponseParser then stores under lowercase "status".
        if (field.equals("Status"))
            return true;
        else
            return super.hasField(field);
    }

    @Override
    public Response<T> copy()
    {
        // 拷贝对象
        Response<T> response = new Response<T>();

        List<String> fieldNameList = getFieldNameList();
        for (int i = 0; i < fieldNameList.size(); i++)
        {
            // 复制字段值
            Object v = get(fieldNameList.get(i));
            // Only Entity values are copied deeply. The Data and Category lists are passed to set
            // as they are.
            if (v instanceof Entity)
            {
                v = ((Entity) v).copy();
            }
            response.set(fieldNameList.get(i), v);
        }

        return response;
    }

    @Override
    public String getEntityName()
    {
        return ENTITY_NAME;
    }

    @Override
    public String getKeyField()
    {
        return KEY_FIELD;
    }
}
