/*
 * BusinessException fixed to PARSER_ERROR; a null or omitted message yields the default parsing
 * text.
 */
package com.welravio.framework;

public class ParseException extends BusinessException
{
	private static final long serialVersionUID = 1L;
	public ParseException(String message)
	{
		super(PARSER_ERROR,message);
	}
	public ParseException()
	{
		super(PARSER_ERROR);
	}
}
