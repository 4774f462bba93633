/*
 * Entity describing a request sent to the server. It holds an action, a session id, a location
 * (Lat/Lon) and the operand the action works on: a key, a filter, parameters or entities. The
 * field schema lives in a static map that init builds once, and each convenience constructor
 * stores its operand together with the matching LOAD_ action. Typed getters read fields back by
 * name, and copy moves every field into a new Request.
 */
package com.welravio.framework.net;

import com.welravio.framework.data.Entity;
import com.welravio.framework.data.FieldType;
import com.welravio.framework.dataaccess.Filter;
import com.welravio.framework.dataaccess.Parameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 功能：请求信息封装类
 */
public class Request<T extends Entity> extends Entity
{
    /**
     * 实体的字段map
     */
    private static LinkedHashMap<String, FieldType> m_fields;

    /**
     * 请求信息的实体名称和关键字字段
     */
    private static final String ENTITY_NAME = "Request";

    /**
     * The key field is empty, so no single field identifies a Request.
     */
    private static final String KEY_FIELD = "";

    /**
     * 构造器
     */
    public Request()
    {
        // 调用初始方法
        init();
    }

    /**
     * 初始化成员变量
     */
    @Override
    protected void init()
    {
        // 初始化字段
        if (m_fields == null)
        {
            // Built only on the first init call and shared by every Request, whatever its type
            // argument T.
            m_fields = new LinkedHashMap<String, FieldType>();

            m_fields.put("Identity", new FieldType(String.class));
            // Stored as the enum itself. RequestParser turns the XML text back into the enum
            // constant.
            m_fields.put("Action", new FieldType(Action.class));
            m_fields.put("SessionId", new FieldType(String.class));
            m_fields.put("Lat", new FieldType(Float.class));
            m_fields.put("Lon", new FieldType(Float.class));
            m_fields.put("Key", new FieldType(String.class));
            m_fields.put("Entities", new FieldType(Entity.class, false));
            m_fields.put("Filter", new FieldType(Filter.class));
            m_fields.put("Params", new FieldType(Parameter.class, false));

        }

    }

    @Override
    public RequestParser getParser()
    {
        return new RequestParser();
    }

    @Override
    public LinkedHashMap<String, FieldType> getFieldMap()
    {
        return m_fields;
    }

    /**
     * Stores the list under "Params" with the action LOAD_BY_PARAMS.
     */
    public Request(ArrayList<Parameter> params)
    {
        // 调用初始方法
        init();

        set("Action", Action.LOAD_BY_PARAMS);
        set("Params", params);
    }

    /**
     * Stores the filter under "Filter" with the action LOAD_BY_FILTER.
     */
    public Request(Filter filter)
    {
        // 调用初始方法
        init();

        set("Action", Action.LOAD_BY_FILTER);
        set("Filter", filter);
    }

    /**
     * The constructor is chosen by the argument's static type. An ArrayList<Parameter> or a Filter
     * goes to the more specific constructors above, but a Filter held in an Object variable ends
     * up here as a key.
     */
    public Request(Object key)
    {
        init();

        set("Action", Action.LOAD_BY_KEY);
        set("Key", key);
    }

    /**
     * 请求动作枚举
     */
    public enum Action
    {
        LOAD_BY_KEY,
        LOAD_BY_FILTER,
        LOAD_BY_PARAMS,
        SAVE_SINGLE,
        SAVE_MULTI,
        SAVE_BY_PARAMS,
        DELETE_BY_KEY,
        DELETE_BY_FILTER,
        DELETE_BY_PARAMS
    }

    public Action getAction()
    {
        // Returns null when no action has been set, as with the no-argument constructor.
        return (Action) get("Action");
    }

    public String getSessionId()
    {
        return getString("SessionId");
    }

    public Object getKey()
    {
        return get("Key");
    }

    public ArrayList<T> getEntities()
    {
        // Unchecked cast, so the element type is not checked when the list is returned.
        return (ArrayList<T>) get("Entities");
    }

    public Filter getFilter()
    {
        // Filter may hold a single filter or a list. For a list only its first element is
        // returned, or null when the list is absent or empty.
        Object value = get("Filter");
        if (value instanceof Filter)
            return (Filter) value;
        // A value that is neither a Filter nor an ArrayList makes this cast throw
        // ClassCastException.
        ArrayList<Filter> filters = (ArrayList<Filter>) value;
        if (filters != null && filters.size() != 0)
            return filters.get(0);
        else
            return null;
    }

    @Override
    public Request<T> copy()
    {
        // 拷贝对象
        Request<T> request = new Request<T>();

        List<String> fieldNameList = getFieldNameList();
        for (int i = 0; i < fieldNameList.size(); i++)
        {
            // 复制字段值
            Object v = get(fieldNameList.get(i));
            // Only values that are Entity objects are copied deeply. Lists such as Entities,
            // Params or a filter list are passed to set as they are.
            if (v instanceof Entity)
            {
                v = ((Entity) v).copy();
            }
            request.set(fieldNameList.get(i), v);
        }

        return request;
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
