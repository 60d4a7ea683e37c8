/*
 * Holds one charge rule as plain strings: an amount, how it is calculated, the minimum and maximum
 * amounts it covers and a transaction mode, plus an id and a status that have setters only.
 * Nothing here parses or checks the values, so callers convert the strings themselves.
 */
package com.mobile.spacerecharge.paytmmoneytransfer;

public class BeanChargesPaytm {

	private String Id;
	private String Amount;
	private String CalculateType;
	private String MinAmount;
	private String MaxAmount;
	private String TransactionMode;
	private String Status;

	public void setId(String id) {
		Id = id;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getCalculateType() {
		return CalculateType;
	}

	public void setCalculateType(String calculateType) {
		CalculateType = calculateType;
	}

	public String getMinAmount() {
		return MinAmount;
	}

	public void setMinAmount(String minAmount) {
		MinAmount = minAmount;
	}

	public String getMaxAmount() {
		return MaxAmount;
	}

	public void setMaxAmount(String maxAmount) {
		MaxAmount = maxAmount;
	}

	public String getTransactionMode() {
		return TransactionMode;
	}

	public void setTransactionMode(String transactionMode) {
		TransactionMode = transactionMode;
	}

	public void setStatus(String status) {
		Status = status;
	}
}
