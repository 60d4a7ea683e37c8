/*
 * Holds one day's statement line: a date string and thirteen Double totals, from opening balance
 * through the in and out amounts to closing balance. The fields are public and also have getters
 * and setters, so both paths read and write the same value. Nothing here relates the totals to
 * each other, so closingbal is whatever was set, not derived from the others.
 */
package com.mobile.spacerecharge;

public class ModelClassDailyStatements{
	
	
	/**
	 * Kept as text; no parsing or formatting happens in this class.
	 */
	public String CreatedDate;
	/**
	 * Boxed Double, so an unset total is null, and unboxing it in arithmetic throws
	 * NullPointerException.
	 */
	public Double openingbal;
	public Double compayin;
	public Double compayout;
	public Double Bookingin;
	public Double surchargein;
	public Double surchargeout;
	public Double paymentin;
	public Double paymentout;
	public Double revertin;
	public Double revertout;
	public Double refundin;
	public Double refundout;
	public Double closingbal;

	
	public String getCreatedDate() {
		return CreatedDate;
	}
	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}
	public Double getOpeningbal() {
		return openingbal;
	}
	public void setOpeningbal(Double openingbal) {
		this.openingbal = openingbal;
	}
	public Double getCompayin() {
		return compayin;
	}
	public void setCompayin(Double compayin) {
		this.compayin = compayin;
	}
	public Double getCompayout() {
		return compayout;
	}
	public void setCompayout(Double compayout) {
		this.compayout = compayout;
	}
	public Double getBookingin() {
		return Bookingin;
	}
	public void setBookingin(Double bookingin) {
		Bookingin = bookingin;
	}
	public Double getSurchargein() {
		return surchargein;
	}
	public void setSurchargein(Double surchargein) {
		this.surchargein = surchargein;
	}
	public Double getSurchargeout() {
		return surchargeout;
	}
	public void setSurchargeout(Double surchargeout) {
		this.surchargeout = surchargeout;
	}
	public Double getPaymentin() {
		return paymentin;
	}
	public void setPaymentin(Double paymentin) {
		this.paymentin = paymentin;
	}
	public Double getPaymentout() {
		return paymentout;
	}
	public void setPaymentout(Double paymentout) {
		this.paymentout = paymentout;
	}
	public Double getRevertin() {
		return revertin;
	}
	public void setRevertin(Double revertin) {
		this.revertin = revertin;
	}
	public Double getRevertout() {
		return revertout;
	}
	public void setRevertout(Double revertout) {
		this.revertout = revertout;
	}
	public Double getRefundin() {
		return refundin;
	}
	public void setRefundin(Double refundin) {
		this.refundin = refundin;
	}
	public Double getRefundout() {
		return refundout;
	}
	public void setRefundout(Double refundout) {
		this.refundout = refundout;
	}
	public Double getClosingbal() {
		return closingbal;
	}
	public void setClosingbal(Double closingbal) {
		this.closingbal = closingbal;
	}
	
	
	

}
