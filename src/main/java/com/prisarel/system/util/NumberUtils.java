package com.prisarel.system.util;

import java.text.DecimalFormat;

/**
 * Number display helper.
 */
public class NumberUtils {

	private NumberUtils() {
	}

	/** Groups the digits by thousands, e.g. 1234567 gives "1,234,567". */
	public static String formatNum(int number) {
		return new DecimalFormat("#,###").format(number);
	}
}
