/*
 * A login or bind reply from the platform server, as TouristRequest and TouristBindRequest fill it.
 */
package com.weldatra.paysdk.entity;

/**
 * 登录结果
 */
public class UserLogin {
	/**
	 * Set from the server's reply together with loginMsg.
	 */
	private String loginStatus;
	private String loginMsg;
	private String accountUserId;
	private String account;
	private String password;
	/**
	 * This comes from the guest login, and the bind reply carries the same id as accountUserId.
	 */
	private String touristUserId;
	/**
	 * This is what the bind flow passes on to TouristBindProcess as the guest account.
	 */
	private String touristAccount;
	/**
	 * The bind flow passes the guest login's token on unchanged to TouristBindProcess.setToken.
	 */
	private String token;
	private String sign;
	private String timeStamp;
	/**
	 * A bind reply sets this false and holds the chosen account name in account.
	 */
	private boolean isTourist;

	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}

	public void setLoginMsg(String loginMsg) {
		this.loginMsg = loginMsg;
	}

	public String getAccountUserId() {
		return accountUserId;
	}

	public void setAccountUserId(String accountUserId) {
		this.accountUserId = accountUserId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTouristUserId() {
		return touristUserId;
	}

	public void setTouristUserId(String touristUserId) {
		this.touristUserId = touristUserId;
	}

	public String getTouristAccount() {
		return touristAccount;
	}

	public void setTouristAccount(String touristAccount) {
		this.touristAccount = touristAccount;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public boolean isTourist() {
		return isTourist;
	}

	public void setIsTourist(boolean isTourist) {
		this.isTourist = isTourist;
	}
}
