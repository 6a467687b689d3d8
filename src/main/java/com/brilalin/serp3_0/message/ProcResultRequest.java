/*
 * Builds the SCMS_FNTR_C005 message that reports a processing status, result code and result text
 * for one transmission identified by SEND_DTM and TRNS_SEQ_NO. Those two keys are the same strings
 * that SendSeqResponse reads and SettlementReportRequest writes, so values can be passed between
 * them.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class ProcResultRequest extends SendMessage {
    private class Keys {
        private String sendDtm = "SEND_DTM";
        private String trnsSeqNo = "TRNS_SEQ_NO";
        private String procStts = "PROC_STTS";
        private String procRsltCd = "PROC_RSLT_CD";
        private String procRsltCtt = "PROC_RSLT_CTT";
    }

    public static final String TXNO = "SCMS_FNTR_C005";

    private Keys keys;

    public ProcResultRequest() {
        keys = new Keys();
        super.initSendMessage();
    }

    public void setSEND_DTM(String send_dtm) {
        json.put(keys.sendDtm, send_dtm);
    }

    public void setTRNS_SEQ_NO(String trns_seq_no) {
        json.put(keys.trnsSeqNo, trns_seq_no);
    }

    public void setPROC_STTS(String proc_stts) {
        json.put(keys.procStts, proc_stts);
    }

    public void setPROC_RSLT_CD(String proc_rslt_cd) {
        json.put(keys.procRsltCd, proc_rslt_cd);
    }

    public void setPROC_RSLT_CTT(String proc_rslt_ctt) {
        json.put(keys.procRsltCtt, proc_rslt_ctt);
    }
}
