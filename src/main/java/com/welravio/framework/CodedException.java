/*
 * Exception tagged with an integer code whose message is fixed at construction. The code
 * constructor looks up text in the static getMessage table, and the string constructor keeps the
 * given text with code 999.
 */
package com.welravio.framework;

public class CodedException extends Exception
{
	public static final int SERVER_ERROR = -1;
	public static final int UNSORPORT_FUNCTION = 0;
	public static final int NET_ERROR = 1;
	public static final int PARSER_ERROR = 2;
	public static final int SESSION_ERROR = 3;
	public static final int FILE_SYSTEM_ERROR = 4;

	private static final long serialVersionUID = 1L;

	private int m_code;

	public CodedException(int code)
	{
		super(getMessage(code));
		m_code = code;
	}

	public CodedException(String message)
	{
		super(message);
		m_code = 999;
	}

	public int code()
	{
		return m_code;
	}

	/**
	 * Codes outside -1 to 4 fall through to the unknown-error text.
	 */
	private static String getMessage(int code)
	{
		switch (code)
		{
		case UNSORPORT_FUNCTION:
			return "功能暂时不支持。";
		case SERVER_ERROR:
			return "服务器发生错误。";
		case NET_ERROR:
			return "网络连接不上。";
		case PARSER_ERROR:
			return "文本格式错误。";
		case SESSION_ERROR:
			return "登录已经过期,请重新登录。";
		case FILE_SYSTEM_ERROR:
			return "访问文件发生错误。";
		}

		return "未知错误。";
	}
}
