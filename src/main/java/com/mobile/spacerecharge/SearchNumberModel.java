/*
 * Stores string values named for a recharge record: its ID, service, mobile number, status,
 * creation date, charges, balances, amount and commission. Access is through plain getters and
 * setters that perform no parsing or checks. Numbers and dates stay as text, so callers convert
 * them when needed.
 */
package com.mobile.spacerecharge;

public class SearchNumberModel 
{
	private String I;
	private String RechargeId;
	private String ServiceName,MobileNo;
	private String Status;
	private String CreatedDate;
	/**
	 * Every field starts as null, and each getter returns null until its setter has been called.
	 */
	private String Surcharge,PersonalSurcharge,Incentive,sStatus;
	private String OpeningBal,Amount,ClosingBal,Commission;

	
	public String getI() {
		return I;
	}
	public void setI(String i) {
		I = i;
	}	
	public String getRechargeId() {
		return RechargeId;
	}
	public void setRechargeId(String rechargeId) {
		RechargeId = rechargeId;
	}	
	public String getServiceName() {
		return ServiceName;
	}
	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}
	public String getMobileNo() {
		return MobileNo;
	}
	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}
	/**
	 * Status and sStatus are separate fields with their own accessor pairs. A value set through
	 * setStatus is not returned by getsStatus, and the reverse also holds.
	 */
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getCreatedDate() {
		return CreatedDate;
	}
	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}
	public String getSurcharge() {
		return Surcharge;
	}
	public void setSurcharge(String surcharge) {
		Surcharge = surcharge;
	}
	public String getPersonalSurcharge() {
		return PersonalSurcharge;
	}
	public void setPersonalSurcharge(String personalSurcharge) {
		PersonalSurcharge = personalSurcharge;
	}
	public String getIncentive() {
		return Incentive;
	}
	public void setIncentive(String incentive) {
		Incentive = incentive;
	}
	public String getOpeningBal() {
		return OpeningBal;
	}
	public void setOpeningBal(String openingBal) {
		OpeningBal = openingBal;
	}
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public String getClosingBal() {
		return ClosingBal;
	}
	public void setClosingBal(String closingBal) {
		ClosingBal = closingBal;
	}
	public String getCommission() {
		return Commission;
	}
	public void setCommission(String commission) {
		Commission = commission;
	}
	/**
	 * Returns sStatus, which is independent of the Status field above.
	 */
	public String getsStatus() {
		return sStatus;
	}
	public void setsStatus(String sStatus) {
		this.sStatus = sStatus;
	}	
		
	
}
