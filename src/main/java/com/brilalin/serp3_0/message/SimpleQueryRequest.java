/*
 * An outgoing message with no parameters. The constructor only calls initSendMessage, and the keys
 * class holds no key names.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class SimpleQueryRequest extends SendMessage {


    public static final String TXNO = "SCMS_METC_R004";

    private SimpleQueryRequestKeys keys = new SimpleQueryRequestKeys();

    public SimpleQueryRequest() {
        initSendMessage();
    }

    private class SimpleQueryRequestKeys {

    }
}
