/*
 * The logged-in user of the SDK: set by a login, cleared by a logout.
 */
package com.weldatra.paysdk.bean;

/**
 * 个人中心用户信息
 */
public class PersonalCenterModel {
	private static PersonalCenterModel instance;

	private String userId;

	public static PersonalCenterModel getInstance() {
		if (instance == null) {
			instance = new PersonalCenterModel();
		}
		return instance;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
