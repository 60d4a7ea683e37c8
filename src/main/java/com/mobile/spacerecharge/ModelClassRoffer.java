/*
 * Holds one offer as two strings, Rs and Desc, each null until set.
 */
package com.mobile.spacerecharge;

public class ModelClassRoffer {

	private String Rs;
	private String Desc;

	public String getRs() {
		return Rs;
	}

	public void setRs(String rs) {
		Rs = rs;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}
}
