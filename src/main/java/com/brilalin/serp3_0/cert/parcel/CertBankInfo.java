/*
 * Carries a certificate's name, expiry, policy and password together with an account's bank codes
 * and number, and can be passed between Android components as a Parcelable. writeToParcel flattens
 * the fields and CREATOR rebuilds an object through the private Parcel constructor, so both must
 * handle the same fields in the same order. isPersonal derives its flag from the bank type code
 * the same way AccountInfo does.
 */
package com.brilalin.serp3_0.cert.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Dto: 인험서 및 계좌 정보 
 *
 */

public class CertBankInfo implements Parcelable {
    private int certCode;
	private String certName;
	private String certExpire;
	private String certPolicy;
	private String bankCd;
	private String acctNo;
	private String bankScrapCd;
	/**
	 * Neither written to nor read from the Parcel, so an instance rebuilt by CREATOR has this null
	 * even when the sender had set it.
	 */
	private String certPass;
	private String bankTypeCd;


	public CertBankInfo() {}

	/**
	 * Reads one int and then seven strings in exactly the order writeToParcel writes them; adding
	 * or reordering a field on only one side shifts every later value into the wrong field.
	 */
	private CertBankInfo(Parcel in) {

		certCode = in.readInt();
		certName = in.readString();
		certExpire = in.readString();
		certPolicy = in.readString();
		bankCd = in.readString();
		acctNo = in.readString();
		bankScrapCd = in.readString();
		bankTypeCd = in.readString();
	}


 	
	public static final Parcelable.Creator<CertBankInfo> CREATOR = new Parcelable.Creator<CertBankInfo>() {
		public CertBankInfo createFromParcel(Parcel in) {
			return new CertBankInfo(in);
		}
		
		public CertBankInfo[] newArray(int size) {
			return new CertBankInfo[size];
		}
		
	};
 
	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		out.writeInt(certCode);
		out.writeString(certName);
		out.writeString(certExpire);
		out.writeString(certPolicy);
		out.writeString(bankCd);
		out.writeString(acctNo);
		out.writeString(bankScrapCd);
		out.writeString(bankTypeCd);
		
	}


	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}



	public String getACCT_NO() {
		return acctNo;
	}

	public String getBANK_CD() {
		return bankCd;
	}

	public String getBANK_SCRAP_CD() {
		return bankScrapCd;
	}

	public int getCERT_CODE() {
		return certCode;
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


	public boolean isPersonal() {
		if("0".equals(getBANK_TYPE_CD())) return true;
		return false;
	}
	

	public void setACCT_NO(String arg) {
		acctNo = arg;
	}

	public void setBANK_CD(String arg) {
		bankCd = arg;
	}

	public void setBANK_SCRAP_CD(String arg) {
		bankScrapCd = arg;

	}

	public void setCERT_CODE(int arg) {
		certCode = arg;
	}

	public void setCERT_EXPIRE(String arg) {
		certExpire = arg;
	}

	public void setCERT_NAME(String arg) {
		certName = arg;
	}

	public void setCERT_PASS(String arg) {
		certPass = arg;

	}

	public void setCERT_POLICY(String arg) {
		certPolicy = arg;

	}

	public String getBANK_TYPE_CD() {
		return bankTypeCd;
	}

	public void setBANK_TYPE_CD(String bankTypeCd) {
		this.bankTypeCd = bankTypeCd;
	}
}
