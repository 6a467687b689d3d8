/*
 * Reads one entry from the REC value of a UsageListResponse. It gives TRAN_KIND_CD and
 * TRAN_KIND_NM as strings through the inherited getString.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class TransactionKindRecord extends SendMessage {
    private TransactionKindRecordKeys keys = new TransactionKindRecordKeys();

    public TransactionKindRecord(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

//  거래종류 코드
    public String getTRAN_KIND_CD() throws JSONException {

        return getString(keys.tranKindCd);
    }

//  거래종류 명칭
    public String getTRAN_KIND_NM() throws JSONException {

        return getString(keys.tranKindNm);
    }

    /**
     * Key names for the two getters, created with each record before the constructor body runs.
     */
    private class TransactionKindRecordKeys {
        private String tranKindCd = "TRAN_KIND_CD";
        private String tranKindNm = "TRAN_KIND_NM";
    }
}
