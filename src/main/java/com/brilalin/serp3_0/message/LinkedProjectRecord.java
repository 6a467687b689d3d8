/*
 * Reads one entry from the REC value of a SearchResultResponse. The constructor hands the raw
 * object to initRecvMessage. Seven getters each return one string field by fixed key through the
 * inherited getString. There are no setters.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class LinkedProjectRecord extends SendMessage {



    private LinkedProjectRecordKeys keys = new LinkedProjectRecordKeys();

    public LinkedProjectRecord(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    public String getAMNY_KEY() throws JSONException {

        return getString(keys.amnyKey);
    }

    public String getAMNY_NM() throws JSONException {

        return getString(keys.amnyNm);
    }

    public String getLINK_EMPL_KEY() throws JSONException {

        return getString(keys.linkEmplKey);
    }

    public String getLINK_EMPL_NM() throws JSONException {

        return getString(keys.linkEmplNm);
    }

    public String getPRJT_NO() throws JSONException {

        return getString(keys.prjtNo);
    }

    public String getPRJT_NM() throws JSONException {

        return getString(keys.prjtNm);
    }

    /**
     * AccountRecord reads its own field under this same ACTV_STTS key.
     */
    public String getACTV_STTS() throws JSONException {

        return getString(keys.actvStts);
    }

    /**
     * Key names, kept in one inner object that is created for each record before the constructor
     * body runs.
     */
    private class LinkedProjectRecordKeys {
        private String amnyKey = "AMNY_KEY";
        private String amnyNm = "AMNY_NM";
        private String linkEmplKey = "LINK_EMPL_KEY";
        private String linkEmplNm = "LINK_EMPL_NM";
        private String prjtNo = "PRJT_NO";
        private String prjtNm = "PRJT_NM";
        private String actvStts = "ACTV_STTS";
    }

}
