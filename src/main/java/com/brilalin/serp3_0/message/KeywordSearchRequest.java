/*
 * Builds an outgoing keyword query. Its single parameter, SCH_WORD, is set through setSCH_WORD
 * after initSendMessage runs in the constructor.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class KeywordSearchRequest extends SendMessage {
    public static final String TXNO = "SCMS_METC_R010";

    private KeywordSearchRequestKeys keys = new KeywordSearchRequestKeys();

    public KeywordSearchRequest() {
        initSendMessage();
    }

    /**
     * SearchRequest uses the same key, so only TXNO tells the two apart.
     */
    public void setSCH_WORD(String schWord) {
        params.put(keys.schWord, schWord);
    }


    private class KeywordSearchRequestKeys {
        private String schWord = "SCH_WORD";
    }
}
