package com.weldatra.open;

public interface PayCallback {
	/** result is "100" for a paid order, another code otherwise. */
	void callback(String result);
}
