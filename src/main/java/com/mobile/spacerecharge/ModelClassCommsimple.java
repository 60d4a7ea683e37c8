/*
 * Plain holder for a service's surcharge and commission settings, kept as five strings with a
 * getter and setter each. The numbers stay in text form, so any arithmetic needs parsing first.
 */
package com.mobile.spacerecharge;

public class ModelClassCommsimple {
	
	private String ServiceName;
	private String SurCharge;
	private String CommissionType;
	private String Commission;
	private String RechargeType;
	
	
	public String getRechargeType() {
		return RechargeType;
	}
	public void setRechargeType(String rechargeType) {
		RechargeType = rechargeType;
	}
	public String getServiceName() {
		return ServiceName;
	}
	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}
	public String getCommissionType() {
		return CommissionType;
	}
	public void setCommissionType(String commissionType) {
		CommissionType = commissionType;
	}
	public String getCommission() {
		return Commission;
	}
	public void setCommission(String commission) {
		Commission = commission;
	}
	public String getSurCharge() {
		return SurCharge;
	}
	public void setSurCharge(String surCharge) {
		SurCharge = surCharge;
	}
	
	
	

}
