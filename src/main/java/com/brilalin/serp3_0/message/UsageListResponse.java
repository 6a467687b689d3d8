/*
 * Wraps a reply that holds two nested values: REC is wrapped as a TransactionKindRecord, and
 * USE_LIST as a UsageCodeRecord.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class UsageListResponse extends SendMessage {
    private UsageListResponseKeys keys = new UsageListResponseKeys();

    public UsageListResponse(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    /**
     * Each getter builds a new wrapper from getRecord on every call, and the two keys are read
     * independently.
     */
    public TransactionKindRecord getREC() throws JSONException {
        return new TransactionKindRecord(getRecord(keys.rec));
    }

    public UsageCodeRecord getUSE_LIST() throws JSONException {
        return new UsageCodeRecord(getRecord(keys.useList));
    }

    private class UsageListResponseKeys {
        private String useList = "USE_LIST";
        private String rec = "REC";
    }
}
