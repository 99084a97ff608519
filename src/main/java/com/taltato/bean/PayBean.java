package com.taltato.bean;

import java.io.Serializable;

/** What the pay screen pays: a name, the money, the paid item and the class of the screen that asked. */
public class PayBean implements Serializable {
	private String name;
	private String money;
	private String itemID;
	private String classname;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public void setItemID(String itemID) {
		this.itemID = itemID;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
}
