/*
 * Supplies the generic XmlParser with a new, empty Suggestion each time it asks for an entity
 * instance.
 */
package com.prisarel.system.parser;

import com.welravio.framework.parser.XmlParser;
import com.prisarel.system.data.Suggestion;

public class SuggestionParser extends XmlParser<Suggestion> {

	@Override
	protected Suggestion createEntityInstance() {
		return new Suggestion();
	}

}
