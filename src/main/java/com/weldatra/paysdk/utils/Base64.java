/*
 * Base64 for the SDK's request and reply bodies, over android.util.Base64.
 */
package com.weldatra.paysdk.utils;

public class Base64 {
	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
