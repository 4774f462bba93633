/*
 * Gives the generic XmlParser a fresh, empty Setting whenever it needs an entity instance.
 */
package com.prisarel.system.parser;

import com.welravio.framework.parser.XmlParser;
import com.prisarel.system.data.Setting;

public class SettingParser extends
		XmlParser<Setting>
{

	@Override
	protected Setting createEntityInstance(
	)
	{
		return new Setting();
	}
	
}
