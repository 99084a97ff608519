package com.taltato.bean;

import java.io.Serializable;

public class ExpresserQueryExpressBean implements Serializable {
	private String code;
	private String status;
	private String terminalAddr;
	private String payWay;
	private String payAccount;

	public String getCode() {
		return code;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTerminalAddr() {
		return terminalAddr;
	}
	public String getPayWay() {
		return payWay;
	}
	public String getPayAccount() {
		return payAccount;
	}
}
