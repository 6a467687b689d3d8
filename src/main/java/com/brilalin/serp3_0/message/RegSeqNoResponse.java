/*
 * Wraps a received message and reads its REG_SEQ_NO field as a string through the inherited
 * getString.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class RegSeqNoResponse extends SendMessage {
    private RegSeqNoResponseKeys keys = new RegSeqNoResponseKeys();

    public RegSeqNoResponse(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    /**
     * DeleteTransactionRequest and UpdateTransactionRequest send a value under this same key name.
     */
    public String getREG_SEQ_NO() throws JSONException {
        return getString(keys.regSeqNo);
    }

    private class RegSeqNoResponseKeys {
        private String regSeqNo = "REG_SEQ_NO";
    }
}
