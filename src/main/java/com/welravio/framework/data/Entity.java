/*
 * Holds an entity's field values in an insertion-ordered map, checked against the field
 * definitions a subclass supplies through getFieldMap, and renders them as XML. set accepts a
 * value only for a declared field whose type passes Utils.instanceOf. A multi-valued field is held
 * as an ArrayList, and each of its elements is checked. The typed getters convert the stored
 * object and return zero, false, an empty string or null when it is unset. compare tests one query
 * condition against one field; filtering code calls it once per entity. toXmlString caches the
 * rendered body, and set, getList and clearValue discard that cache.
 */
package com.welravio.framework.data;

import com.welravio.framework.base.Utils;
import com.welravio.framework.dataaccess.Condition;
import com.welravio.framework.parser.XmlParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据实体。
 * 子类实现数据读取接口，方便数据访问。
 */
public abstract class Entity {
    /// 字段名=>字段值
    private LinkedHashMap<String, Object> m_values;


    public Entity()
    {
        // init runs before m_values is assigned, so an override must only build field definitions
        // and must not touch stored values; in Condition it fills the static map that getFieldMap
        // returns.
        init();
        m_values = new LinkedHashMap<String, Object>();
    }

    /**
     * Cached XML body built by toXmlString. set, getList and clearValue reset it so the next call
     * rebuilds it.
     */
    private StringBuilder m_xmlString;


    public void clearValue()
    {
        m_xmlString = null;
        m_values.clear();
    }

    /**
     * Returns null for an undeclared field. compare calls this only after get returned a non-null
     * value, which already implies the field is declared.
     */
    public Type getFieldType(String fieldName)
    {
        LinkedHashMap<String, FieldType> map = getFieldMap();
        if (map.get(fieldName) == null)
            return null;
        return map.get(fieldName).getDataType();
    }

    /**
     * Names come back in the field map's iteration order, insertion order for a LinkedHashMap;
     * setRow and Condition.copy walk fields in this order.
     */
    public List<String> getFieldNameList()
    {
        LinkedHashMap<String, FieldType> map = getFieldMap();
        ArrayList<String> fieldNames = new ArrayList<String>();
        for (Map.Entry<String, FieldType> item : map.entrySet())
            fieldNames.add(item.getKey());
        return fieldNames;
    }

    /**
     * An undeclared field gives false, the same answer as a declared list field, so set and
     * getList check hasField first to tell the two apart.
     */
    public boolean isFieldSingle(String fieldName)
    {
        LinkedHashMap<String, FieldType> map = getFieldMap();
        if(map.get(fieldName)==null)
            return false;
        return map.get(fieldName).isFieldSingle();
    }

    public boolean hasField(String fieldName)
    {
        FieldType fieldType = getFieldMap().get(fieldName);
        return fieldType != null;
    }

    /**
     * 获取键值。
     * @return 返回值。
     */
    public Object getKey()
    {
        // Returns null when the key field name is not in the field map or its value is unset.
        String keyField = getKeyField();
        return get(keyField);
    }

    /**
     * Null therefore means either an unknown field or an unset value; the typed getters all treat
     * both the same way.
     */
    public Object get(String field)
    {
        if (!hasField(field))
            return null;
        return m_values.get(field);
    }

    public boolean set(String field, Object value)
    {
        if(!hasField(field))
            return false;
        // The cache is dropped before the checks, so even a rejected call forces the next
        // toXmlString to rebuild the body.
        m_xmlString=null;
        Type fieldType = getFieldType(field);
        if(!isFieldSingle(field))
        {
            // A list field's value must be an ArrayList; any other non-null object makes this cast
            // throw ClassCastException, and a null list is rejected with false.
            ArrayList<Object> listValue=(ArrayList<Object>)value;
            if(listValue==null)
                return false;
            boolean isTypeRight=true;
            // One mismatching element rejects the whole list and keeps the old value; for example,
            // [1, "a"] for an Integer list field stores nothing.
            for(int i=0;i<listValue.size();++i)
            {
                if(!(Utils.instanceOf(fieldType,listValue.get(i))))
                {
                    isTypeRight=false;
                    break;
                }
            }
            if(isTypeRight)
            m_values.put(field, listValue);
            else
                return false;
        }
        else
        {
            if(Utils.instanceOf(fieldType, value))
                m_values.put(field, value);
            else
                return false;
        }
        return true;
    }

    /**
     * Creates and stores an empty list on first access so callers can add to the returned live
     * list in place. The cache is reset because that list may change after this call.
     */
    public <T>ArrayList<T> getList(String field)
    {
        if(!hasField(field)||isFieldSingle(field))
            return null;
        if(get(field)==null)
            set(field,new ArrayList<T>());
        m_xmlString=null;
       return (ArrayList<T>)get(field);
    }

