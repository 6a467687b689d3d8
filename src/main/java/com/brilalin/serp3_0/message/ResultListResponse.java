/*
 * Wraps a reply whose REC value is handed to UserInfoResponse, so the user fields and response
 * codes are read from that nested object.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class ResultListResponse extends SendMessage {
    private ResultListResponseKeys keys = new ResultListResponseKeys();

    public ResultListResponse(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    /**
     * Builds a new UserInfoResponse on each call. A JSONException from getRecord or from the
     * constructor propagates to the caller.
     */
    public UserInfoResponse getREC() throws JSONException {
        return new UserInfoResponse(getRecord(keys.rec));
    }

    private class ResultListResponseKeys {
        private String rec = "REC";
    }
}
