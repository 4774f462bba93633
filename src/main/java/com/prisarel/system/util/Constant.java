package com.prisarel.system.util;

/**
 * Values shared at run time.
 */
public class Constant {

	/** 1 when the licence server reports a VIP device. */
	public static int VIP = 0;

	private Constant() {
	}
}
