/*
 * Gives the generic XmlParser a fresh, empty User whenever it needs an entity instance.
 */
package com.prisarel.system.parser;

import com.welravio.framework.parser.XmlParser;
import com.prisarel.system.data.User;

public class UserParser extends
		XmlParser<User>
{

	@Override
	protected User createEntityInstance(
	)
	{
		return new User();
	}
	
}
