package com.prisarel.system.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text conversions.
 */
public class DateUtils {

	/** Input forms tried by format(), longest first. */
	private static final String[] KNOWN_PATTERNS = {
			"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd", "yyyyMMdd" };

	private DateUtils() {
	}

	/** Re-formats a date text from one pattern to another; the text is returned as given if it does not parse. */
	public static String convert(String text, String fromPattern, String toPattern) {
		if (text == null) {
			return "";
		}
		try {
			Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(text);
			return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
		} catch (ParseException e) {
			return text;
		}
	}

	/**
	 * Formats a date given as text in any usual form, or as seconds or milliseconds since 1970; the text is
	 * returned as given if it is none of these.
	 */
	public static String format(String text, String pattern) {
		if (text == null) {
			return "";
		}
		String value = text.trim();
		if (value.matches("\\d{13}")) {
			return timestampToDate(Long.parseLong(value), pattern);
		}
		if (value.matches("\\d{10}")) {
			return timestampToDate(Long.parseLong(value) * 1000, pattern);
		}
		for (String known : KNOWN_PATTERNS) {
			SimpleDateFormat parser = new SimpleDateFormat(known, Locale.CHINA);
			parser.setLenient(false);
			try {
				Date date = parser.parse(value);
				return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return text;
	}

	public static String timestampToDate(long timestamp, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
	}

	/** Milliseconds since 1970 of a date text in the pattern; 0 if it does not parse. */
	public static long dateToTimestamp(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
