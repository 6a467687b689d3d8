/*
 * Builds an outgoing message with one parameter, INQ_YM, set through setINQ_YM once
 * initSendMessage has prepared the message in the constructor.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class MonthlyInquiryRequest extends SendMessage {
    public static final String TXNO = "SCMS_MOBL_R008";

    private MonthlyInquiryRequestKeys keys = new MonthlyInquiryRequestKeys();

    public MonthlyInquiryRequest() {
        initSendMessage();
    }

    /**
     * No format check happens here; the string goes into params as given.
     */
    public void setINQ_YM(String iNQ_YM) {
        params.put(keys.inqYm, iNQ_YM);
    }

    private class MonthlyInquiryRequestKeys {
        private String inqYm = "INQ_YM";
    }
}
