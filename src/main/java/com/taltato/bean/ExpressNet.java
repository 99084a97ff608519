/*
 * One parcel net: its code, address and coordinates.
 */
package com.taltato.bean;

import java.io.Serializable;

/**
 * Latitude and longitude are kept as strings. netCode is the only field with a setter.
 */
public class ExpressNet implements Serializable {
	private String netCode;
	private String address;
	private String latitude;
	private String longitude;

	public String getNetCode() {
		return netCode;
	}
	public void setNetCode(String netCode) {
		this.netCode = netCode;
	}
	public String getAddress() {
		return address;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
}
