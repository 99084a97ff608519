/*
 * Serializable value bean of six String fields, each with a plain getter and setter that store and
 * return the reference unchanged; nothing is validated and every field starts null.
 */
package com.taltato.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID the runtime derives one from the class shape, so adding or
 * removing a field makes older serialized copies unreadable.
 */
public class UserExpress  implements Serializable{
   private String theSendTime;
   private String thePwd;
   private String theBox;
   private String theDrawer;
   private String theDate;
	public String getTheSendTime() {
	return theSendTime;
}
public void setTheSendTime(String theSendTime) {
	this.theSendTime = theSendTime;
}
	public String getThePwd() {
		return thePwd;
	}
	public void setThePwd(String thePwd) {
		this.thePwd = thePwd;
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
	public String getTheDate() {
		return theDate;
	}
	public void setTheDate(String theDate) {
		this.theDate = theDate;
	}
	public String getTheAddress() {
		return theAddress;
	}
	public void setTheAddress(String theAddress) {
		this.theAddress = theAddress;
	}
	private String theAddress;

}
