/*
 * Plain holder for one onboarding record: six string fields, each with a getter and setter that
 * store and return the value unchanged, with no checks or conversion.
 */
package com.mobile.spacerecharge;

public class ModelAEPSonboarduser {

	/**
	 * Every field starts as null until its setter is called.
	 */
	private String Id;
	private String MobileNo;
	private String OtpStatus;
	private String UserCode;
	private String UserStatus;
	private String ServiceStatus;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getMobileNo() {
		return MobileNo;
	}

	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}

	public String getOtpStatus() {
		return OtpStatus;
	}

	public void setOtpStatus(String otpStatus) {
		OtpStatus = otpStatus;
	}

	public String getUserCode() {
		return UserCode;
	}

	public void setUserCode(String userCode) {
		UserCode = userCode;
	}

	public String getUserStatus() {
		return UserStatus;
	}

	public void setUserStatus(String userStatus) {
		UserStatus = userStatus;
	}

	public String getServiceStatus() {
		return ServiceStatus;
	}

	public void setServiceStatus(String serviceStatus) {
		ServiceStatus = serviceStatus;
	}

}
