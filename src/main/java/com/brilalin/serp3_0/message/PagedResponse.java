/*
 * Wraps a paged reply. PAGE_NO, PAGE_SZ and CTNU_YN come back as strings through the inherited
 * getString. The REC value is handed to a new TransactionDetailRecord.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class PagedResponse extends SendMessage {
    private PagedResponseKeys keys = new PagedResponseKeys();

    public PagedResponse(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    public String getPAGE_NO() throws JSONException {

        return getString(keys.pageNo);
    }

    public String getPAGE_SZ() throws JSONException {

        return getString(keys.pageSz);
    }

    public String getCTNU_YN() throws JSONException {

        return getString(keys.ctnuYn);
    }

    /**
     * Builds a new TransactionDetailRecord on every call, so two calls give two separate wrappers.
     * A JSONException from getRecord or from the record constructor propagates to the caller.
     */
    public TransactionDetailRecord getREC() throws JSONException {
        return new TransactionDetailRecord(super.getRecord(keys.rec));
    }

    private class PagedResponseKeys {
        private String pageNo = "PAGE_NO";
        private String pageSz = "PAGE_SZ";
        private String ctnuYn = "CTNU_YN";

        private String rec = "REC";
    }
}
