/*
 * Builds an outgoing message for changing a stored entry. The constructor runs initSendMessage,
 * and then thirteen setters each put one string into the inherited params map under a key from
 * UpdateTransactionKeys. It shares ten keys with SaveTransactionRequest, lacks RCPT_TYPE, and adds
 * REG_SEQ_NO, CORR_TYPE and TX_SEQ.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class UpdateTransactionRequest  extends SendMessage {

    public static final String TXNO = "SCMS_METC_C004";

    private UpdateTransactionKeys keys = new UpdateTransactionKeys();

    public UpdateTransactionRequest() {
        initSendMessage();
    }

    /**
     * RegSeqNoResponse and TransactionDetailRecord read this same REG_SEQ_NO key, so a value from
     * either can be passed here unchanged.
     */
    public void setREG_SEQ_NO(String rEG_SEQ_NO) {
        params.put(keys.regSeqNo, rEG_SEQ_NO);
    }

    public void setCORR_TYPE(String cORR_TYPE) {
        params.put(keys.corrType, cORR_TYPE);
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

    /**
     * Uses the same key that TransactionDetailRecord.getTX_SEQ reads.
     */
    public void setTX_SEQ(String tX_SEQ) {
        params.put(keys.txSeq, tX_SEQ);
    }

    public void setUSER_NM(String uSER_NM) {
        params.put(keys.userNm, uSER_NM);
    }

    public void setEMPL_NO(String eMPL_NO) {
        params.put(keys.emplNo, eMPL_NO);
    }

    public void setAMNY_KEY(String aMNY_KEY) {
        params.put(keys.amnyKey, aMNY_KEY);
    }

    /**
     * Thirteen keys, one for each setter.
     */
    private class UpdateTransactionKeys {
        private String corrType = "CORR_TYPE";
        private String regSeqNo = "REG_SEQ_NO";
        private String fileUrl = "FILE_URL";
        private String trscDt = "TRSC_DT";
        private String trscTm = "TRSC_TM";
        private String txAmt = "TX_AMT";
        private String useUsagCd = "USE_USAG_CD";
        private String bzaqNm = "BZAQ_NM";
        private String apprCont = "APPR_CONT";
        private String txSeq = "TX_SEQ";
        private String userNm = "USER_NM";
        private String emplNo = "EMPL_NO";
        private String amnyKey = "AMNY_KEY";
    }
}
