/*
 * Builds the request body that the platform server reads, and reads replies back. The body is
 * Base64 text of a JSON object holding the map's entries plus md5_sign: the MD5 of the entries'
 * values in key order, followed by the sign key from KeyUtil.
 */
package com.weldatra.paysdk.utils;

import com.lidroid.xutils.http.ResponseInfo;
import com.weldatra.paysdk.http.Post;
import com.weldatra.paysdk.http.util.RequestUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 请求参数加签
 */
public class RequestParamUtil {
	private static final String TAG = "RequestParamUtil";

	/**
	 * An entry whose value is null is left out, of the JSON and of the sign alike. Gives "" when
	 * the body cannot be built.
	 */
	public static String getRequestParamString(Map<String, String> map) {
		try {
			JSONObject json = new JSONObject();
			StringBuilder values = new StringBuilder();
			for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
				if (entry.getValue() != null) {
					json.put(entry.getKey(), entry.getValue());
					values.append(entry.getValue());
				}
			}
			values.append(KeyUtil.getInstance().getKey());
			json.put("md5_sign", md5(values.toString().getBytes("UTF-8")));
			return Base64.encode(json.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			MCLog.e(TAG, "fun#getRequestParamString " + e);
			return "";
		}
	}

	/** MD5 of data, as 32 lowercase hex digits. */
	public static String md5(byte[] data) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(data);
		return String.format("%032x", new BigInteger(1, digest));
	}

	public static int ResultCode(Post post) {
		return post.getResultCode();
	}

	public static String Result(ResponseInfo<String> responseInfo) {
		return RequestUtil.getResponse(TAG, responseInfo);
	}
}
