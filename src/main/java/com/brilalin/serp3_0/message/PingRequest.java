/*
 * Builds an empty SCMS_MOBL_R003 message: only initSendMessage runs and no fields are added.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class PingRequest extends SendMessage {
    public static final String TXNO = "SCMS_MOBL_R003";

    public PingRequest() {
        super.initSendMessage();
    }
}
