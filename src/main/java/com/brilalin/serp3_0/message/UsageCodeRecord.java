/*
 * Reads one entry from the USE_LIST value of a UsageListResponse. It gives USE_USAG_CD and
 * USE_USAG_NM as strings through the inherited getString.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class UsageCodeRecord extends SendMessage {
    private UsageCodeRecordKeys keys = new UsageCodeRecordKeys();

    public UsageCodeRecord(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    /**
     * USE_USAG_CD is also the key that SaveTransactionRequest and UpdateTransactionRequest send.
     */
    public String getUSE_USAG_CD() throws JSONException {

        return getString(keys.useUsagCd);
    }

    public String getUSE_USAG_NM() throws JSONException {

        return getString(keys.useUsagNm);
    }

    private class UsageCodeRecordKeys {
        private String useUsagCd = "USE_USAG_CD";
        private String useUsagNm = "USE_USAG_NM";
    }
}
