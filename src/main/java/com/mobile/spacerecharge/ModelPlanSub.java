/*
 * Holds one plan as four strings, Rs, Desc, Validity and Last_update; nothing is parsed, so Rs
 * needs converting before any arithmetic.
 */
package com.mobile.spacerecharge;

public class ModelPlanSub {

	private String Rs;
	private String Desc;
	/**
	 * Validity is kept as the text given, with no unit or format checked.
	 */
	private String Validity;
	private String Last_update;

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

	public String getValidity() {
		return Validity;
	}

	public void setValidity(String validity) {
		Validity = validity;
	}

	public String getLast_update() {
		return Last_update;
	}

	public void setLast_update(String last_update) {
		Last_update = last_update;
	}
}
