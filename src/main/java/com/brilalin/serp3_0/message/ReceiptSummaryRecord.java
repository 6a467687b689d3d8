/*
 * Reads one entry from the REC value of a UsageRecordResponse. It exposes RCV_DT, SALE_AMT,
 * SUSP_AMT and RCV_AMT as strings through the inherited getString.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class ReceiptSummaryRecord extends SendMessage {
    private ReceiptSummaryRecordKeys keys = new ReceiptSummaryRecordKeys();

    public ReceiptSummaryRecord(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    public String getRCV_DT() throws JSONException {

        return getString(keys.rcvDt);
    }

    /**
     * Amounts come back as strings, not numbers, so a caller that adds them must parse them first;
     * for example, Long.parseLong("1500") gives 1500.
     */
    public String getSALE_AMT() throws JSONException {

        return getString(keys.saleAmt);
    }

    public String getSUSP_AMT() throws JSONException {

        return getString(keys.suspAmt);
    }

    public String getRCV_AMT() throws JSONException {

        return getString(keys.rcvAmt);
    }

    /**
     * Keys used by the four getters.
     */
    private class ReceiptSummaryRecordKeys {
        private String rcvDt = "RCV_DT";
        private String saleAmt = "SALE_AMT";
        private String suspAmt = "SUSP_AMT";
        private String rcvAmt = "RCV_AMT";
    }
}
