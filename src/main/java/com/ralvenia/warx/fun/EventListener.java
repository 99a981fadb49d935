/*
 * What Unity hands to NAPI.playMovie to hear when the movie ends.
 */
package com.ralvenia.warx.fun;

public interface EventListener
{
	/** Called once, when the movie ends or is skipped. */
	void onFinish();
}
