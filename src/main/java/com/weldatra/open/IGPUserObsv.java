/*
 * Receives startlogin's GPUserResult once the guest-login reply reaches the main thread.
 */
package com.weldatra.open;

public interface IGPUserObsv {
	void onFinish(GPUserResult userResult);
}
