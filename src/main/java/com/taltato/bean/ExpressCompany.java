/*
 * A courier company: its id, display name and pay account, all read-only.
 */
package com.taltato.bean;

import java.io.Serializable;

public class ExpressCompany implements Serializable {
	/**
	 * Sent as companyId with a new order in UserMailFrom.
	 */
	private String companyId;
	private String companyName;
	private String payAccount;

	public String getCompanyId() {
		return companyId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getPayAccount() {
		return payAccount;
	}
}
