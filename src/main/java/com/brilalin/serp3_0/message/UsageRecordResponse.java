/*
 * Wraps a reply and exposes its REC value as a ReceiptSummaryRecord.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class UsageRecordResponse extends SendMessage {
    private UsageRecordResponseKeys keys = new UsageRecordResponseKeys();

    public UsageRecordResponse(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    /**
     * Builds a new ReceiptSummaryRecord on each call from the result of getRecord. A JSONException
     * from either step propagates to the caller.
     */
    public ReceiptSummaryRecord getREC() throws JSONException {
        return new ReceiptSummaryRecord(super.getRecord(keys.rec));
    }

    private class UsageRecordResponseKeys {

        private String rec = "REC";
    }
}
