/*
 * Wraps a search reply and exposes its REC value as a LinkedProjectRecord.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class SearchResultResponse extends SendMessage {
    private SearchResultResponseKeys keys = new SearchResultResponseKeys();

    public SearchResultResponse(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    /**
     * Each call wraps the result of getRecord in a new LinkedProjectRecord. Any JSONException
     * propagates to the caller.
     */
    public LinkedProjectRecord getREC() throws JSONException {
        return new LinkedProjectRecord(super.getRecord(keys.rec));
    }

    private class SearchResultResponseKeys {
        private String rec = "REC";
    }
}
