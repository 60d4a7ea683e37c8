/*
 * Holds one credit or debit report entry: the same nine string fields as ModelClassCrDr plus an
 * invoice URL and an invoice name, eleven in all. Each field has a getter and setter that store
 * and return the value unchanged. The class does not extend ModelClassCrDr, so neither type can
 * stand in for the other.
 */
package com.mobile.spacerecharge;

public class ModelClassCrDrReport {
	
	private String UserName;
	private String Remark;
	private String Amount;
	private String CurrentAmount;
	private String CreditTypeName;
	private String PaymentTypeName;
	private String CreatedDate;
	private String CreditUserName;
	private String RechargeId;
	/**
	 * The invoice URL is held as plain text; nothing here checks that it is well formed.
	 */
	private String InvoiceUrl;
	private String InvoiceName;
	
	public String getCreditUserName() {
		return CreditUserName;
	}
	public void setCreditUserName(String creditUserName) {
		CreditUserName = creditUserName;
	}
	public String getInvoiceName() {
		return InvoiceName;
	}
	public void setInvoiceName(String invoiceName) {
		InvoiceName = invoiceName;
	}
	public String getInvoiceUrl() {
		return InvoiceUrl;
	}
	public void setInvoiceUrl(String invoiceUrl) {
		InvoiceUrl = invoiceUrl;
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
