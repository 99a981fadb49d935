/*
 * Receives MCApi.init's GPSDKInitResult, called synchronously before init returns.
 */
package com.weldatra.open;

public interface IGPSDKInitObsv {
	void onInitFinish(GPSDKInitResult initResult);
}
