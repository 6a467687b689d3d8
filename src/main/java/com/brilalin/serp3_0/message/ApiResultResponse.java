/*
 * Wraps a received object passed to initRecvMessage and reads RESP_CD, RESP_MSG and API_SEQ_NO
 * from it as Strings through the inherited getString, which may throw JSONException.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class ApiResultResponse extends SendMessage {
    private class Keys {
        private String respCd = "RESP_CD";
        private String respMsg = "RESP_MSG";
        private String apiSeqNo = "API_SEQ_NO";
    }

    /**
     * keys is assigned here because every getter dereferences it; the field is declared at the end
     * of the class without an initializer.
     */
    public ApiResultResponse(Object obj) throws JSONException {
        keys = new Keys();
        super.initRecvMessage(obj);
    }

    public String getRESP_CD() throws JSONException {
        return getString(keys.respCd);
    }

    public String getRESP_MSG() throws JSONException {
        return getString(keys.respMsg);
    }

    public String getAPI_SEQ_NO() throws JSONException {
        return getString(keys.apiSeqNo);
    }

    private Keys keys;
}
