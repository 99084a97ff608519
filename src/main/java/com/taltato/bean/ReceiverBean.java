/*
 * One saved contact who receives parcels: the id, name, phone and address, all read-only.
 */
package com.taltato.bean;

import java.io.Serializable;

public class ReceiverBean implements Serializable {
	/**
	 * The id that reviseContact sends to change this contact.
	 */
	private String recId;
	private String recName;
	private String recPhone;
	private String recAddr;

	public String getRecId() {
		return recId;
	}
	public String getRecName() {
		return recName;
	}
	public String getRecPhone() {
		return recPhone;
	}
	public String getRecAddr() {
		return recAddr;
	}
}
