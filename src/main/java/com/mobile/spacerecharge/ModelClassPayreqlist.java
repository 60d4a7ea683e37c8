/*
 * Holds one payment request as twelve public String fields with matching getters and setters, so
 * fields can also be read or written directly, bypassing the setters. PaymentreqlistmyActivity
 * fills each instance from a JSON object, and its list adapter reads the fields back to build one
 * row.
 */
package com.mobile.spacerecharge;

public class ModelClassPayreqlist {
	
	
	public String Id;
	public String parentBankDetails;
	public String ChildBankName;
	public String ChildAccountNo;
	public String TransferId;
	public String CreatedBy;
	public String paymentType;
	public String Amount;
	public String ApproveAmount;
	public String Remark;
	/**
	 * The activity fills this from the JSON key PaymetStatus and shows "1" as FAILED, "2" as
	 * SUCCESS and any other value as PENDING.
	 */
	public String paymentStatus;
	/**
	 * CreateDate must contain a number of milliseconds between its last "(" and ")", because the
	 * adapter cuts that number out and parses it as a long.
	 */
	public String CreateDate;
	
	public String getCreatedBy() {
		return CreatedBy;
	}
	public void setCreatedBy(String createdBy) {
		this.CreatedBy = createdBy;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		this.Id = id;
	}
	public String getParentBankDetails() {
		return parentBankDetails;
	}
	public void setParentBankDetails(String parentBankDetails) {
		this.parentBankDetails = parentBankDetails;
	}
	public String getChildBankName() {
		return ChildBankName;
	}
	public void setChildBankName(String childBankName) {
		this.ChildBankName = childBankName;
	}
	public String getChildAccountNo() {
		return ChildAccountNo;
	}
	public void setChildAccountNo(String childAccountNo) {
		this.ChildAccountNo = childAccountNo;
	}
	public String getTransferId() {
		return TransferId;
	}
	public void setTransferId(String transferId) {
		this.TransferId = transferId;
	}
	public String getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		this.Amount = amount;
	}
	public String getApproveAmount() {
		return ApproveAmount;
	}
	public void setApproveAmount(String approveAmount) {
		this.ApproveAmount = approveAmount;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		this.Remark = remark;
	}
	public String getPaymentStatus() {
		return paymentStatus;
	}
	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		this.CreateDate = createDate;
	}

}
