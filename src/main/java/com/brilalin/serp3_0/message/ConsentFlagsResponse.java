/*
 * Wraps a received message with five flag fields and lets callers both read and overwrite each
 * one. A getter reads through the inherited getString, and its paired setter writes through the
 * inherited setString with the same key, so each pair always addresses one field.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class ConsentFlagsResponse extends SendMessage {

    private ConsentFlagsKeys keys = new ConsentFlagsKeys();

    public ConsentFlagsResponse(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    public String getBZAQ_YN() throws JSONException {
        return getString(keys.bzaqYn);
    }

    /**
     * Takes the new value as a String and writes it under the same BZAQ_YN key the getter reads.
     * Any JSONException from setString propagates to the caller.
     */
    public void setBZAQ_YN(String mode) throws JSONException {
        setString(keys.bzaqYn, mode);
    }

    public String getAMT_YN() throws JSONException {
        return getString(keys.amtYn);
    }

    public void setAMT_YN(String mode) throws JSONException {
        setString(keys.amtYn, mode);
    }

    public String getTRSC_DTM_YN() throws JSONException {
        return getString(keys.trscDtmYn);
    }

    public void setTRSC_DTM_YN(String mode) throws JSONException {
        setString(keys.trscDtmYn, mode);
    }

    public String getUSE_USAG_YN() throws JSONException {
        return getString(keys.useUsagYn);
    }

    public void setUSE_USAG_YN(String mode) throws JSONException {
        setString(keys.useUsagYn, mode);
    }

    public String getUSER_YN() throws JSONException {
        return getString(keys.userYn);
    }

    public void setUSER_YN(String mode) throws JSONException {
        setString(keys.userYn, mode);
    }

    /**
     * Shared by each getter and setter pair, so a key name cannot drift between the read and the
     * write.
     */
    private class ConsentFlagsKeys {
        private String bzaqYn = "BZAQ_YN";
        private String amtYn = "AMT_YN";
        private String trscDtmYn = "TRSC_DTM_YN";
        private String useUsagYn = "USE_USAG_YN";
        private String userYn = "USER_YN";
    }
}
