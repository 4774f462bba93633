/*
 * Specializes XmlParser for Patent; its factory hook returns a new, empty Patent on every call.
 */
package com.prisarel.patent.parser;

import com.welravio.framework.parser.XmlParser;
import com.prisarel.patent.data.Patent;

public class PatentParser extends XmlParser<Patent> {

    @Override
    protected Patent createEntityInstance() {
        return new Patent();
    }
}
