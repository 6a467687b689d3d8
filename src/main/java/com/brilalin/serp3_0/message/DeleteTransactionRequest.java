/*
 * Builds an outgoing message with a single REG_SEQ_NO value, placed in the inherited params map
 * after initSendMessage has set up the message.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class DeleteTransactionRequest extends SendMessage {

    public static final String TXNO = "SCMS_METC_C005";

    private DeleteTransactionKeys keys = new DeleteTransactionKeys();

    public DeleteTransactionRequest() {
        initSendMessage();
    }

    /**
     * The argument goes in unchanged, and no check is made here for null or empty values.
     */
    public void setREG_SEQ_NO(String rEG_SEQ_NO) {
        params.put(keys.regSeqNo, rEG_SEQ_NO);
    }

    private class DeleteTransactionKeys {
        private String regSeqNo = "REG_SEQ_NO";
    }
}
