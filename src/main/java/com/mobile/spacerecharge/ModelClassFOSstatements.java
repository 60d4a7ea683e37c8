/*
 * Holds one statement entry as a plain mutable bean: every field starts as null and is filled only
 * through its setter, with no checks or conversion. Numeric values use boxed Integer and Double,
 * so an unset value stays null and can be told apart from zero, but unboxing it into a primitive
 * throws a NullPointerException.
 */
package com.mobile.spacerecharge;

public class ModelClassFOSstatements {
	
	private Integer Id;
	/**
	 * The date is kept as raw text, so any parsing or formatting is left to whoever reads it.
	 */
	private String CreateDate;
	private String Remark;
	private String Type;
	/**
	 * PaymentTypeId and PaymentType are stored separately; neither setter updates the other, so
	 * keeping them consistent is up to the caller.
	 */
	private Integer PaymentTypeId;
	private String PaymentType;
	private Double Amount;
	private Double UserAmount;
	private String UserName;
	/**
	 * TransactionType is a number while Type is text; the two are independent fields.
	 */
	private Integer TransactionType;
	private Integer RechargeId;
	/**
	 * RechargeId and PayTrfId are separate nullable ids; nothing here requires that only one of
	 * them is set.
	 */
	private Integer PayTrfId;
	private String RechargeInfo;
	private String PayTransferInfo;
	private String MobileNo;
	private String POSName;
	private Double OpeningBal;
	/**
	 * difference is stored as given; nothing here computes it from OpeningBal or Amount.
	 */
	private Double difference;
	public Integer getId() {
		return Id;
	}
	public void setId(Integer id) {
		this.Id = id;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		this.CreateDate = createDate;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		this.Remark = remark;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		this.Type = type;
	}
	public Integer getPaymentTypeId() {
		return PaymentTypeId;
	}
	public void setPaymentTypeId(Integer paymentTypeId) {
		this.PaymentTypeId = paymentTypeId;
	}
	public String getPaymentType() {
		return PaymentType;
	}
	public void setPaymentType(String paymentType) {
		this.PaymentType = paymentType;
	}
	public Double getAmount() {
		return Amount;
	}
	public void setAmount(Double amount) {
		this.Amount = amount;
	}
	public Double getUserAmount() {
		return UserAmount;
	}
	public void setUserAmount(Double userAmount) {
		this.UserAmount = userAmount;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		this.UserName = userName;
	}
	public Integer getTransactionType() {
		return TransactionType;
	}
	public void setTransactionType(Integer transactionType) {
		this.TransactionType = transactionType;
	}
	public Integer getRechargeId() {
		return RechargeId;
	}
	public void setRechargeId(Integer rechargeId) {
		this.RechargeId = rechargeId;
	}
	public Integer getPayTrfId() {
		return PayTrfId;
	}
	public void setPayTrfId(Integer payTrfId) {
		this.PayTrfId = payTrfId;
	}
	public String getRechargeInfo() {
		return RechargeInfo;
	}
	public void setRechargeInfo(String rechargeInfo) {
		this.RechargeInfo = rechargeInfo;
	}
	public String getPayTransferInfo() {
		return PayTransferInfo;
	}
	public void setPayTransferInfo(String payTransferInfo) {
		this.PayTransferInfo = payTransferInfo;
	}
	public String getMobileNo() {
		return MobileNo;
	}
	public void setMobileNo(String mobileNo) {
		this.MobileNo = mobileNo;
	}
	public String getPOSName() {
		return POSName;
	}
	public void setPOSName(String pOSName) {
		this.POSName = pOSName;
	}
	public Double getOpeningBal() {
		return OpeningBal;
	}
	public void setOpeningBal(Double openingBal) {
		this.OpeningBal = openingBal;
	}
	public Double getDifference() {
		return difference;
	}
	public void setDifference(Double difference) {
		this.difference = difference;
	}

}
