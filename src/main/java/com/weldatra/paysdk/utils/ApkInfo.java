/*
 * Package name and signing certificate of an installed package.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkInfo {
	public static String packageName(Context context) {
		return context == null ? "" : context.getPackageName();
	}

	public static String getSign(Context context) {
		return getSign(context, packageName(context));
	}

	/** MD5 (hex) of the package's signing certificate; "" when it is not installed or unsigned. */
	@SuppressWarnings("deprecation")
	public static String getSign(Context context, String packageName) {
		try {
			return RequestParamUtil.md5(context.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
		} catch (Exception e) {
			return "";
		}
	}
}
