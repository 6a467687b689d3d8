/*
 * A plain holder for one bank account's details and its latest history and balance lookup results,
 * with no logic beyond storing and returning values. Every field, including amounts, rates and
 * dates, is kept as text, so parsing and formatting are left to the caller. Getters and setters
 * use upper-case, underscore-separated names that differ from the field names; for example,
 * getACCT_BAL_INQ_MSG reads acctBalInquiryMessage. Only two members have a non-null default:
 * inquiryAuthYn starts as "N" through the constructor, and selected starts as false.
 */
package com.brilalin.serp3_0.ui.bank2;

/**
 * 계좌정보
 */
public class AccountInfo {
    /**
     * All of these are String and start as null until a setter runs. balance, realAmount,
     * paymentAmount, agreementAmount and contRate hold raw text rather than numbers, and nothing
     * here checks their format.
     */
    private String bankCode /* 은행코드*/, bankScrapCode /* 은행스크랩코드*/, currencyCode /* 통화코드*/, acctNo /* 계좌번호*/,
        ibType/* 기업_개인구분*/, acctDivision /* 계좌구분*/,collectDivision /*수집 구분*/, acctHisFirstInquiryDate/* 계좌이력첫조회일자*/, acctHisLastInquiryDate /* 계좌이력마지막조회일자*/, acctHisInquiryStatus/* 계좌이력조회성공여부*/, acctHisInquiryMessage /* 계좌이력조회메시지*/, acctBalUpdateDateTime /* 계좌잔액업데이트일시*/,
        acctBalInquiryStatus /* 계좌잔액조회성공여부*/, acctBalInquiryMessage /* 계좌잔액조회메시지*/, bizName /* 사업장명*/, acctNickName/* 계좌닉네임명*/, activeStatus /* 활동상태*/, contRate /* 계약요율*/, balance /* 잔액*/,
        realAmount/* 실결제금액*/, paymentAmount /* 결제금액*/, agreementAmount /* 약정금액*/, lastCollectDateTime /* 마지막수집일시*/, newDate /* NEW일자*/, expiryDate /* 만기일자*/, deleteYn /* 삭제여부*/,outputType,  /*출력구분*/
        successYn  /*성공여부*/, acctSsType; /*계좌상세타입*/

    /**
     * Each getter returns its field unchanged. The name follows the upper-case scheme, not the
     * field, so look up the body to see which field backs it.
     */
    public String getACCT_BAL_INQ_MSG() {
        return this.acctBalInquiryMessage;
    }

    public String getACCT_BAL_INQ_STTS() {
        return this.acctBalInquiryStatus;
    }

    public String getACCT_BAL_UPD_DTM() {
        return this.acctBalUpdateDateTime;
    }

    public String getACCT_DV() {
        return this.acctDivision;
    }

    public String getACCT_HIS_FST_INQ_DT() {
        return this.acctHisFirstInquiryDate;
    }

    public String getACCT_HIS_INQ_MSG() {
        return this.acctHisInquiryMessage;
    }

    public String getACCT_HIS_INQ_STTS() {
        return this.acctHisInquiryStatus;
    }

    public String getACCT_HIS_LST_INQ_DT() {
        return this.acctHisLastInquiryDate;
    }

    public String getACCT_NICK_NM() {
        return this.acctNickName;
    }

    public String getACCT_NO() {
        return this.acctNo;
    }

    public String getACCT_SS_TYPE() {
        return this.acctSsType;
    }

    public String getACTV_STTS() {
        return this.activeStatus;
    }

    public String getAGMT_AMT() {
        return this.agreementAmount;
    }

    /**
     * The balance comes back as text, or null if setBAL was never called. A caller doing
     * arithmetic must parse it first and handle null or a non-numeric value itself.
     */
    public String getBAL() {
        return this.balance;
    }

    public String getBANK_CD() {
        return this.bankCode;
    }

    public String getBANK_SCRAP_CD() {
        return this.bankScrapCode;
    }

    public String getBIZ_NM() {
        return this.bizName;
    }

    public String getCOLT_DV() {
        return this.collectDivision;
    }

    public String getCONT_RT() {
        return this.contRate;
    }

    public String getCURR_CD() {
        return this.currencyCode;
    }

    public String getDEL_YN() {
        return this.deleteYn;
    }

    public String getEXPI_DT() {
        return this.expiryDate;
    }

    public String getIB_TYPE() {
        return this.ibType;
    }

