/*
 * The logged-in user's record. UserInfoActivity reads it from a cache file to show userName.
 */
package com.taltato.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
	private String userId;
	private String userName;
	private String kmsg;
	private String iPass;
	private String adFlag;
	/**
	 * The only field with a setter. The other five are set only when the object is created.
	 */
	private String firstPrice;

	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getKmsg() {
		return kmsg;
	}
	public String getiPass() {
		return iPass;
	}
	public String getAdFlag() {
		return adFlag;
	}
	public String getFirstPrice() {
		return firstPrice;
	}
	public void setFirstPrice(String firstPrice) {
		this.firstPrice = firstPrice;
	}
}
