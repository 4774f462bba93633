package com.welravio.framework.data;

import java.lang.reflect.Type;

/**
 * 字段类型。
 */
public class FieldType {
    /**
     * 数据类型。它在Class<T>的基础上，增加了对泛型的支持，
     * 详情参考Java语言的Type接口。
     */
    private Type m_dataType;
    /**
     * 单项还是多项。该值为true时用于标记单项数据，为false时用于标记多项数据。
     */
    private boolean m_singleData;



    /**
     * 初始化字段类型。
     */
    public FieldType()
    {
        // By default a field holds a single String.
        this(String.class);
    }

    /**
     * 初始化单字段类型。
     *
     * @param dataType 数据类型。
     */
    public FieldType(Type dataType)
    {
        // A field built with only a type holds a single value.
        this(dataType, true);
    }

    /**
     * 初始化字段类型。
     *
     * @param dataType 数据类型。
     * @param singleData 单项还是多项。
     */
    public FieldType(Type dataType, boolean singleData)
    {
       m_dataType = dataType;
       m_singleData = singleData;
    }

    /**
     * 获取字段的数据类型。
     *
     * @return 返回字段的数据类型。
     */
    public Type getDataType()
    {
            return m_dataType;
    }

    /**
     * 判断是否为单项数据。
     *
     * @return 返回true标记为单项数据，返回false标记为多项数据。
     */
    public boolean isFieldSingle()
    {
            return m_singleData;
    }
}
