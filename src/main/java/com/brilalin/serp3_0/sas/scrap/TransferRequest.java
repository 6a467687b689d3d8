/*
 * Holds the inputs for an account transfer: phone number, account and transfer passwords, OTP, an
 * account number and a list of TransferDetail lines, attached to a ScrapRequest through
 * setmTransfer.
 */
package com.brilalin.serp3_0.sas.scrap;

import java.util.ArrayList;

/**
 * 스크래핑 Dto(Transfer) : 계좌이체
 */
public class TransferRequest {
	
	private String phoneNo ;
	private String acctPwd ;
	private String otp ;
	private ArrayList<TransferDetail> transferInfo;
	private String tranPwd;
	private String acctNo;
	
	public String getmAcctNo() {
		return acctNo;
	}
	public String getmAcctPwd() {
		return acctPwd;
	}
	public String getmOTP() {
		return otp;
	}
	public String getmPhoneNo() {
		return phoneNo;
	}
	public String getmTranPwd() {
		return tranPwd;
	}
	public ArrayList<TransferDetail> getmTransferInfo() {
		return transferInfo;
	}
	public void setmAcctNo(String mAcctNo) {
		this.acctNo = mAcctNo;
	}
	public void setmAcctPwd(String mAcctPwd) {
		this.acctPwd = mAcctPwd;
	}
	
	public void setmOTP(String mOTP) {
		this.otp = mOTP;
	}
	public void setmPhoneNo(String mPhoneNo) {
		this.phoneNo = mPhoneNo;
	}
	public void setmTranPwd(String mTranPwd) {
		this.tranPwd = mTranPwd;
	}
	/**
	 * Takes an untyped ArrayList and keeps that same list, so later changes made by the caller
	 * show up in getmTransferInfo.
	 */
	public void setmTransferInfo(ArrayList mTransferInfo) {
		this.transferInfo = mTransferInfo;
	}
	

	
}
