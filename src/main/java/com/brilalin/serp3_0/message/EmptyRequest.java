/*
 * An outgoing message with no parameters: the constructor only calls initSendMessage.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class EmptyRequest extends SendMessage {
    public static final String TXNO = "SCMS_MOBL_R009";

    public EmptyRequest() {
        initSendMessage();
    }
}
