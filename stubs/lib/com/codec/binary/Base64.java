// Stand-in for com.codec.binary.Base64 (a repackaged commons-codec Base64, not served): the one static
// member called, done with android.util.Base64.
package com.codec.binary;

public class Base64 {
	/** Standard Base64 of the bytes, one line without line breaks. */
	public static String encodeBase64String(byte[] binaryData) {
		return binaryData == null ? null : android.util.Base64.encodeToString(binaryData, android.util.Base64.NO_WRAP);
	}
}
