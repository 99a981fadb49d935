/*
 * The SDK's stored strings, in the SharedPreferences file "mc_sdk".
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreSharedManager {
	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences("mc_sdk", Context.MODE_PRIVATE);
	}

	public static void setString(String key, String value, Context context) {
		get(context).edit().putString(key, value).commit();
	}

	/** "" when nothing is stored under key. */
	public static String getString(String key, Context context) {
		return get(context).getString(key, "");
	}
}
