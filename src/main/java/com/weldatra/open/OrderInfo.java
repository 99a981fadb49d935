/*
 * An order to pay: its amount in hundredths of a yuan, its product and the game's extend info.
 */
package com.weldatra.open;

import java.math.BigDecimal;

public class OrderInfo {
	private int amount;
	private String extendInfo;
	private String productDesc;
	private String productName;

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/** The amount in yuan, as text: 650 gives "6.5". */
	public String getGoodsPriceYuan() {
		return BigDecimal.valueOf(amount, 2).stripTrailingZeros().toPlainString();
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
