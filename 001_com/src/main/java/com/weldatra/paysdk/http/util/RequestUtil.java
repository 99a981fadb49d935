/*
 * Reads a platform server reply: its body is Base64 text of the JSON answer.
 */
package com.weldatra.paysdk.http.util;

import com.lidroid.xutils.http.ResponseInfo;
import com.weldatra.paysdk.utils.Base64;
import com.weldatra.paysdk.utils.MCLog;

public class RequestUtil {
	/** The reply decoded to text, logged under tag; "" when it is not Base64. */
	public static String getResponse(String tag, ResponseInfo<String> responseInfo) {
		try {
			String result = new String(Base64.decode(responseInfo.result), "UTF-8");
			MCLog.i(tag, "fun#getResponse result = " + result);
			return result;
		} catch (Exception e) {
			MCLog.e(tag, "fun#getResponse " + e);
			return "";
		}
	}
}
