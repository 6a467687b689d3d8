/*
 * Reads SEND_DTM and TRNS_SEQ_NO from a received object as Strings. These are the same keys that
 * ProcResultRequest and SettlementReportRequest write, so the values can be passed straight to
 * their setters.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class SendSeqResponse extends SendMessage {
    private class Keys {
        private String sendDtm = "SEND_DTM";
        private String trnsSeqNo = "TRNS_SEQ_NO";
    }

    public SendSeqResponse(Object obj) throws JSONException {
        keys = new Keys();
        super.initRecvMessage(obj);
    }

    public String getSEND_DTM() throws JSONException {
        return getString(keys.sendDtm);
    }

    public String getTRNS_SEQ_NO() throws JSONException {
        return getString(keys.trnsSeqNo);
    }

    private Keys keys;
}
