/*
 * One order as a courier's query returns it. It carries the order's code and status, the terminal
 * address, the payment way and account, the sender, the receiver, the locker box and drawer, the
 * price, and the waybill id.
 */
package com.taltato.bean;

import java.io.Serializable;

public class ExpresserQueryExpressBean implements Serializable {
	/**
	 * The id that the accept and waybill calls send for this order.
	 */
	private String code;
	private String status;
	private String terminalAddr;
	private String payWay;
	private String payAccount;
	private String sendName;
	private String sendPhone;
	private String recName;
	private String recPhone;
	private String recAddress;
	private String box;
	private String drawer;
	private String formPrice;
	/**
	 * Empty until a waybill number has been entered for the order.
	 */
	private String theWuLiuId;

	public String getCode() {
		return code;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * status is the only field that can change after creation.
	 */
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
	public String getSendName() {
		return sendName;
	}
	public String getSendPhone() {
		return sendPhone;
	}
	public String getRecName() {
		return recName;
	}
	public String getRecPhone() {
		return recPhone;
	}
	public String getRecAddress() {
		return recAddress;
	}
	public String getBox() {
		return box;
	}
	public String getDrawer() {
		return drawer;
	}
	public String getFormPrice() {
		return formPrice;
	}
	public String getTheWuLiuId() {
		return theWuLiuId;
	}
}
