/*
 * The outcome of MCApi.init: 1 ready, -1 a setting is missing, -3 no network.
 */
package com.weldatra.open;

public class GPSDKInitResult {
	public int mInitErrCode;

	public GPSDKInitResult(int initErrCode) {
		mInitErrCode = initErrCode;
	}
}
