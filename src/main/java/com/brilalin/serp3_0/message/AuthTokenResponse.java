/*
 * Wraps a received message and exposes six string fields. Each field is read through the inherited
 * getString, using a key held in AuthTokenResponseKeys.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class AuthTokenResponse extends SendMessage {
    private AuthTokenResponseKeys keys = new AuthTokenResponseKeys();

    public AuthTokenResponse(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    public String getAPP_ID() throws JSONException {

        return getString(keys.appId);
    }

    public String getUSER_KEY() throws JSONException {

        return getString(keys.userKey);
    }

    public String getTOKEN() throws JSONException {

        return getString(keys.token);
    }

    public String getUSER_INFO() throws JSONException {

        return getString(keys.userInfo);
    }

    /**
     * This class is declared between the getters, but field order has no effect, because each
     * getter reads only the one key it names. RESP_CD and RESP_MSG are spelled as in
     * ResultResponse and UserInfoResponse.
     */
    private class AuthTokenResponseKeys {
        private String appId = "APP_ID";
        private String userKey = "USER_KEY";
        private String token = "TOKEN";
        private String userInfo = "USER_INFO";
        private String respCd = "RESP_CD";
        private String respMsg = "RESP_MSG";
    }

    public String getRESP_CD() throws JSONException {

        return getString(keys.respCd);
    }

    public String getRESP_MSG() throws JSONException {

        return getString(keys.respMsg);
    }

}
