/*
 * Gathers everything for one scraping call: the personal flag, a CertInfo certificate, a scraping
 * code, user ID and password, bank code, a TransferRequest and a list of AccountPeriod entries.
 * Accessors store and return the same references, so a list obtained from getmAcctList and changed
 * later alters this request.
 */
package com.brilalin.serp3_0.sas.scrap;

import com.brilalin.serp3_0.ui.adapter.CertInfo;

import java.util.ArrayList;

public class ScrapRequest {
	/**
	 * Set explicitly and false by default; it is not derived from any bank type code here.
	 */
	private boolean personal;
	private CertInfo certificate;
	private String scrapingCode;
	private String userId;
	private String userPwd;
	private String bankCode;
	private TransferRequest transfer;
	private ArrayList<AccountPeriod> acctList;
	
	public boolean isPersonal() {
		return this.personal;
	}
	public void setPersonal(boolean personal) {
		this.personal = personal;
	}
	
	public ArrayList<AccountPeriod> getmAcctList() {
		return acctList;
	}
	public String getmBankCD() {
		return bankCode;
	}
	public CertInfo getmCertificate() {
		return certificate;
	}
	public String getmScrpingCode() {
		return scrapingCode;
	}
	public TransferRequest getmTransfer() {
		return transfer;
	}
	public String getmUserID() {
		return userId;
	}
	public String getmUserPWD() {
		return userPwd;
	}
	public void setmAcctList(ArrayList<AccountPeriod> mAcctList) {
		this.acctList = mAcctList;
	}
	public void setmBankCD(String mBankCD) {
		this.bankCode = mBankCD;
	}
	public void setmCertificate(CertInfo mCertificate) {
		this.certificate = mCertificate;
	}
	public void setmScrpingCode(String mScrpingCode) {
		this.scrapingCode = mScrpingCode;
	}
	public void setmTransfer(TransferRequest mTransfer) {
		this.transfer = mTransfer;
	}
	public void setmUserID(String mUserID) {
		this.userId = mUserID;
	}
	public void setmUserPWD(String mUserPWD) {
		this.userPwd = mUserPWD;
	}
	
	
}
