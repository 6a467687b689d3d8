/*
 * Wraps a list reply. REC_CNT is read as a string, and the REC value is wrapped in an
 * AccountRecord.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class RecordListResponse extends SendMessage {
    private RecordListResponseKeys keys = new RecordListResponseKeys();

    public RecordListResponse(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    public String getREC_CNT() throws JSONException {
        return getString(keys.recCnt);
    }

    /**
     * Returns a new AccountRecord on each call. A JSONException from getRecord or from the
     * AccountRecord constructor propagates to the caller.
     */
    public AccountRecord getREC() throws JSONException {
        return new AccountRecord(getRecord(keys.rec));
    }

    private class RecordListResponseKeys {
        private String recCnt = "REC_CNT";
        private String rec = "REC";
    }
}
