/*
 * Mutable holder for one account row: a certificate code, an ID, an account number, a registration
 * date and three bank codes, each read and written through upper-snake-case accessors. Only
 * isPersonal adds logic, deriving a flag from the bank type code.
 */
package com.brilalin.serp3_0.cert.parcel;

public class AccountInfo {
	private int certCd;
	private String useInttId;
	private String acctNo;
	private String regDt;
	private String bankCd;
	private String bankScrapCd;
	private String bankTypeCd;

	public String getACCT_NO() {
		return acctNo;
	}

	public String getBANK_CD() {
		return bankCd;
	}

	public String getBANK_SCRAP_CD() {
		return bankScrapCd;
	}

	public String getBANK_TYPE_CD() {
		return bankTypeCd;
	}

	public int getCERT_CD() {
		return certCd;
	}

	public String getREG_DT() {
		return regDt;
	}

	public String getUSE_INTT_ID() {
		return useInttId;
	}

	/**
	 * True only when the bank type code is exactly "0"; null or any other value, such as "1",
	 * gives false.
	 */
	public boolean isPersonal() {
		if("0".equals(getBANK_TYPE_CD())) return true;
		return false;
	}


	public void setACCT_NO(String acctNo) {
		this.acctNo = acctNo;
	}

	public void setBANK_CD(String bankCd) {
		this.bankCd = bankCd;
	}

	public void setBANK_SCRAP_CD(String bankScrapCd) {
		this.bankScrapCd = bankScrapCd;
	}

	public void setBANK_TYPE_CD(String bankTypeCd) {
		this.bankTypeCd = bankTypeCd;
	}

	public void setCERT_CD(int certCd) {
		this.certCd = certCd;
	}

	public void setREG_DT(String regDt) {
		this.regDt = regDt;
	}

	public void setUSE_INTT_ID(String useInttId) {
		this.useInttId = useInttId;
	}

}
