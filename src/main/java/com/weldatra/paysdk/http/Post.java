/*
 * A request of ShowPayTtpe's, with the result code that RequestParamUtil.ResultCode reads.
 */
package com.weldatra.paysdk.http;

public class Post {
	private int resultCode;

	public int getResultCode() {
		return resultCode;
	}
}
