/*
 * Defines a small entity with a text name and an integer total, plus a parser that reads it from
 * XML. Its field layout is kept in a static map that init builds once and all instances share.
 * Response declares a Category field with this class as its type.
 */
package com.welravio.framework.net;

import com.welravio.framework.data.Entity;
import com.welravio.framework.data.FieldType;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 功能：用户的统计信息网络传输包
 */
public class Category extends Entity
{
    /**
     * 用户统计信息类型字段定义
     */
    public static final String FIELD_STRING_NAME = "name";
    public static final String FIELD_INTEGER_TOTAL = "total";

    /**
     * 用户统计信息的实体名称和关键字字段
     */
    private static final String ENTITY_NAME = "Category";
    /**
     * The key field is empty, so a Category is not identified by any single field.
     */
    private static final String KEY_FIELD = "";

    /**
     * 实体的字段map
     */
    private static LinkedHashMap<String, FieldType> m_fields;

    /**
     * 初始化成员变量
     */
    protected void init()
    {
        // The map is created only on the first call and then reused by every instance, so the
        // field schema is fixed after that first call.
        if (m_fields == null)
        {
            // 初始化字段
            m_fields = new LinkedHashMap<String, FieldType>();
            // These names are the keys that get and set use. LinkedHashMap keeps them in insertion
            // order: name, then total.
            m_fields.put(FIELD_STRING_NAME, new FieldType(String.class));
            m_fields.put(FIELD_INTEGER_TOTAL, new FieldType(Integer.class));
        }
    }

    /**
     * 获取用户统计结果的解析器
     */
    public CategoryParser getParser()
    {
        return new CategoryParser();
    }

    @Override
    public LinkedHashMap<String, FieldType> getFieldMap()
    {
        return m_fields;
    }

    @Override
    public Category copy()
    {
        Category category = new Category();
        List<String> fieldNameList = getFieldNameList();
        for (int i = 0; i < fieldNameList.size(); i++)
        {
            Object v = get(fieldNameList.get(i));
            // Only values that are themselves Entity objects are copied deeply. Any other value,
            // such as a String or Integer, is passed to set as it is.
            if (v instanceof Entity)
            {
                v = ((Entity) v).copy();
            }
            category.set(fieldNameList.get(i), v);
        }
        return category;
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
