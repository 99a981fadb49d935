/*
 * Holds the game's identity, set once by MCApi.initTestParams, and builds the platform server's
 * addresses on KeyUtil's paysdk_ipaddress. The package names and signature come from KeyUtil.
 */
package com.weldatra.paysdk.config;

import com.weldatra.paysdk.utils.KeyUtil;

/**
 * 常量与接口地址
 */
public class MCHConstant {
	private static MCHConstant instance;

	private String gameId;
	private String gameName;
	private String gameAppid;

	public static MCHConstant getInstance() {
		if (instance == null) {
			instance = new MCHConstant();
		}
		return instance;
	}

	public void setGame(String gameId, String gameName, String gameAppid) {
		this.gameId = gameId;
		this.gameName = gameName;
		this.gameAppid = gameAppid;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public String getGameAppid() {
		return gameAppid;
	}

	/** 服务器地址 */
	private String getUrl(String path) {
		return "http://" + KeyUtil.getInstance().getIPAdderss() + "/sdk/" + path;
	}

	/** 已开通支付方式 */
	public String getPayServerListUrl() {
		return getUrl("pay_list");
	}

	/** 游客登录 */
	public String getPlatformTouristLoginUrl() {
		return getUrl("tourist_login");
	}

	/** 游客绑定账号 */
	public String getPlatformTouristBindUrl() {
		return getUrl("tourist_bind");
	}

	/** 聚宝云下单 */
	public String getJbyPayUrl() {
		return getUrl("jby_pay");
	}

	public String getPckName() {
		return KeyUtil.getInstance().packageName();
	}

	public String getPckNamePay() {
		return KeyUtil.getInstance().packageNamePay();
	}

	public String getApkmd5sign() {
		return KeyUtil.getInstance().md5sign();
	}
}
