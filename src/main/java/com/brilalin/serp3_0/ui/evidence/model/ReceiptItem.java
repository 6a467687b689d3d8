/*
 * Holds one receipt as twenty strings, filled either positionally from a list row or from the
 * EvidenceDetail handed between screens. After construction only APPR_CONT and the three
 * advance-payment fields (AMNY_KEY, AMNY_NM, PRJT_NM) can change, the latter always together
 * through setAdvanceInfo. isAdvancedPayment is derived from AMNY_KEY on every call rather than
 * stored, so applying an AdvanceInfo with a non-empty key turns the item into an advance-payment
 * receipt.
 */
package com.brilalin.serp3_0.ui.evidence.model;

import android.text.TextUtils;

import com.brilalin.serp3_0.ui.evidence.detail.EvidenceDetail;

/**
 * 영수증 목록(SCMS_METC_R006)의 한 행. 생성자 인자 순서는 응답 필드 순서와 같다.
 */
public class ReceiptItem {

    private String INQ_GRP;
    private String REG_SEQ_NO;
    private String STTS;
    private String RCPT_TYPE;
    private String FILE_URL;
    private String TRSC_DT;
    private String TRSC_TM;
    private String TRSC_WEEK;
    private String TX_AMT;
    private String USE_USAG_CD;
    private String USE_USAG_NM;
    private String BZAQ_NM;
    private String APPR_CONT;
    private String TX_SEQ;
    private String USER_NM;
    private String UPD_ABLE_YN;
    private String EMPL_NO;
    /**
     * Besides identifying the advance payment, this is the only field isAdvancedPayment looks at.
     */
    private String AMNY_KEY;
    private String AMNY_NM;
    private String PRJT_NM;

    /**
     * Every parameter is a String, so two swapped arguments still compile and silently land in the
     * wrong fields; the detail constructor below must keep the same order.
     */
    public ReceiptItem(String INQ_GRP, String REG_SEQ_NO, String STTS, String RCPT_TYPE, String FILE_URL, String TRSC_DT,
                       String TRSC_TM, String TRSC_WEEK, String TX_AMT, String USE_USAG_CD, String USE_USAG_NM, String BZAQ_NM,
                       String APPR_CONT, String TX_SEQ, String USER_NM, String UPD_ABLE_YN, String EMPL_NO, String AMNY_KEY,
                       String AMNY_NM, String PRJT_NM) {
        this.INQ_GRP = INQ_GRP;
        this.REG_SEQ_NO = REG_SEQ_NO;
        this.STTS = STTS;
        this.RCPT_TYPE = RCPT_TYPE;
        this.FILE_URL = FILE_URL;
        this.TRSC_DT = TRSC_DT;
        this.TRSC_TM = TRSC_TM;
        this.TRSC_WEEK = TRSC_WEEK;
        this.TX_AMT = TX_AMT;
        this.USE_USAG_CD = USE_USAG_CD;
        this.USE_USAG_NM = USE_USAG_NM;
        this.BZAQ_NM = BZAQ_NM;
        this.APPR_CONT = APPR_CONT;
        this.TX_SEQ = TX_SEQ;
        this.USER_NM = USER_NM;
        this.UPD_ABLE_YN = UPD_ABLE_YN;
        this.EMPL_NO = EMPL_NO;
        this.AMNY_KEY = AMNY_KEY;
        this.AMNY_NM = AMNY_NM;
        this.PRJT_NM = PRJT_NM;
    }

    /** 화면 간에 넘겨받은 영수증 상세값으로 생성 */
    public ReceiptItem(EvidenceDetail detail) {
        // Maps each KEY_ getter of detail.Param to the field of the same name, with
        // getKKEY_PRJT_NM feeding PRJT_NM; a null detail or Param throws NullPointerException
        // here.
        this(detail.Param.getKEY_INQ_GRP(), detail.Param.getKEY_REG_SEQ_NO(), detail.Param.getKEY_STTS(), detail.Param.getKEY_RCPT_TYPE(),
                detail.Param.getKEY_FILE_URL(), detail.Param.getKEY_TRSC_DT(), detail.Param.getKEY_TRSC_TM(), detail.Param.getKEY_TRSC_WEEK(),
                detail.Param.getKEY_TX_AMT(), detail.Param.getKEY_USE_USAG_CD(), detail.Param.getKEY_USE_USAG_NM(), detail.Param.getKEY_BZAQ_NM(),
                detail.Param.getKEY_APPR_CONT(), detail.Param.getKEY_TX_SEQ(), detail.Param.getKEY_USER_NM(), detail.Param.getKEY_UPD_ABLE_YN(),
                detail.Param.getKEY_EMPL_NO(), detail.Param.getKEY_AMNY_KEY(), detail.Param.getKEY_AMNY_NM(), detail.Param.getKKEY_PRJT_NM());
    }

    public String getINQ_GRP() {
        return INQ_GRP;
    }

    public String getREG_SEQ_NO() {
        return REG_SEQ_NO;
    }

    public String getSTTS() {
        return STTS;
    }

    public String getRCPT_TYPE() {
        return RCPT_TYPE;
    }

    public String getFILE_URL() {
        return FILE_URL;
    }

    public String getTRSC_DT() {
        return TRSC_DT;
    }

    public String getTRSC_TM() {
        return TRSC_TM;
    }

    public String getTRSC_WEEK() {
        return TRSC_WEEK;
    }

    public String getTX_AMT() {
        return TX_AMT;
    }

    public String getUSE_USAG_CD() {
        return USE_USAG_CD;
    }

    public String getUSE_USAG_NM() {
        return USE_USAG_NM;
    }

    public String getBZAQ_NM() {
        return BZAQ_NM;
    }

    public String getAPPR_CONT() {
        return APPR_CONT;
    }

    /**
     * The only setter for a single field; every other field except the advance trio keeps its
     * constructor value.
     */
    public void setAPPR_CONT(String APPR_CONT) {
        this.APPR_CONT = APPR_CONT;
    }

    public String getTX_SEQ() {
        return TX_SEQ;
    }

    public String getUSER_NM() {
        return USER_NM;
    }

    public String getUPD_ABLE_YN() {
        return UPD_ABLE_YN;
    }

    public String getEMPL_NO() {
        return EMPL_NO;
    }

    public String getAMNY_KEY() {
        return AMNY_KEY;
    }

    public String getAMNY_NM() {
        return AMNY_NM;
    }

    public String getPRJT_NM() {
        return PRJT_NM;
    }

    /** 선택한 선지급 내역의 키, 이름, 프로젝트명을 반영 */
    public void setAdvanceInfo(AdvanceInfo advanceInfo) {
        // Replaces all three advance fields at once so key, name and project never come from
        // different AdvanceInfo objects; a null argument throws NullPointerException before any
        // field changes.
        this.AMNY_KEY = advanceInfo.getAMNY_KEY();
        this.AMNY_NM = advanceInfo.getAMNY_NM();
        this.PRJT_NM = advanceInfo.getPRJT_NM();
    }

    /** AMNY_KEY 가 있으면 선지급 증빙 */
    public boolean isAdvancedPayment() {
        // TextUtils.isEmpty is true for both null and "", so either value leaves the item an
        // ordinary receipt; a key such as "A1" makes it an advance payment.
        return !TextUtils.isEmpty(AMNY_KEY);
    }
}
