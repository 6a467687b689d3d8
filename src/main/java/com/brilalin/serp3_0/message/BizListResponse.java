/*
 * Reads a received list response carrying RESP_CD, RESP_MSG and a REC entry, and exposes REC as a
 * BizRecord.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class BizListResponse extends SendMessage {
    private class Keys {
        private String rec = "REC";
        private String respCd = "RESP_CD";
        private String respMsg = "RESP_MSG";
    }

    public BizListResponse(Object obj) throws JSONException {
        keys = new Keys();
        super.initRecvMessage(obj);
    }

    /**
     * Each call builds a new BizRecord from what the inherited getRecord returns for REC, so the
     * business id, name and number are then read through BizRecord's getters.
     */
    public BizRecord getREC() throws JSONException {
        return new BizRecord(getRecord(keys.rec));
    }

    public String getRESP_CD() throws JSONException {
        return getString(keys.respCd);
    }

    public String getRESP_MSG() throws JSONException {
        return getString(keys.respMsg);
    }

    private Keys keys;
}