    public boolean compare(String field, Object queryValue, Condition.Operation operation)
    {
        Object fieldvalue = get(field);
        if (queryValue == null || fieldvalue == null)
        {
            // If either side is null, only EQUAL and NOT_EQUAL can succeed: both null matches
            // EQUAL, exactly one null matches NOT_EQUAL, and ordering operations give false.
            if (queryValue == null == (fieldvalue == null))
                return Condition.Operation.EQUAL==operation;
            else
                return Condition.Operation.NOT_EQUAL==operation;
        }
        Type fieldType = getFieldType(field);
        // Integral types are compared as longs parsed from text, so a query of 42 or "42" behaves
        // the same, and non-numeric text throws NumberFormatException. For example, field 50
        // against query 42 is true only for GREATER_THAN and NOT_EQUAL.
        if (fieldType.equals(Byte.class) || fieldType.equals(Integer.class) || fieldType.equals(Long.class) || fieldType.equals(Short.class))
        {
            long fieldNumber = getLong(field);
            long queryNumber = Long.parseLong(queryValue.toString());
            if (fieldNumber == queryNumber)
                return Condition.Operation.EQUAL == operation;
            else if (fieldNumber > queryNumber)
                return Condition.Operation.GREATER_THAN  == operation ||
                        Condition.Operation.NOT_EQUAL == operation;
            else
                return Condition.Operation.LESS_THAN == operation ||
                        Condition.Operation.NOT_EQUAL == operation ;
        }
        else if (fieldType.equals(Float.class) || fieldType.equals(Double.class))
        {
            // Same ordering rules as the integral branch, but on doubles; for example, field 1.5
            // against query "2" matches LESS_THAN and NOT_EQUAL.
            double fieldNumber = getDouble(field);
            double queryNumber = Double.parseDouble(queryValue.toString());
            if (fieldNumber == queryNumber)
                return Condition.Operation.EQUAL == operation;
            else if (fieldNumber > queryNumber)
                return Condition.Operation.GREATER_THAN == operation ||
                        Condition.Operation.NOT_EQUAL == operation;
            else
                return Condition.Operation.LESS_THAN  == operation||
                        Condition.Operation.NOT_EQUAL ==  operation;
        }
        else if (fieldType.equals(Boolean.class))
        {
            // Boolean.parseBoolean yields true only for the text "true", ignoring case, so any
            // other query text compares as false.
            if (getBoolean(field) == Boolean.parseBoolean(queryValue.toString()))
                return Condition.Operation.EQUAL == operation;
            else
                return Condition.Operation.NOT_EQUAL == operation;
        }
        else if (fieldType == String.class)
        {
            // Checks run from strongest to weakest: exact match, then field contains query
            // (INCLUDE), then query contains field (IN). For example, field "abc" with query "b"
            // matches INCLUDE and NOT_EQUAL but not EQUAL.
            if (fieldvalue.toString().equals(queryValue))
                return Condition.Operation.EQUAL == operation;
            else if (fieldvalue.toString().contains(queryValue.toString()))
                return Condition.Operation.INCLUDE == operation ||
                        Condition.Operation.NOT_EQUAL == operation;
            else if (queryValue.toString().contains(fieldvalue.toString()))
                return Condition.Operation.IN == operation ||
                        Condition.Operation.NOT_EQUAL == operation;
            else
                return Condition.Operation.NOT_EQUAL == operation ||
                        Condition.Operation.NOT_EQUAL == operation;
        }
        else if (fieldType == Character.class)
        {
            char fieldChar = getChar(field);
            // Only the first character of the query's text is compared, so "xyz" acts as 'x'.
            char queryChar = queryValue.toString().charAt(0);
            if (fieldChar == queryChar)
                return Condition.Operation.EQUAL == operation;
            else if (fieldChar > queryChar )
                return Condition.Operation.GREATER_THAN == operation
                        || Condition.Operation.NOT_EQUAL == operation ;
            else
                return Condition.Operation.LESS_THAN == operation ||
                        Condition.Operation.NOT_EQUAL == operation;
        }
        else if (fieldType == Date.class)
        {
            Date fieldDate = (Date)fieldvalue;
            // The query is cast directly, so it must already be a Date. Equal instants are neither
            // after nor before, so they fall to the last branch and match EQUAL.
            Date queryDate = (Date)queryValue;
            if (fieldDate .after( queryDate))
                return Condition.Operation.GREATER_THAN  == operation ||
                        Condition.Operation.NOT_EQUAL == operation ;
            else if (fieldDate.before( queryDate) )
                return Condition.Operation.LESS_THAN == operation ||
                        Condition.Operation.NOT_EQUAL == operation;
            else
                return Condition.Operation.EQUAL == operation;
        }
        else if (fieldType == Type.class)
        {
            if (getType(field) .equals( (Type)queryValue))
                return Condition.Operation.EQUAL == operation;
            else
                return Condition.Operation.NOT_EQUAL == operation ;
        }
        // Any other declared type, such as an enum or Object, supports only EQUAL and NOT_EQUAL
        // through equals.
        return get(field).equals(queryValue)?
                Condition.Operation.EQUAL == operation : Condition.Operation.NOT_EQUAL == operation;
        
    }

