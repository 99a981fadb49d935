/*
 * The order being paid, kept by MCApi.pay for the pay requests to read.
 */
package com.weldatra.open;

public class ApiCallback {
	private static OrderInfo myPay;

	public static OrderInfo getMyPay() {
		return myPay;
	}

	static void setMyPay(OrderInfo order) {
		myPay = order;
	}
}