    /**
     * Returns "N" until setINQ_AUTH_YN is called, because the constructor assigns that default.
     * The backing field is declared further down the class.
     */
    public String getINQ_AUTH_YN() {
        return this.inquiryAuthYn;
    }

    public String getLST_COL_DTM() {
        return this.lastCollectDateTime;
    }

    public String getNEW_DT() {
        return this.newDate;
    }

    /**
     * This getter is the only one that reads its field without the this prefix; the result is the
     * same.
     */
    public String getOTPT_GB() {
        return outputType;
    }

    public String getPAYT_AMT() {
        return this.paymentAmount;
    }

    public String getREAL_AMT() {
        return this.realAmount;
    }

    public String getSUCCESS_YN() {
        return this.successYn;
    }

    /**
     * This flag is false on a new object. No other member of this class reads or changes it, so
     * its meaning is set by whoever calls setSelected.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Each setter stores its argument as given, with no null or format check. A later getter call
     * therefore returns exactly what was stored, null included.
     */
    public void setACCT_BAL_INQ_MSG(String acctBalInquiryMessage) {
        this.acctBalInquiryMessage = acctBalInquiryMessage;
    }

    public void setACCT_BAL_INQ_STTS(String acctBalInquiryStatus) {
        this.acctBalInquiryStatus = acctBalInquiryStatus;
    }

    public void setACCT_BAL_UPD_DTM(String acctBalUpdateDateTime) {
        this.acctBalUpdateDateTime = acctBalUpdateDateTime;
    }

    public void setACCT_DV(String acctDivision) {
        this.acctDivision = acctDivision;
    }

    public void setACCT_HIS_FST_INQ_DT(String acctHisFirstInquiryDate) {
        this.acctHisFirstInquiryDate = acctHisFirstInquiryDate;
    }

    public void setACCT_HIS_INQ_MSG(String acctHisInquiryMessage) {
        this.acctHisInquiryMessage = acctHisInquiryMessage;
    }

    public void setACCT_HIS_INQ_STTS(String acctHisInquiryStatus) {
        this.acctHisInquiryStatus = acctHisInquiryStatus;
    }

    public void setACCT_HIS_LST_INQ_DT(String acctHisLastInquiryDate) {
        this.acctHisLastInquiryDate = acctHisLastInquiryDate;
    }

    public void setACCT_NICK_NM(String acctNickName) {
        this.acctNickName = acctNickName;
    }

    public void setACCT_NO(String acctNo) {
        this.acctNo = acctNo;
    }

    public void setACCT_SS_TYPE(String acctSsType) {
        this.acctSsType = acctSsType;
    }

    public void setACTV_STTS(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setAGMT_AMT(String agreementAmount) {
        this.agreementAmount = agreementAmount;
    }

    public void setBAL(String balance) {
        this.balance = balance;
    }

    public void setBANK_CD(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBANK_SCRAP_CD(String bankScrapCode) {
        this.bankScrapCode = bankScrapCode;
    }

    public void setBIZ_NM(String bizName) {
        this.bizName = bizName;
    }

    public void setCOLT_DV(String collectDivision) {
        this.collectDivision = collectDivision;
    }

    public void setCONT_RT(String contRate) {
        this.contRate = contRate;
    }

    public void setCURR_CD(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDEL_YN(String deleteYn) {
        this.deleteYn = deleteYn;
    }

    public void setEXPI_DT(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setIB_TYPE(String ibType) {
        this.ibType = ibType;
    }

    /**
     * Passing null here replaces the "N" default, and getINQ_AUTH_YN will then return null.
     */
    public void setINQ_AUTH_YN(String inquiryAuthYn) {
        this.inquiryAuthYn = inquiryAuthYn;
    }

    public void setLST_COL_DTM(String lastCollectDateTime) {
        this.lastCollectDateTime = lastCollectDateTime;
    }

    public void setNEW_DT(String newDate) {
        this.newDate = newDate;
    }

    public void setOTPT_GB(String outputType) {
        this.outputType = outputType;
    }

    public void setPAYT_AMT(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setREAL_AMT(String realAmount) {
        this.realAmount = realAmount;
    }

    public void setSUCCESS_YN(String successYn) {
        this.successYn = successYn;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /*조회권한여부*/
    private String inquiryAuthYn;
    /**
     * This field holds selection state for the object and starts as false.
     */
    private boolean selected;


    /**
     * Sets only the inquiry-permission default. Every other String field stays null.
     */
    public AccountInfo() {
        this.inquiryAuthYn = "N";
    }
}
