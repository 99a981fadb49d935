/*
 * Whether WeChat pay is offered: true until ShowPayTtpe finds the pay plugin missing.
 */
package com.weldatra.paysdk.bean.pay;

public class Pay {
	public static boolean isWxPay = true;
}
