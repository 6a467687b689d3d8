/*
 * Builds the SCMS_FNTR_C002 settlement report. It carries a header identifying the transmission by
 * SEND_DTM and TRNS_SEQ_NO, and summary counts and amounts split into registered, normal, error
 * and other. It also carries the settlement type, date and time, and a REC array of rows. Each
 * setter puts its argument under the matching key in the inherited json object, after the
 * constructor has created keys and called initSendMessage. All counts and amounts are taken as
 * Strings, so the class does no arithmetic.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONArray;

import app.res.json.comm.message.SendMessage;

public class SettlementReportRequest extends SendMessage {
    private class Keys {
        private String regGb = "REG_GB";
        private String sendDtm = "SEND_DTM";
        private String trnsSeqNo = "TRNS_SEQ_NO";
        private String trscKind = "TRSC_KIND";
        private String regiCnt = "REGI_CNT";
        private String regiAmt = "REGI_AMT";
        private String norCnt = "NOR_CNT";
        private String norAmt = "NOR_AMT";
        private String errCnt = "ERR_CNT";
        private String errAmt = "ERR_AMT";
        private String etcCnt = "ETC_CNT";
        private String etcAmt = "ETC_AMT";
        private String procStts = "PROC_STTS";
        private String tranSetDv = "TRAN_SET_DV";
        private String tranSetDt = "TRAN_SET_DT";
        private String tranSetTm = "TRAN_SET_TM";
        private String titl = "TITL";
        private String sumInfo = "SUM_INFO";
        private String bankTrscSeqNo = "BANK_TRSC_SEQ_NO";
        private String trscChnlCd = "TRSC_CHNL_CD";
        private String rec = "REC";
    }

    public static final String TXNO = "SCMS_FNTR_C002";

    private Keys keys;

    public SettlementReportRequest() {
        keys = new Keys();
        super.initSendMessage();
    }

    public void setREG_GB(String reg_gb) {
        json.put(keys.regGb, reg_gb);
    }

    /**
     * Same key as SendSeqResponse.getSEND_DTM, so a value obtained there can be copied in
     * directly.
     */
    public void setSEND_DTM(String send_dtm) {
        json.put(keys.sendDtm, send_dtm);
    }

    public void setTRNS_SEQ_NO(String trns_seq_no) {
        json.put(keys.trnsSeqNo, trns_seq_no);
    }

    public void setTRSC_KIND(String trsc_kind) {
        json.put(keys.trscKind, trsc_kind);
    }

    /**
     * Each count and amount is put on its own. Nothing here checks that NOR_CNT, ERR_CNT and
     * ETC_CNT add up to REGI_CNT, or that the amounts add up to REGI_AMT; the values go out
     * exactly as the caller computed them.
     */
    public void setREGI_CNT(String regi_cnt) {
        json.put(keys.regiCnt, regi_cnt);
    }

    public void setREGI_AMT(String regi_amt) {
        json.put(keys.regiAmt, regi_amt);
    }

    public void setNOR_CNT(String nor_cnt) {
        json.put(keys.norCnt, nor_cnt);
    }

    public void setNOR_AMT(String nor_amt) {
        json.put(keys.norAmt, nor_amt);
    }

    public void setERR_CNT(String err_cnt) {
        json.put(keys.errCnt, err_cnt);
    }

    public void setERR_AMT(String err_amt) {
        json.put(keys.errAmt, err_amt);
    }

    public void setETC_CNT(String etc_cnt) {
        json.put(keys.etcCnt, etc_cnt);
    }

    public void setETC_AMT(String etc_amt) {
        json.put(keys.etcAmt, etc_amt);
    }

    public void setPROC_STTS(String proc_stts) {
        json.put(keys.procStts, proc_stts);
    }

    public void setTRAN_SET_DV(String tran_set_dv) {
        json.put(keys.tranSetDv, tran_set_dv);
    }

    public void setTRAN_SET_DT(String tran_set_dt) {
        json.put(keys.tranSetDt, tran_set_dt);
    }

    public void setTRAN_SET_TM(String tran_set_tm) {
        json.put(keys.tranSetTm, tran_set_tm);
    }

    public void setTITL(String titl) {
        json.put(keys.titl, titl);
    }

    public void setSUM_INFO(String sum_info) {
        json.put(keys.sumInfo, sum_info);
    }

    public void setBANK_TRSC_SEQ_NO(String bank_trsc_seq_no) {
        json.put(keys.bankTrscSeqNo, bank_trsc_seq_no);
    }

    public void setTRSC_CHNL_CD(String trsc_chnl_cd) {
        json.put(keys.trscChnlCd, trsc_chnl_cd);
    }

    /**
     * The array is put as passed. Its row count is not written to any count field here, and the
     * row layout is whatever the caller builds.
     */
    public void setREC(JSONArray rec) {
        json.put(keys.rec, rec);
    }
}
