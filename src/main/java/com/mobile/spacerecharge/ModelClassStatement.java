/*
 * Holds one statement row with plain getters and setters: creation date, remark, payment type and
 * its id, two amounts, user name, mobile number and two numeric ids.
 */
package com.mobile.spacerecharge;

public class ModelClassStatement {

	private String CreateDate;
	private String Remark;
	private String PaymentType;
	/**
	 * Amount is a whole int, while UserAmount is a double that keeps fractions, so moving a value
	 * from UserAmount to Amount by a cast drops the fraction: 12.5 becomes 12.
	 */
	private int Amount;
	private double UserAmount;
	/**
	 * PaymentTypeId is an Integer and reads null until set, while the int fields Amount,
	 * RechargeId and PayTrfId read 0.
	 */
	private Integer PaymentTypeId;
	private String UserName;
	private String MobileNo;
	private int RechargeId;
	private int PayTrfId;

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getPaymentType() {
		return PaymentType;
	}

	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}

	public int getAmount() {
		return Amount;
	}

	public void setAmount(int amount) {
		Amount = amount;
	}

	public double getUserAmount() {
		return UserAmount;
	}

	public void setUserAmount(double userAmount) {
		UserAmount = userAmount;
	}

	public Integer getPaymentTypeId() {
		return PaymentTypeId;
	}

	public void setPaymentTypeId(Integer paymentTypeId) {
		PaymentTypeId = paymentTypeId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getMobileNo() {
		return MobileNo;
	}

	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}

	public int getRechargeId() {
		return RechargeId;
	}

	public void setRechargeId(int rechargeId) {
		RechargeId = rechargeId;
	}

	public int getPayTrfId() {
		return PayTrfId;
	}

	public void setPayTrfId(int payTrfId) {
		PayTrfId = payTrfId;
	}
}
