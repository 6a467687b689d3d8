/*
 * Builds an outgoing message with a single REG_SEQ_NO parameter, set by setREG_SEQ_NO after
 * initSendMessage runs in the constructor.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class RegSeqNoDeleteRequest extends SendMessage {
    public static final String TXNO = "SCMS_METC_R011";

    private RegSeqNoDeleteRequestKeys keys = new RegSeqNoDeleteRequestKeys();

    public RegSeqNoDeleteRequest() {
        initSendMessage();
    }

    /**
     * The key is written inline here instead of being taken from the keys object, which declares
     * no fields.
     */
    public void setREG_SEQ_NO(String regSeqNo) {
        params.put("REG_SEQ_NO", regSeqNo);
    }


    private static class RegSeqNoDeleteRequestKeys {
    }
}
