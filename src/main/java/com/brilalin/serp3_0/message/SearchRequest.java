/*
 * Builds an outgoing search with one SCH_WORD parameter, set after initSendMessage runs in the
 * constructor.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class SearchRequest extends SendMessage {
    /**
     * Differs from KeywordSearchRequest only in this code; the parameter key is the same.
     */
    public static final String TXNO = "SCMS_METC_R005";

    private SearchRequestKeys keys = new SearchRequestKeys();

    public SearchRequest() {
        initSendMessage();
    }

    public void setSCH_WORD(String schWord) {
        params.put(keys.schWord, schWord);
    }


    private class SearchRequestKeys {
        private String schWord = "SCH_WORD";
    }

}
