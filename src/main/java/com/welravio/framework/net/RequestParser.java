/*
 * Parses XML into Request entities. It adds conversion of Action text into the enum and hands
 * every other field to XmlParser.
 */
package com.welravio.framework.net;

import com.welravio.framework.data.Entity;
import com.welravio.framework.parser.XmlParser;

import java.lang.reflect.Type;

/**
 * 功能：请求信息解析类
 */
public class RequestParser extends XmlParser<Request>
{
    @Override
    protected Object getValueFromText(Entity entity, String fieldName, Type type, String entityText)
    {
        // Enum.valueOf needs the exact constant name, so "LOAD_BY_KEY" works but "load_by_key"
        // throws IllegalArgumentException.
        if (type == Request.Action.class)
            return Request.Action.valueOf(entityText);
        return super.getValueFromText(entity, fieldName, type, entityText);
    }

    /**
     * 创建新的实体对象
     */
    @Override
    protected Request createEntityInstance()
    {
        return new Request();
    }

}
