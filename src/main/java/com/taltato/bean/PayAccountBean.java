/*
 * A monthly pay account paired with a user's phone. Only the account can be changed.
 */
package com.taltato.bean;

import java.io.Serializable;

public class PayAccountBean implements Serializable {
	/**
	 * The value that revisePayAccount sends for the user.
	 */
	private String payAccount;
	private String userPhone;

	public String getPayAccount() {
		return payAccount;
	}
	public void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}
	public String getUserPhone() {
		return userPhone;
	}
}
