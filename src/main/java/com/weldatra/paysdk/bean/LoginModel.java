/*
 * The Context that guest login reads device values from; the SDK's init sets it.
 */
package com.weldatra.paysdk.bean;

import android.content.Context;

public class LoginModel {
	public static Context context;
}
