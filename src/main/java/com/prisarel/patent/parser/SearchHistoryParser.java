/*
 * Specializes XmlParser for SearchHistory records; its factory hook returns a new, empty
 * SearchHistory on every call.
 */
package com.prisarel.patent.parser;

import com.welravio.framework.parser.XmlParser;
import com.prisarel.patent.data.SearchHistory;

/**
 * 搜索历史XML解析器
 */
public class SearchHistoryParser extends XmlParser<SearchHistory> {

    @Override
    protected SearchHistory createEntityInstance() {
        return new SearchHistory();
    }
}
