/*
 * One repair request as the resident sees it: its code, time, address, description, repairer,
 * status and score. All fields are read-only strings.
 */
package com.taltato.bean;

import java.io.Serializable;

public class ErrorFixQuery implements Serializable {
	/**
	 * The code that evaluateRepair sends with a score.
	 */
	private String code;
	private String datetime;
	private String address;
	private String info;
	private String repairer;
	private String status;
	private String score;

	public String getCode() {
		return code;
	}
	public String getDatetime() {
		return datetime;
	}
	public String getAddress() {
		return address;
	}
	public String getInfo() {
		return info;
	}
	public String getRepairer() {
		return repairer;
	}
	public String getStatus() {
		return status;
	}
	public String getScore() {
		return score;
	}
}
