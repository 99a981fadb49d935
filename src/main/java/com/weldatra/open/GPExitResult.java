/*
 * The outcome of a logout: -1 nobody logged in, -2 logged out, -3 cancelled, -4 logged out from
 * the person center.
 */
package com.weldatra.open;

public class GPExitResult {
	public int mResultCode;

	public GPExitResult(int resultCode) {
		mResultCode = resultCode;
	}
}
