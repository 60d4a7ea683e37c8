/*
 * Holds one recharge report row as a mutable bean whose fields are null until set and are stored
 * without checks. Money values are typed unevenly: OpeningBal, Amount, ClosingBal, Surcharge and
 * Incentive are Double, while Commission and PSurcharge are String, so arithmetic across the two
 * groups needs parsing on one side.
 */
package com.mobile.spacerecharge;

public class ModelClassRechargeReport {
	
	private String ServiceName;
	private String MobileNo;
	/**
	 * A boxed Double lets a missing balance stay null, but auto-unboxing a null, as in getAmount()
	 * + 1, throws a NullPointerException.
	 */
	private Double OpeningBal;
	private Double Amount;
	private Double ClosingBal;
	private String Commission;
	private Double Surcharge;
	/**
	 * PSurcharge is text next to the numeric Surcharge; the two setters are independent and
	 * neither converts the other.
	 */
	private String PSurcharge;
	private Double Incentive;
	private String RechargeType;
	private String RequestDate;
	/**
	 * Id and Status are boxed Integer, so comparing two of them with == compares references and
	 * matches reliably only for small cached values such as -128 to 127; use equals instead.
	 */
	private Integer Id;
	/**
	 * TransactionId and ClientTxid are separate text ids; nothing here links or validates them.
	 */
	private String TransactionId;
	private String ClientTxid;
	private String Source;
	private String Circle;
	private Integer Status;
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
	public Double getOpeningBal() {
		return OpeningBal;
	}
	public void setOpeningBal(Double openingBal) {
		this.OpeningBal = openingBal;
	}
	public Double getAmount() {
		return Amount;
	}
	public void setAmount(Double amount) {
		this.Amount = amount;
	}
	public Double getClosingBal() {
		return ClosingBal;
	}
	public void setClosingBal(Double closingBal) {
		this.ClosingBal = closingBal;
	}
	public String getCommission() {
		return Commission;
	}
	public void setCommission(String commission) {
		this.Commission = commission;
	}
	public Double getSurcharge() {
		return Surcharge;
	}
	public void setSurcharge(Double surcharge) {
		this.Surcharge = surcharge;
	}
	public String getPSurcharge() {
		return PSurcharge;
	}
	public void setPSurcharge(String pSurcharge) {
		this.PSurcharge = pSurcharge;
	}
	public Double getIncentive() {
		return Incentive;
	}
	public void setIncentive(Double incentive) {
		this.Incentive = incentive;
	}
	public String getRechargeType() {
		return RechargeType;
	}
	public void setRechargeType(String rechargeType) {
		this.RechargeType = rechargeType;
	}
	public String getRequestDate() {
		return RequestDate;
	}
	public void setRequestDate(String requestDate) {
		this.RequestDate = requestDate;
	}
	public Integer getId() {
		return Id;
	}
	public void setId(Integer id) {
		this.Id = id;
	}
	public String getTransactionId() {
		return TransactionId;
	}
	public void setTransactionId(String transactionId) {
		this.TransactionId = transactionId;
	}
	public String getClientTxid() {
		return ClientTxid;
	}
	public void setClientTxid(String clientTxid) {
		this.ClientTxid = clientTxid;
	}
	public String getSource() {
		return Source;
	}
	public void setSource(String source) {
		this.Source = source;
	}
	public String getCircle() {
		return Circle;
	}
	public void setCircle(String circle) {
		this.Circle = circle;
	}
	public Integer getStatus() {
		return Status;
	}
	public void setStatus(Integer status) {
		this.Status = status;
	}

}
