/*
 * Lets the generic XmlParser build Parameter entities, starting each from an empty Parameter.
 */
package com.welravio.framework.dataaccess;

import com.welravio.framework.parser.XmlParser;

public class ParameterParser extends XmlParser<Parameter>
{

	@Override
	protected Parameter createEntityInstance()
	{
		return new Parameter();
	}
}
