/*
 * Reads user fields and a response code pair from a received message, with each getter returning
 * one string by key through the inherited getString. It serves both as a direct reply wrapper and
 * as the REC entry of ResultListResponse.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class UserInfoResponse extends SendMessage {
    private UserInfoResponseKeys keys = new UserInfoResponseKeys();

    public UserInfoResponse(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    public String getUSER_ID() throws JSONException {

        return getString(keys.userId);
    }

    public String getUSE_INTT_ID() throws JSONException {

        return getString(keys.useInttId);
    }

    /**
     * AccountRecord also reads this BIZ_NM key.
     */
    public String getBIZ_NM() throws JSONException {

        return getString(keys.bizNm);
    }

    public String getBIZ_NO() throws JSONException {

        return getString(keys.bizNo);
    }

    /**
     * RESP_CD and RESP_MSG use the same keys as ResultResponse, so code that checks only these two
     * can read them from either type.
     */
    public String getRESP_CD() throws JSONException {

        return getString(keys.respCd);
    }

    public String getRESP_MSG() throws JSONException {

        return getString(keys.respMsg);
    }

    private class UserInfoResponseKeys {
        private String userId = "USER_ID";
        private String useInttId = "USE_INTT_ID";
        private String bizNm = "BIZ_NM";
        private String bizNo = "BIZ_NO";
        private String respCd = "RESP_CD";
        private String respMsg = "RESP_MSG";
    }
}
