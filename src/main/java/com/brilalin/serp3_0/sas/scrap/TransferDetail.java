/*
 * Mutable set of thirteen String fields for one transfer line held in TransferRequest's list; each
 * getter and setter reads or writes a single field with no validation or conversion, and every
 * field starts as null.
 */
package com.brilalin.serp3_0.sas.scrap;

/**
 * 스크래핑 Dto(Transfer) : 이체 상세 정보
 *
 *
 */
public class TransferDetail {
	/**
	 * Its accessors keep the underscore, getBzaq_key and setBzaq_key, unlike the camel case of the
	 * other fields.
	 */
	private String bzaq_key;
	private String apprSeqNo ;
	private String resollistSeqNo ;
	private String cmsCode ;
	private String depAcctDesc ;
	private String withAcctDesc;
	private String bzaqNo ;
	private String acctNm ;
	private String bzaqNm ;
	private String prcmSeqNo ;
	/**
	 * Held as text; nothing here parses, rounds or range-checks it, so its format is whatever the
	 * caller sets.
	 */
	private String amount ;
	private String bankCd ;
	/**
	 * Separate from TransferRequest's own acctNo field; setting one does not change the other.
	 */
	private String acctNo ;


	public String getAcctNm() {
		return acctNm;
	}
	public String getAcctNo() {
		return acctNo;
	}
	public String getAmount() {
		return amount;
	}
	public String getApprSeqNo() {
		return apprSeqNo;
	}
	public String getBankCd() {
		return bankCd;
	}
	public String getBzaqNm() {
		return bzaqNm;
	}
	public String getBzaqNo() {
		return bzaqNo;
	}
	public String getBzaq_key() {
		return bzaq_key;
	}
	public String getCmsCode() {
		return cmsCode;
	}
	public String getDepAcctDesc() {
		return depAcctDesc;
	}
	public String getPrcmSeqNo() {
		return prcmSeqNo;
	}
	public String getResollistSeqNo() {
		return resollistSeqNo;
	}
	public String getWithAcctDesc() {
		return withAcctDesc;
	}
	public void setAcctNm(String acctNm) {
		this.acctNm = acctNm;
	}
	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setApprSeqNo(String apprSeqNo) {
		this.apprSeqNo = apprSeqNo;
	}
	public void setBankCd(String bankCd) {
		this.bankCd = bankCd;
	}
	public void setBzaqNm(String bzaqNm) {
		this.bzaqNm = bzaqNm;
	}
	public void setBzaqNo(String bzaqNo) {
		this.bzaqNo = bzaqNo;
	}
	public void setBzaq_key(String bzaq_key) {
		this.bzaq_key = bzaq_key;
	}
	public void setCmsCode(String cmsCode) {
		this.cmsCode = cmsCode;
	}
	public void setDepAcctDesc(String depAcctDesc) {
		this.depAcctDesc = depAcctDesc;
	}
	public void setPrcmSeqNo(String prcmSeqNo) {
		this.prcmSeqNo = prcmSeqNo;
	}
	public void setResollistSeqNo(String resollistSeqNo) {
		this.resollistSeqNo = resollistSeqNo;
	}
	public void setWithAcctDesc(String withAcctDesc) {
		this.withAcctDesc = withAcctDesc;
	}
	
}
