/*
 * The outcome of a login: code 1 with the user, or -1 without one.
 */
package com.weldatra.open;

import com.weldatra.paysdk.entity.UserLogin;

public class GPUserResult {
	private final int mErrCode;
	/**
	 * Stays null when the login failed, as MCApi builds it.
	 */
	private final UserLogin user;

	public GPUserResult(int errCode, UserLogin user) {
		mErrCode = errCode;
		this.user = user;
	}

	public int getmErrCode() {
		return mErrCode;
	}

	/**
	 * Every user getter from here down reads the UserLogin given to the constructor, so a result
	 * built with -1 and null throws NullPointerException on them.
	 */
	public boolean IsTourist() {
		return user.isTourist();
	}

	public String getTouristNo() {
		return user.getTouristUserId();
	}

	public String getTouristAccount() {
		return user.getTouristAccount();
	}

	public String getAccountNo() {
		return user.getAccountUserId();
	}

	public String getAccount() {
		return user.getAccount();
	}

	public String getToken() {
		return user.getToken();
	}
}
