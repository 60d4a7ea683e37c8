/*
 * Carries one transaction entirely as text: every field, including amounts, balances, commission
 * and the date, is a String stored exactly as set and null until set. Callers that compare or add
 * these values must parse them first; for example, Double.parseDouble(getAmount()) throws a
 * NullPointerException when Amount was never set.
 */
package com.mobile.spacerecharge;

public class ModelClassLastTransaction {
	
	private String RechargeId;
	private String ServiceName;
	private String MobileNo;
	/**
	 * Amount, Surcharge, Incentive and Commission are text, so "10" and "10.00" are different
	 * strings even though they hold the same value; compare them only after parsing.
	 */
	private String Amount;
	private String Status;
	private String OperatorId;
	/**
	 * CreatedDate keeps whatever date text was set; no format is imposed.
	 */
	private String CreatedDate;
	private String Surcharge;
	private String Incentive;
	private String RechargeType;
	/**
	 * OpeningBal and ClosingBal are stored independently; nothing here derives one from the other
	 * or from Amount.
	 */
	private String OpeningBal;
	private String ClosingBal;
	private String Commission;
	
	public String getRechargeId() {
		return RechargeId;
	}
	public void setRechargeId(String rechargeId) {
		this.RechargeId = rechargeId;
	}
	public String getServiceName() {
		return ServiceName;
	}
	public void setServiceName(String serviceName) {
		this.ServiceName = serviceName;
	}
	public String getMobileNo() {
		return MobileNo;
	}
	public void setMobileNo(String mobileNo) {
		this.MobileNo = mobileNo;
	}
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		this.Amount = amount;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		this.Status = status;
	}
	public String getOperatorId() {
		return OperatorId;
	}
	public void setOperatorId(String operatorId) {
		this.OperatorId = operatorId;
	}
	public String getCreatedDate() {
		return CreatedDate;
	}
	public void setCreatedDate(String createdDate) {
		this.CreatedDate = createdDate;
	}
	public String getSurcharge() {
		return Surcharge;
	}
	public void setSurcharge(String surcharge) {
		this.Surcharge = surcharge;
	}
	public String getIncentive() {
		return Incentive;
	}
	public void setIncentive(String incentive) {
		this.Incentive = incentive;
	}
	public String getRechargeType() {
		return RechargeType;
	}
	public void setRechargeType(String rechargeType) {
		this.RechargeType = rechargeType;
	}
	public String getOpeningBal() {
		return OpeningBal;
	}
	public void setOpeningBal(String openingBal) {
		this.OpeningBal = openingBal;
	}
	public String getClosingBal() {
		return ClosingBal;
	}
	public void setClosingBal(String closingBal) {
		this.ClosingBal = closingBal;
	}
	public String getCommission() {
		return Commission;
	}
	public void setCommission(String commission) {
		this.Commission = commission;
	}

}
