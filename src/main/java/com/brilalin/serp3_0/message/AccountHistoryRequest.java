/*
 * Builds the outgoing account-history message for transaction code SCMS_MOBL_C002. Each value goes
 * into the inherited json object under its key string from Keys. The constructor runs first: it
 * creates keys and calls initSendMessage, and after that the setters can be called in any order.
 * Every value is a String except REC, which takes a JSONArray of rows. Only BANK_CD and ACCT_NO
 * can be read back.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONArray;

import app.res.json.comm.message.SendMessage;

public class AccountHistoryRequest extends SendMessage {
    /**
     * Each field holds the exact key written into the message. Renaming a field affects only this
     * class, but changing a string changes what the receiver sees.
     */
    private class Keys {
        private String bankCd = "BANK_CD";
        private String acctNo = "ACCT_NO";
        private String successYn = "SUCCESS_YN";
        private String coltDv = "COLT_DV";
        private String acctHisFstInqDt = "ACCT_HIS_FST_INQ_DT";
        private String acctHisLstInqDt = "ACCT_HIS_LST_INQ_DT";
        private String acctHisInqStts = "ACCT_HIS_INQ_STTS";
        private String acctHisInqMsg = "ACCT_HIS_INQ_MSG";
        private String otptGb = "OTPT_GB";
        private String recCnt = "REC_CNT";
        private String rec = "REC";
        private String apiSeqNo = "API_SEQ_NO";
        private String lstTranYn = "LST_TRAN_YN";
    }

    /**
     * Public code naming this transaction; nothing in this class reads it.
     */
    public static final String TXNO = "SCMS_MOBL_C002";

    private Keys keys;

    public AccountHistoryRequest() {
        keys = new Keys();
        super.initSendMessage();
    }

    public void setBANK_CD(String bank_cd) {
        json.put(keys.bankCd, bank_cd);
    }

    /**
     * Returns toString of whatever is stored, so it gives back the value setBANK_CD put; it has no
     * default if the setter was never called.
     */
    public String getBANK_CD() {
        return json.get(keys.bankCd).toString();
    }

    public void setACCT_NO(String acct_no) {
        json.put(keys.acctNo, acct_no);
    }

    public String getACCT_NO() {
        return json.get(keys.acctNo).toString();
    }

    public void setSUCCESS_YN(String success_yn) {
        json.put(keys.successYn, success_yn);
    }

    public void setCOLT_DV(String colt_dv) {
        json.put(keys.coltDv, colt_dv);
    }

    public void setACCT_HIS_FST_INQ_DT(String acct_his_fst_inq_dt) {
        json.put(keys.acctHisFstInqDt, acct_his_fst_inq_dt);
    }

    public void setACCT_HIS_LST_INQ_DT(String acct_his_lst_inq_dt) {
        json.put(keys.acctHisLstInqDt, acct_his_lst_inq_dt);
    }

    public void setACCT_HIS_INQ_STTS(String acct_his_inq_stts) {
        json.put(keys.acctHisInqStts, acct_his_inq_stts);
    }

    public void setACCT_HIS_INQ_MSG(String acct_his_inq_msg) {
        json.put(keys.acctHisInqMsg, acct_his_inq_msg);
    }

    public void setOTPT_GB(String otpt_gb) {
        json.put(keys.otptGb, otpt_gb);
    }

    /**
     * REC_CNT is put exactly as passed; it is not computed from the array given to setREC.
     */
    public void setREC_CNT(String rec_cnt) {
        json.put(keys.recCnt, rec_cnt);
    }

    public void setREC(JSONArray rec) {
        json.put(keys.rec, rec);
    }

    public void setAPI_SEQ_NO(String api_seq_no) {
        json.put(keys.apiSeqNo, api_seq_no);
    }

    public void setLST_TRAN_YN(String lst_tran_yn) {
        json.put(keys.lstTranYn, lst_tran_yn);
    }
}
