/*
 * Wraps one business entry, as produced by BizListResponse.getREC, and returns its USE_INTT_ID,
 * BIZ_NM and BIZ_NO as Strings through the inherited getString.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class BizRecord extends SendMessage {
    private class Keys {
        private String useInttId = "USE_INTT_ID";
        private String bizNm = "BIZ_NM";
        private String bizNo = "BIZ_NO";
    }

    /**
     * Takes the object as given; BizListResponse passes it the result of getRecord.
     */
    public BizRecord(Object obj) throws JSONException {
        keys = new Keys();
        super.initRecvMessage(obj);
    }

    public String getUSE_INTT_ID() throws JSONException {
        return getString(keys.useInttId);
    }

    public String getBIZ_NM() throws JSONException {
        return getString(keys.bizNm);
    }

    public String getBIZ_NO() throws JSONException {
        return getString(keys.bizNo);
    }

    private Keys keys;
}
