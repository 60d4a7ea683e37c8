/*
 * Holds one plan as strings with plain accessors: a name, a description, a last update text and
 * four period and price pairs.
 */
package com.mobile.spacerecharge;

public class ModelPlanSubDTH {

	private String Planname;
	private String Desc;
	/**
	 * Each MonthN field goes with the MntNrs field of the same N, as Month3 goes with Mnt3rs; the
	 * class doesn't link them, so a caller must set both fields of a pair to keep them consistent.
	 */
	private String Month1;
	private String Mnt1rs;
	private String Month3;
	private String Mnt3rs;
	private String Month6;
	private String Mnt6rs;
	private String Month12;
	private String Mnt12rs;
	/**
	 * Like the other fields, Last_update stays null until set and is never parsed here.
	 */
	private String Last_update;

	public String getPlanname() {
		return Planname;
	}

	public void setPlanname(String planname) {
		Planname = planname;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public String getMonth1() {
		return Month1;
	}

	public void setMonth1(String month1) {
		Month1 = month1;
	}

	public String getMnt1rs() {
		return Mnt1rs;
	}

	public void setMnt1rs(String mnt1rs) {
		Mnt1rs = mnt1rs;
	}

	public String getMonth3() {
		return Month3;
	}

	public void setMonth3(String month3) {
		Month3 = month3;
	}

	public String getMnt3rs() {
		return Mnt3rs;
	}

	public void setMnt3rs(String mnt3rs) {
		Mnt3rs = mnt3rs;
	}

	public String getMonth6() {
		return Month6;
	}

	public void setMonth6(String month6) {
		Month6 = month6;
	}

	public String getMnt6rs() {
		return Mnt6rs;
	}

	public void setMnt6rs(String mnt6rs) {
		Mnt6rs = mnt6rs;
	}

	public String getMonth12() {
		return Month12;
	}

	public void setMonth12(String month12) {
		Month12 = month12;
	}

	public String getMnt12rs() {
		return Mnt12rs;
	}

	public void setMnt12rs(String mnt12rs) {
		Mnt12rs = mnt12rs;
	}

	public String getLast_update() {
		return Last_update;
	}

	public void setLast_update(String last_update) {
		Last_update = last_update;
	}
}
