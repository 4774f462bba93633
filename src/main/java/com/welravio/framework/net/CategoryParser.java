/*
 * Parser that turns XML into Category entities.
 */
package com.welravio.framework.net;

import com.welravio.framework.parser.XmlParser;

/**
 * 功能：用户的统计的信息的数据解析器
 */
public class CategoryParser extends XmlParser<Category>
{
    @Override
    protected Category createEntityInstance()
    {
        // XmlParser calls this to get an empty Category to fill.
        return new Category();
    }
}
