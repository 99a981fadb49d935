/*
 * Every getMCApi call returns the same MCApi, built at class load.
 */
package com.weldatra.open;

public class MCApiFactory {
	private static final MCApi mcApi = new MCApi();

	public static MCApi getMCApi() {
		return mcApi;
	}
}
