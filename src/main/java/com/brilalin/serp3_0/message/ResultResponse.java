/*
 * Wraps a received message and reads two fields, RESP_CD and RESP_MSG, as strings through the
 * inherited getString.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class ResultResponse extends SendMessage {
    private ResultResponseKeys keys = new ResultResponseKeys();

    public ResultResponse(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    /**
     * AuthTokenResponse and UserInfoResponse use the same key names and read them alongside their
     * other fields.
     */
    public String getRESP_CD() throws JSONException {

        return getString(keys.respCd);
    }

    public String getRESP_MSG() throws JSONException {

        return getString(keys.respMsg);
    }

    private class ResultResponseKeys {
        private String respCd = "RESP_CD";
        private String respMsg = "RESP_MSG";
    }
}
