/*
 * Builds the SCMS_MOBL_C001-style agreement message with code SCMS_METC_C001 from five flag
 * fields. Each one-line setter puts its String as given into the inherited json object, and the
 * constructor creates the key table and calls initSendMessage before any setter is used.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class AgreementRequest extends SendMessage {
    private class Keys {
        private String bzaqYn = "BZAQ_YN";
        private String amtYn = "AMT_YN";
        private String trscDtmYn = "TRSC_DTM_YN";
        private String useUsagYn = "USE_USAG_YN";
        private String userYn = "USER_YN";
    }

    public static final String TXNO = "SCMS_METC_C001";

    private Keys keys;

    public AgreementRequest() {
        keys = new Keys();
        super.initSendMessage();
    }

    public void setBZAQ_YN(String bzaq_yn) { json.put(keys.bzaqYn, bzaq_yn); }
    public void setAMT_YN(String amt_yn) { json.put(keys.amtYn, amt_yn); }
    public void setTRSC_DTM_YN(String trsc_dtm_yn) { json.put(keys.trscDtmYn, trsc_dtm_yn); }
    public void setUSE_USAG_YN(String use_usag_yn) { json.put(keys.useUsagYn, use_usag_yn); }
    public void setUSER_YN(String user_yn) { json.put(keys.userYn, user_yn); }
}
