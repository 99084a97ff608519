/*
 * Serializable bean of 24 String fields, each with a plain getter and setter and no checks, so
 * every value starts null and holds whatever text it is given. HttpResult carries a list of these.
 * Declarations and accessors are interleaved in no particular order, which has no effect on
 * behaviour.
 */
package com.taltato.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the value is computed from the class shape; any field added
 * or removed breaks deserializing copies written before.
 */
public class UserSendedExpress implements Serializable {
	private String theID;
	private String fromIMG;
	public String getTheID() {
		return theID;
	}
	public void setTheID(String theID) {
		this.theID = theID;
	}
	public String getFromIMG() {
		return fromIMG;
	}
	public void setFromIMG(String fromIMG) {
		this.fromIMG = fromIMG;
	}
	private String orderTime;
	/**
	 * Prices are text, so comparing or sorting them as strings is lexical: "10.00" sorts before
	 * "9.00"; parse them before doing arithmetic or ordering.
	 */
	private String formPrice;
	/**
	 * payStatus and status are free text with no fixed set of values enforced here; callers must
	 * agree on the exact strings.
	 */
	private String payStatus;
	private String payTime;
	private String courierTime;
	private String payWay;
	
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getPayWay() {
		return payWay;
	}
	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}
	private String companyName;
	private String status;
	private String courierPhone;
	private String courierIMG;
	public String getCourierPhone() {
		return courierPhone;
	}
	public void setCourierPhone(String courierPhone) {
		this.courierPhone = courierPhone;
	}
	public String getCourierIMG() {
		return courierIMG;
	}
	public void setCourierIMG(String courierIMG) {
		this.courierIMG = courierIMG;
	}
	public String getUserTime() {
		return userTime;
	}
	public void setUserTime(String userTime) {
		this.userTime = userTime;
	}
	/**
	 * Like the other times, these are unparsed strings; no format or time zone is imposed.
	 */
	private String userTime;
	private String sendTime;
	public String getCourierTime() {
		return courierTime;
	}
	public String getTheSendAddress() {
		return theSendAddress;
	}
	public void setTheSendAddress(String theSendAddress) {
		this.theSendAddress = theSendAddress;
	}
	public String getTheSendPhone() {
		return theSendPhone;
	}
	public void setTheSendPhone(String theSendPhone) {
		this.theSendPhone = theSendPhone;
	}
	public String getTheSendName() {
		return theSendName;
	}
	public void setTheSendName(String theSendName) {
		this.theSendName = theSendName;
	}
	public String getTheRecAddress() {
		return theRecAddress;
	}
	public void setTheRecAddress(String theRecAddress) {
		this.theRecAddress = theRecAddress;
	}
	public String getTheRecPhone() {
		return theRecPhone;
	}
	public void setTheRecPhone(String theRecPhone) {
		this.theRecPhone = theRecPhone;
	}
	public String getTheRecName() {
		return theRecName;
	}
	public void setTheRecName(String theRecName) {
		this.theRecName = theRecName;
	}
	public String getTheWuLiuId() {
		return theWuLiuId;
	}
	public void setTheWuLiuId(String theWuLiuId) {
		this.theWuLiuId = theWuLiuId;
	}
	/**
	 * Sender and receiver each use three separate fields rather than a shared contact type, so
	 * copying a party means copying all three.
	 */
	private String theSendAddress;
	private String theSendPhone;
	private String theSendName;
	private String theRecAddress;
	private String theRecPhone;
	private String theRecName;
	private String theWuLiuId;
	
	public void setCourierTime(String courierTime) {
		this.courierTime = courierTime;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getFormPrice() {
		return formPrice;
	}
	public void setFormPrice(String formPrice) {
		this.formPrice = formPrice;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	public String getTheAddress() {
		return theAddress;
	}
	public void setTheAddress(String theAddress) {
		this.theAddress = theAddress;
	}
	public String getTheBox() {
		return theBox;
	}
	public void setTheBox(String theBox) {
		this.theBox = theBox;
	}
	public String getTheDrawer() {
		return theDrawer;
	}
	public void setTheDrawer(String theDrawer) {
		this.theDrawer = theDrawer;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * These three names also appear in UserExpress, but the two classes share no type, so moving
	 * data between them is done field by field.
	 */
	private String theAddress;
	private String theBox;
	private String theDrawer;


	

}
