/*
 * Builds an outgoing paged query. After initSendMessage runs in the constructor, setPAGE_NO and
 * setPAGE_SZ put PAGE_NO and PAGE_SZ into params as strings.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class PagedRequest extends SendMessage {
    public static final String TXNO = "SCMS_METC_R006";

    private PagedRequestKeys keys = new PagedRequestKeys();

    public PagedRequest() {
        initSendMessage();
    }

    /**
     * Both values are strings, so a caller converts numbers first; for example, String.valueOf(2)
     * gives "2".
     */
    public void setPAGE_NO(String pageNo) {
        params.put(keys.pageNo, pageNo);
    }

    public void setPAGE_SZ(String pageSz) {
        params.put(keys.pageSz, pageSz);
    }

    private class PagedRequestKeys {
        private String pageNo = "PAGE_NO";
        private String pageSz = "PAGE_SZ";
    }
}
