/*
 * Represents one query condition (field name, operation, value) as an Entity, so it can be copied
 * and rendered to XML like any other entity. Its field definitions live in one static map that
 * init builds once for all instances. DataAccessUtils.find passes a condition's field, value and
 * operation to Entity.compare for in-memory filtering. toSqlString renders the same three parts as
 * a SQL predicate.
 */
package com.welravio.framework.dataaccess;

import com.welravio.framework.base.Utils;
import com.welravio.framework.data.Entity;
import com.welravio.framework.data.FieldType;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 数据查询的条件。
 */
public class Condition extends Entity {
    /// 操作
    public enum Operation
    {
        /// 大于
        GREATER_THAN,
        /// 等于
        EQUAL,
        /// 不等于
        NOT_EQUAL,
        /// 小于
        LESS_THAN,
        /// 包含
        INCLUDE,
        /// 属于
        IN,
        // 无效
        INVALIDATE
    };

    private static final String ENTITY_NAME="Condition";
    private static final String KEY_FIELD="";

    /**
     * Shared by every Condition; getFieldMap returns this same map instance.
     */
    private static LinkedHashMap<String,FieldType> m_fields=null;

    @Override
    protected  void init(){
        if(m_fields==null)
        {
            m_fields=new LinkedHashMap<String, FieldType>();
            m_fields.put("EntityType",new FieldType(Type.class));//实体的类型
            m_fields.put("Field",new FieldType(String.class));//字段的名称
            m_fields.put("Type",new FieldType(Type.class));//字段的类型
            m_fields.put("Operation",new FieldType(Operation.class));//比较的操作
            m_fields.put("Value", new FieldType(Object.class));//比较的值
        }
    }

    @Override
    public Condition copy() {
        // A nested Entity value is deep-copied through its own copy; every other value, including
        // Value, is shared by reference.
        Condition condition=new Condition();
        List<String>fieldList=getFieldNameList();
        for (int fieldIndex=0;fieldIndex<fieldList.size();++fieldIndex)
        {
            Object child=this.get(fieldList.get(fieldIndex));
            if(child instanceof Entity)
                child=((Entity) child).copy();
            condition.set(fieldList.get(fieldIndex),child);
        }
        return condition;

    }

    @Override
    public ConditionParser getParser() {
        return new ConditionParser() ;
    }

    @Override
    public LinkedHashMap<String, FieldType> getFieldMap() {
        return m_fields;
    }


    @Override
    public String getEntityName() {
        return ENTITY_NAME;
    }

    @Override
    public String getKeyField() {
        return KEY_FIELD;
    }



    /**
     * 初始化Condition实例。
     *
     * @param fieldName 字段名。
     * @param op 操作。
     * @param value 值。
     */
    public Condition(String fieldName, Operation op, Object value) {
        super();
        this.init();
            set("Field", fieldName);
            set("Operation", op);
            set("Value", value);

    }

    /**
     * 初始化Condition实例。
     */
    public Condition() {
        this.init();
    }

    /**
     * 获取字段。
     *
     * @return 返回字段。
     */
    public String getField()
    {
        return getString("Field");
    }

    /**
     * 获取操作。
     *
     * @return 返回操作。
     */
    public Operation getOperation()
    {
        return (Operation)get("Operation");
    }

    /**
     * 获取值。
     *
     * @return 返回值。
     */
    public Object getValue()
    {
        return get("Value");
    }

    /**
     * 转SQL语句。
     *
     * @return 返回SQL语句。
     */
    public String toSqlString()
    {
        Object value = getValue();
        // Field, Operation and Value must be set first; a null Value makes getClass throw
        // NullPointerException.
        Class valueType = value.getClass();
        String inputstring=Utils.getSimpleString(value);
        String fieldstring=this.getField();
        String oup = "";


        // Numeric values are emitted bare. Every other value is quoted, with embedded single
        // quotes doubled; for example, O'Neil becomes 'O''Neil'.
        if (valueType.equals(Integer.class) || valueType.equals(Float.class) ||
                valueType.equals(Long.class) || valueType.equals(Double.class)||
                valueType.equals(Short.class) ||
                valueType.equals(boolean.class))
        {
            // do nothing
        }
        else
            inputstring = "'" + inputstring.replace("'", "''") + "'";
        switch (getOperation())
        {
            case GREATER_THAN:
                oup = fieldstring + ">" + inputstring;
                break;
            case LESS_THAN:
                oup = fieldstring + "<" + inputstring;
                break;
            case EQUAL:
                oup = fieldstring + "=" + inputstring;
                break;
            case INCLUDE:
                // INCLUDE builds its own quoted pattern from the raw value; for example, field
                // Name with value ab gives Name LIKE '%ab%'.
                oup = fieldstring + " LIKE " + "'%" + Utils.getSimpleString(value).replace("'", "''") + "%'";
                break;
            case IN:

                // For IN, Value must be an Object array. Here valueType is the array's class, so
                // each element goes through the quoted branch; for example, {"a","b"} on field
                // Code gives Code IN ('a','b').
                Object[] arrayList = (Object[])getValue();
                String tmpstring = "(";
                for (int index = 0; index < arrayList.length; index++)
                {
                    if (valueType == Integer.class || valueType == Float.class ||
                            valueType == Long.class || valueType == Double.class)
                    {
                        if (index == 0)
                            tmpstring += arrayList[index].toString();
                        else
                            tmpstring += "," + arrayList[index].toString();
                    }
                    else
                    {
                        if (index == 0)
                            tmpstring += "'" + arrayList[index].toString().replace("'", "''") + "'";
                        else
                            tmpstring += ",'" + arrayList[index].toString().replace("'", "''") + "'";
                    }
                }
                tmpstring += ")";
                oup = fieldstring + " IN " + tmpstring;
                break;
            // NOT_EQUAL and INVALIDATE both reach this default branch and produce an empty string.
            default:
                oup = "";
                break;
        }
        return oup;
    }
}
