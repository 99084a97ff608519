/*
 * Serializable envelope for a server reply: status, msg and error strings plus one slot for each
 * kind of payload, from a single UserBean to typed bean lists and untyped rows in busList. Nothing
 * in the class fills it; code that builds a reply sets the slots it needs, and every other slot
 * stays null. Readers must null-check the slot they use.
 */
package com.taltato.utils;

import com.taltato.bean.ErrorFixQuery;
import com.taltato.bean.ExpressCompany;
import com.taltato.bean.ExpressNet;
import com.taltato.bean.ExpresserQueryExpressBean;
import com.taltato.bean.PayAccountBean;
import com.taltato.bean.ReceiverBean;
import com.taltato.bean.UserBean;
import com.taltato.bean.UserExpress;
import com.taltato.bean.UserSendedExpress;
import com.taltato.imagecycleview.ADInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Java serialization of an instance succeeds only if each non-null list holds Serializable
 * elements; UserExpress and UserSendedExpress qualify. No serialVersionUID is declared.
 */
public class HttpResult implements Serializable{

	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	/**
	 * Each row is a map from string key to string value with no schema; a missing key reads as
	 * null from HashMap.get.
	 */
	public ArrayList<HashMap<String, String>> getBusList() {
		return busList;
	}
	public void setBusList(ArrayList<HashMap<String, String>> busList) {
		this.busList = busList;
	}

	public UserBean getUser() {
		return user;
	}
	public void setUser(UserBean user) {
		this.user = user;
	}
	private String img;
	
	
	private ArrayList<ExpressNet> expressNetList;
	/**
	 * error, msg and status are kept as plain text; no code here interprets them or relates one to
	 * another.
	 */
	private String error;
	public String getThirdShare() {
		return thirdShare;
	}
	public void setThirdShare(String thirdShare) {
		this.thirdShare = thirdShare;
	}
	private  String thirdShare;
	private UserBean user;
	private ArrayList<HashMap<String, String>> busList;
	/**
	 * Getters hand back the stored list itself and setters keep the caller's reference, so changes
	 * made through either side show in this object.
	 */
	public ArrayList<PayAccountBean> getAccountList() {
		return accountList;
	}
	public void setAccountList(ArrayList<PayAccountBean> accountList) {
		this.accountList = accountList;
	}
	private ArrayList<PayAccountBean> accountList;
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public ArrayList<ReceiverBean> getRecerList() {
		return recerList;
	}
	public void setRecerList(ArrayList<ReceiverBean> recerList) {
		this.recerList = recerList;
	}
	public ArrayList<ADInfo> getAdvertList() {
		return advertList;
	}
	public void setAdvertList(ArrayList<ADInfo> advertList) {
		this.advertList = advertList;
	}
	public ArrayList<ErrorFixQuery> getErrorfixList() {
		return errorfixList;
	}
	public void setErrorfixList(ArrayList<ErrorFixQuery> errorfixList) {
		this.errorfixList = errorfixList;
	}
	public ArrayList<ExpressCompany> getExpressCompanyList() {
		return expressCompanyList;
	}
	public void setExpressCompanyList(ArrayList<ExpressCompany> expressCompanyList) {
		this.expressCompanyList = expressCompanyList;
	}
	public ArrayList<ExpresserQueryExpressBean> getExpresserQueryExpressList() {
		return expresserQueryExpressList;
	}
	public void setExpresserQueryExpressList(ArrayList<ExpresserQueryExpressBean> expresserQueryExpressList) {
		this.expresserQueryExpressList = expresserQueryExpressList;
	}
	public ArrayList<UserSendedExpress> getUserSendedExpressList() {
		return userSendedExpressList;
	}
	public void setUserSendedExpressList(ArrayList<UserSendedExpress> userSendedExpressList) {
		this.userSendedExpressList = userSendedExpressList;
	}

	public ArrayList<ExpressNet> getExpressNetList() {
		return expressNetList;
	}
	public void setExpressNetList(ArrayList<ExpressNet> expressNetList) {
		this.expressNetList = expressNetList;
	}
	public ArrayList<UserExpress> getUserExpressList() {
		return userExpressList;
	}
	public void setUserExpressList(ArrayList<UserExpress> userExpressList) {
		this.userExpressList = userExpressList;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	private ArrayList<UserExpress> userExpressList;
	private ArrayList<ReceiverBean> recerList;
	private ArrayList<ADInfo> advertList;
	private ArrayList<ErrorFixQuery> errorfixList;
	private ArrayList<ExpressCompany> expressCompanyList;
	private ArrayList<ExpresserQueryExpressBean> expresserQueryExpressList;
	private ArrayList<UserSendedExpress> userSendedExpressList;
	/**
	 * status starts null, so a reply that never set it makes status.equals(...) throw
	 * NullPointerException; comparing with the constant on the left avoids that.
	 */
	private String status;
	private String msg;
}
