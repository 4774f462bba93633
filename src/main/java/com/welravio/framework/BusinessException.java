/*
 * Carries an integer error code and turns it into user-facing Chinese text in getMessage. Codes -1
 * to 5 each have a fixed message, and for codes -1, 1, 2 and 4 a message passed to the constructor
 * takes precedence.
 */
package com.welravio.framework;

public class BusinessException extends Exception
{
	public static final int SERVER_ERROR = -1;
	public static final int UNSORPORT_FUNCTION = 0;
	public static final int NET_ERROR = 1;
	public static final int PARSER_ERROR = 2;
	public static final int SESSION_ERROR = 3;
	public static final int FILE_SYSTEM_ERROR = 4;
	public static final int NO_DATA = 5;

	private static final long serialVersionUID = 1L;

	private int m_code;
	private String m_message;

	public BusinessException(int code)
	{
		m_code = code;
	}

	public BusinessException(int code, String message)
	{
		m_code = code;
		m_message = message;
	}

	public BusinessException(String message)
	{
		super(message);
		// Code 999 matches no case in getMessage, so that method returns the unknown-error text
		// rather than this message.
		m_code = 999;
	}

	public int code()
	{
		return m_code;
	}

	@Override
	public String getMessage()
	{
		switch (m_code)
		{
		case UNSORPORT_FUNCTION:
			return "功能暂时不支持。";
		case SERVER_ERROR:
			return m_message == null ? "服务器发生错误。" : m_message;
		case NET_ERROR:
			return m_message == null ? "网络连接不上。" : m_message;
		case PARSER_ERROR:
			return m_message == null ? "解析文本发生错误。" : m_message;
		case SESSION_ERROR:
			return "登录已经过期,请重新登录。";
		case FILE_SYSTEM_ERROR:
			return m_message == null ? "访问文件发生错误。" : m_message;
		case NO_DATA:
			return "没有查询结果";
		}

		return "未知错误。";
	}
}
