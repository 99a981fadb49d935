/*
 * Reads a platform server reply: its body is the JSON answer as plain text.
 */
package com.weldatra.paysdk.http.util;

import com.lidroid.xutils.http.ResponseInfo;
import com.weldatra.paysdk.utils.MCLog;

public class RequestUtil {
	/** The reply's text as it comes, logged under tag. */
	public static String getResponse(String tag, ResponseInfo<String> responseInfo) {
		MCLog.i(tag, "fun#getResponse result = " + responseInfo.result);
		return responseInfo.result;
	}
}
