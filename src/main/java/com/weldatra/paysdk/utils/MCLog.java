/*
 * The SDK's log: writes only while isDebug is true.
 */
package com.weldatra.paysdk.utils;

import android.util.Log;

public class MCLog {
	public static boolean isDebug = false;

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}
}
