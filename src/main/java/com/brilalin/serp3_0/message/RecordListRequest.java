/*
 * Builds an outgoing message whose only parameter is a JSONArray, stored under REC after
 * initSendMessage runs.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONArray;

import app.res.json.comm.message.SendMessage;

public class RecordListRequest  extends SendMessage {
    public static final String TXNO = "SCMS_MOBL_R006";

    private RecordListRequestKeys keys = new RecordListRequestKeys();

    public RecordListRequest() {
        initSendMessage();
    }

    /**
     * Takes a JSONArray rather than a String, so the caller builds the entries before calling.
     */
    public void setREC(JSONArray rEC) {
        params.put(keys.rec, rEC);
    }

    private class RecordListRequestKeys {
        private String rec = "REC";
    }

}
