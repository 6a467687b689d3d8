/*
 * Builds an outgoing message for saving an entry. The constructor runs initSendMessage, and then
 * eleven setters each put one string into the inherited params map under a key from
 * SaveTransactionKeys. The setters can be called in any order. Every key here also appears in
 * TransactionDetailRecord with the same spelling, while that class reads further fields, such as
 * REG_SEQ_NO and TX_SEQ, that this request never sets.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class SaveTransactionRequest extends SendMessage {

    public static final String TXNO = "SCMS_METC_C003";

    private SaveTransactionKeys keys = new SaveTransactionKeys();

    public SaveTransactionRequest() {
        initSendMessage();
    }

    public void setRCPT_TYPE(String rCPT_TYPE) {
        params.put(keys.rcptType, rCPT_TYPE);
    }

    public void setFILE_URL(String fILE_URL) {
        params.put(keys.fileUrl, fILE_URL);
    }

    public void setTRSC_DT(String tRSC_DT) {
        params.put(keys.trscDt, tRSC_DT);
    }

    public void setTRSC_TM(String tRSC_TM) {
        params.put(keys.trscTm, tRSC_TM);
    }

    /**
     * The amount is passed as a string, and no numeric check is done here.
     */
    public void setTX_AMT(String tX_AMT) {
        params.put(keys.txAmt, tX_AMT);
    }

    public void setUSE_USAG_CD(String uSE_USAG_CD) {
        params.put(keys.useUsagCd, uSE_USAG_CD);
    }

    public void setBZAQ_NM(String bZAQ_NM) {
        params.put(keys.bzaqNm, bZAQ_NM);
    }

    public void setAPPR_CONT(String aPPR_CONT) {
        params.put(keys.apprCont, aPPR_CONT);
    }

    public void setUSER_NM(String uSER_NM) {
        params.put(keys.userNm, uSER_NM);
    }

    public void setEMPL_NO(String eMPL_NO) {
        params.put(keys.emplNo, eMPL_NO);
    }

    /**
     * TransactionDetailRecord.isAMNY tests this same AMNY_KEY key for a non-empty value.
     */
    public void setAMNY_KEY(String aMNY_KEY) {
        params.put(keys.amnyKey, aMNY_KEY);
    }

    /**
     * Eleven keys, one for each setter.
     */
    private class SaveTransactionKeys {
        private String rcptType = "RCPT_TYPE";
        private String fileUrl = "FILE_URL";
        private String trscDt = "TRSC_DT";
        private String trscTm = "TRSC_TM";
        private String txAmt = "TX_AMT";
        private String useUsagCd = "USE_USAG_CD";
        private String bzaqNm = "BZAQ_NM";
        private String apprCont = "APPR_CONT";
        private String userNm = "USER_NM";
        private String emplNo = "EMPL_NO";
        private String amnyKey = "AMNY_KEY";
    }
}
