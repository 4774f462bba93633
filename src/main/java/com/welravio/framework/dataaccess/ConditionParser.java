/*
 * Gives the XML parser a new empty Condition whenever it asks for an entity instance.
 */
package com.welravio.framework.dataaccess;

import com.welravio.framework.parser.XmlParser;

public class ConditionParser extends XmlParser<Condition> {
    @Override
    protected Condition createEntityInstance(){
        return new Condition();
    }


}
