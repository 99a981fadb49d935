/*
 * Receives the GPExitResult from MCApi.exit and the person-center logout.
 */
package com.weldatra.open;

public interface IGPExitObsv {
	void onExitFinish(GPExitResult exitResult);
}
