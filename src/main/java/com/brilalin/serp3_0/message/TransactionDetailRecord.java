/*
 * Reads one transaction entry from a received message and serves as the REC value of
 * PagedResponse. The constructor hands the raw object to initRecvMessage. Each getter returns one
 * string field by key through the inherited getString. The only derived value is isAMNY, which
 * calls getAMNY_KEY and tests whether the result is empty.
 */
package com.brilalin.serp3_0.message;

import android.text.TextUtils;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class TransactionDetailRecord extends SendMessage {
    private TransactionDetailRecordKeys keys = new TransactionDetailRecordKeys();

    public TransactionDetailRecord(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    /**
     * STTS, UPD_ABLE_YN, INQ_GRP and REG_SEQ_NO have no counterpart in SaveTransactionRequest.
     * REG_SEQ_NO is the key that UpdateTransactionRequest and DeleteTransactionRequest send.
     */
    public String getSTTS() throws JSONException {

        return getString(keys.stts);
    }

    public String getUPD_ABLE_YN() throws JSONException {

        return getString(keys.updAbleYn);
    }

    public String getINQ_GRP() throws JSONException {

        return getString(keys.inqGrp);
    }

    /**
     * Returns true only when AMNY_KEY holds at least one character. TextUtils.isEmpty is true for
     * both null and "", so "" gives false and "K01" gives true. A JSONException from getAMNY_KEY
     * propagates instead of producing false.
     */
    public boolean isAMNY() throws JSONException {
        return !TextUtils.isEmpty(getAMNY_KEY());
    }

    public String getREG_SEQ_NO() throws JSONException {

        return getString(keys.regSeqNo);
    }

    // 수집포맷코드
	public String getRCPT_TYPE() throws JSONException {

		return getString(keys.rcptType);
	}

    // 이미지파일 경로
    public String getFILE_URL() throws JSONException {

        return getString(keys.fileUrl);
    }

    // 거래일자
    public String getTRSC_DT() throws JSONException {

        return getString(keys.trscDt);
    }

    // 거래시각
    public String getTRSC_TM() throws JSONException {

        return getString(keys.trscTm);
    }

    // TRSC_WEEK
    public String getTRSC_WEEK() throws JSONException {

        return getString(keys.trscWeek);
    }

    // 거래금액
    public String getTX_AMT() throws JSONException {

        return getString(keys.txAmt);
    }

    // 사용용도코드
    public String getUSE_USAG_CD() throws JSONException {

        return getString(keys.useUsagCd);
    }

    // USE_USAG_NM
    public String getUSE_USAG_NM() throws JSONException {

        return getString(keys.useUsagNm);
    }

    // 업체명
    public String getBZAQ_NM() throws JSONException {

        return getString(keys.bzaqNm);
    }

    // 승인내역
    public String getAPPR_CONT() throws JSONException {

        return getString(keys.apprCont);
    }

    // 거래일련번호
    public String getTX_SEQ() throws JSONException {

        // UpdateTransactionRequest also sends TX_SEQ, but SaveTransactionRequest does not.
        return getString(keys.txSeq);
    }

    // 이용자명
    public String getUSER_NM() throws JSONException {

        return getString(keys.userNm);
    }

    // 사원번호
    public String getEMPL_NO() throws JSONException {

        return getString(keys.emplNo);
    }

    // 과제명
    public String getPRJT_NM() throws JSONException {

        return getString(keys.prjtNm);
    }

    // AMNY_NM
    public String getAMNY_NM() throws JSONException {

        return getString(keys.amnyNm);
    }

    // AMNY_KEY
    public String getAMNY_KEY() throws JSONException {

        return getString(keys.amnyKey);
    }

    /**
     * Twenty key names. The eleven keys that SaveTransactionRequest sets all appear here with the
     * same spelling.
     */
    private class TransactionDetailRecordKeys {
        private String stts = "STTS";
        private String inqGrp = "INQ_GRP";
        private String updAbleYn = "UPD_ABLE_YN";
        private String regSeqNo = "REG_SEQ_NO";

        private String rcptType = "RCPT_TYPE";
        private String fileUrl = "FILE_URL";
        private String trscDt = "TRSC_DT";
        private String trscTm = "TRSC_TM";
        private String trscWeek = "TRSC_WEEK";
        private String txAmt = "TX_AMT";
        private String useUsagCd = "USE_USAG_CD";
        private String useUsagNm = "USE_USAG_NM";
        private String bzaqNm = "BZAQ_NM";
        private String apprCont = "APPR_CONT";
        private String txSeq = "TX_SEQ";
        private String userNm = "USER_NM";
        private String emplNo = "EMPL_NO";
        private String amnyKey = "AMNY_KEY";
        private String amnyNm = "AMNY_NM";
        private String prjtNm = "PRJT_NM";
    }
}
