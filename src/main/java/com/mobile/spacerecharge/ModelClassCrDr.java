/*
 * Holds one credit or debit entry as nine strings, each with a getter and setter that pass the
 * value through unchanged. Amounts and the created date stay as text; nothing here validates,
 * parses or formats them, and an unset field reads as null.
 */
package com.mobile.spacerecharge;

public class ModelClassCrDr{
	
	/**
	 * UserName and CreditUserName are separate fields with separate accessors; setting one leaves
	 * the other unchanged.
	 */
	private String UserName;
	private String Remark;
	private String Amount;
	private String CurrentAmount;
	private String CreditTypeName;
	private String PaymentTypeName;
	private String CreatedDate;
	private String CreditUserName;
	private String RechargeId;
	
	public String getCreditUserName() {
		return CreditUserName;
	}
	public void setCreditUserName(String creditUserName) {
		CreditUserName = creditUserName;
	}
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public String getCurrentAmount() {
		return CurrentAmount;
	}
	public void setCurrentAmount(String currentAmount) {
		CurrentAmount = currentAmount;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getRechargeId() {
		return RechargeId;
	}
	public void setRechargeId(String rechargeId) {
		RechargeId = rechargeId;
	}

	public String getCreditTypeName() {
		return CreditTypeName;
	}
	public void setCreditTypeName(String creditTypeName) {
		CreditTypeName = creditTypeName;
	}
	public String getPaymentTypeName() {
		return PaymentTypeName;
	}
	public void setPaymentTypeName(String paymentTypeName) {
		PaymentTypeName = paymentTypeName;
	}
	public String getCreatedDate() {
		return CreatedDate;
	}
	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}
	

}
