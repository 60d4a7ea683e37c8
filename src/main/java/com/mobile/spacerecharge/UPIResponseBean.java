/*
 * Holds one UPI transaction reply as nine strings with plain getters and setters: transaction id,
 * amount, balance, reference numbers, payer details, status and date.
 */
package com.mobile.spacerecharge;

public class UPIResponseBean {

	private String Txnid;
	/**
	 * Amount and Balance are kept as text, so any sum or comparison must parse them first; each
	 * field stays null until set.
	 */
	private String Amount;
	private String Balance;
	private String Bankrrn;
	private String Icicirefno;
	private String Payername;
	private String Payerva;
	private String Status;
	/**
	 * Date is a String field holding whatever format was set, not a java.util.Date.
	 */
	private String Date;

	public String getTxnid() {
		return Txnid;
	}

	public void setTxnid(String txnid) {
		Txnid = txnid;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getBalance() {
		return Balance;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	public String getBankrrn() {
		return Bankrrn;
	}

	public void setBankrrn(String bankrrn) {
		Bankrrn = bankrrn;
	}

	public String getIcicirefno() {
		return Icicirefno;
	}

	public void setIcicirefno(String icicirefno) {
		Icicirefno = icicirefno;
	}

	public String getPayername() {
		return Payername;
	}

	public void setPayername(String payername) {
		Payername = payername;
	}

	public String getPayerva() {
		return Payerva;
	}

	public void setPayerva(String payerva) {
		Payerva = payerva;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}
}