    @Override
    public String toString()
    {
        return toXmlString(getEntityName());
    }

    public String toXmlString(String entityName)
    {
        LinkedHashMap<String, FieldType> mapfortype = getFieldMap();
        // The body is built once per cache lifetime. entityName only sets the outer tags, so calls
        // with different names reuse the same body.
        if(m_xmlString==null)
        {
            m_xmlString=new StringBuilder();
            for (String field : mapfortype.keySet())
            {
                Object objForAppend=get(field);
                // an unset char ('\0') is left out: XML cannot hold it, and reading it back keeps the default
                if(objForAppend == null || objForAppend.equals('\0'))
                    continue;
                Type fieldType=mapfortype.get(field).getDataType();
                boolean isSingle=mapfortype.get(field).isFieldSingle();
                String content="";
                if(!isSingle)
                {
                    // List elements are concatenated with no separator; each element string
                    // carries its own tags, so the field tag repeats once per element.
                    ArrayList<Object> objSet=(ArrayList<Object>)objForAppend;
                    if(objSet==null)
                        continue;
                    for(int i=0;i<objSet.size();++i)
                    {
                        content+=getElementXmlString(field,fieldType,objSet.get(i));
                    }
                }
                else
                    content=getElementXmlString(field, fieldType, objForAppend);
                // Each field starts on a new line, and the inner newlines gain a tab, so nested
                // entities indent one level deeper per level; for example, a child line
                // "\n\t<b>1</b>" becomes "\n\t\t<b>1</b>".
                String item = "\n\t";
                item += content.replace("\n", "\n\t") ;
                m_xmlString.append(item);
            }
        }
        String header = "<" + entityName + ">";
        String body = m_xmlString.toString();
        String footer = "\n</" + entityName + ">\n";
        return header + body + footer;
    }

    private String getElementXmlString(String field, Type fieldType, Object value)
    {
        // A field whose declared type is an Entity subclass renders recursively with the field
        // name as its tag; any other value becomes escaped text between field-name tags.
        if (Utils.isDerived(Entity.class, (Class)fieldType))
            return ((Entity)value).toXmlString(field);
        else
            return "<" + field + ">" + transfer2XmlString(Utils.getSimpleString(value)) + "</" + field + ">";
    }

    public String getString(String field)
    {
        if (get(field) == null)
            return "";
        return get(field).toString();
    }

    public int getInt(String field)
    {
        if (get(field) == null)
            return 0;
        // Converts through the value's text, so a stored Long 5 or String "5" both give 5, while
        // text that doesn't parse throws NumberFormatException; the other numeric getters work the
        // same way.
        return Integer.parseInt(get(field).toString());
    }

    public long getLong(String field)
    {
        if (get(field) == null)
            return 0;
        return Long.parseLong(get(field).toString());
    }

    public float getFloat(String field)
    {
        if (get(field) == null)
            return 0;
        return Float.parseFloat(get(field).toString());
    }

    public double getDouble(String field)
    {
        if (get(field) == null)
            return (double)0;
        return Double.parseDouble(get(field).toString());
    }

    public Date getDate(String field)
    {
        if (get(field) == null)
            return null;
        return (Date)get(field);
    }

    public boolean getBoolean(String field)
    {
        Object obj = get(field);
        if (obj == null)
            return false;
        // Unlike the numeric getters, this casts instead of parsing, so a stored String "true"
        // throws ClassCastException.
        return (boolean)obj;
    }

    public short getShort(String field)
    {
        if (get(field) == null)
            return 0;
        return Short.parseShort(get(field).toString());
    }

    public Class<?> getType(String field)
    {
        // Returns null for an unset or undeclared field; otherwise the stored object must be a
        // Class.
        return (Class)get(field);
    }

    public char getChar(String field)
    {
        if (get(field) == null)
            return (char)0;
        // Returns only the first character of the value's text.
        return get(field).toString().charAt(0);
    }

    private String transfer2XmlString(String str)
    {
        // The ampersand is replaced first so the entities added by later replacements are not
        // escaped twice; for example, "a<b" becomes "a&lt;b", not "a&amp;lt;b".
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    /**
     * 复制。
     * @return 返回临时对象。
     */
    public abstract Entity copy();




    /**
     * Called by the Entity constructor before the value map exists.
     */
    protected abstract void init();

    /**
     * 获取字段定义。
     * @return 返回字段名=>字段类型的哈希表。
     */
    public abstract LinkedHashMap<String, FieldType> getFieldMap();

    /**
     * 获取实体名称。
     * @return 返回实体名称。
     */
    public abstract String getEntityName();


    /**
     * 获取键值字段。
     * @return 返回键值字段名。
     */
    public abstract String getKeyField();



    public abstract XmlParser<? extends Entity> getParser();



}
