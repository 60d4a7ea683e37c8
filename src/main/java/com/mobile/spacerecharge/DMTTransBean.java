/*
 * Carries one money-transfer record as strings: sender mobile, recipient and bank details, amount,
 * service, creator names, date, ids and status. The id, sender mobile, recipient id and creator
 * name fields have only setters, so their values can be stored here but not read back through this
 * class. The other fields have both getters and setters, none with checks.
 */
package com.mobile.spacerecharge;

public class DMTTransBean {

	private String Id;
	private String MobileNo;
	private String RecipientId;
	private String Recipient_mobile;
	private String Recipient_name;
	private String Accountno;
	private String BankName;
	private String Ifsc;
	/**
	 * The amount stays as the text it was set with, so a caller must parse it before doing any
	 * arithmetic.
	 */
	private String Amount;
	private String ServiceName;
	private String MDSName;
	private String DistName;
	private String CreateByUserName;
	private String CreatedDate;
	private String RechargeId;
	private String TransactionId;
	/**
	 * The getter and setter names carry the same spelling, Refrence, so callers must use it too.
	 */
	private String BankRefrenceNo;
	/**
	 * Status is a free string; this class sets no list of allowed values.
	 */
	private String TransactionStatus;

	public void setId(String id) {
		Id = id;
	}

	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}

	public void setRecipientId(String recipientId) {
		RecipientId = recipientId;
	}

	public String getRecipient_mobile() {
		return Recipient_mobile;
	}

	public void setRecipient_mobile(String recipient_mobile) {
		Recipient_mobile = recipient_mobile;
	}

	public String getRecipient_name() {
		return Recipient_name;
	}

	public void setRecipient_name(String recipient_name) {
		Recipient_name = recipient_name;
	}

	public String getAccountno() {
		return Accountno;
	}

	public void setAccountno(String accountno) {
		Accountno = accountno;
	}

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public String getIfsc() {
		return Ifsc;
	}

	public void setIfsc(String ifsc) {
		Ifsc = ifsc;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getServiceName() {
		return ServiceName;
	}

	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}

	public void setMDSName(String mDSName) {
		MDSName = mDSName;
	}

	public void setDistName(String distName) {
		DistName = distName;
	}

	public void setCreateByUserName(String createByUserName) {
		CreateByUserName = createByUserName;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public String getRechargeId() {
		return RechargeId;
	}

	public void setRechargeId(String rechargeId) {
		RechargeId = rechargeId;
	}

	public String getTransactionId() {
		return TransactionId;
	}

	public void setTransactionId(String transactionId) {
		TransactionId = transactionId;
	}

	public String getBankRefrenceNo() {
		return BankRefrenceNo;
	}

	public void setBankRefrenceNo(String bankRefrenceNo) {
		BankRefrenceNo = bankRefrenceNo;
	}

	public String getTransactionStatus() {
		return TransactionStatus;
	}

	public void setTransactionStatus(String transactionStatus) {
		TransactionStatus = transactionStatus;
	}
}
