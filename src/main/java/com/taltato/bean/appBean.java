/*
 * A version record: an integer code, a display name and a flag, all read-only.
 */
package com.taltato.bean;

public class appBean {
	private int verCode;
	private String verName;
	private String flag;

	public int getVerCode() {
		return verCode;
	}
	public String getVerName() {
		return verName;
	}
	public String getFlag() {
		return flag;
	}
}
