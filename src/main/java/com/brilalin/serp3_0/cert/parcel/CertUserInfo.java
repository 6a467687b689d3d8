/*
 * Mutable holder linking a user ID and another ID to one certificate's code, name, expiry, policy,
 * password and registration date; every accessor only reads or writes one field, with no checks or
 * conversions.
 */
package com.brilalin.serp3_0.cert.parcel;

public class CertUserInfo {

	/**
	 * As a primitive int this reads 0 until setCERT_CD is called, while the String fields read
	 * null until set.
	 */
	private int certCd;
	private String userId;
	private String useInttId;
	private String certName;
	private String certExpire;
	private String certPolicy;
	private String certPass;
	private String regDt;

	public int getCERT_CD() {
		return certCd;
	}

	public String getCERT_EXPIRE() {
		return certExpire;
	}

	public String getCERT_NAME() {
		return certName;
	}

	public String getCERT_PASS() {
		return certPass;
	}

	public String getCERT_POLICY() {
		return certPolicy;
	}

	public String getREG_DT() {
		return regDt;
	}

	public String getUSER_ID() {
		return userId;
	}

	public String getUSE_INTT_ID() {
		return useInttId;
	}

	public void setCERT_CD(int certCd) {
		this.certCd = certCd;
	}

	public void setCERT_EXPIRE(String certExpire) {
		this.certExpire = certExpire;
	}

	public void setCERT_NAME(String certName) {
		this.certName = certName;
	}

	/**
	 * Despite the parameter name, the argument is stored as the certificate password, not the
	 * name.
	 */
	public void setCERT_PASS(String certName) {
		this.certPass = certName;
	}

	public void setCERT_POLICY(String certPolicy) {
		this.certPolicy = certPolicy;
	}

	public void setREG_DT(String regDt) {
		this.regDt = regDt;
	}

	public void setUSER_ID(String useId) {
		this.userId = useId;
	}

	public void setUSE_INTT_ID(String useInttId) {
		this.useInttId = useInttId;
	}

}
