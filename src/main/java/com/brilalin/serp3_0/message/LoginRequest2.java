/*
 * Builds an outgoing message with two parameters, USER_ID and PWD. Each setter puts its value into
 * the inherited params map after the constructor's initSendMessage call.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class LoginRequest2 extends SendMessage {
    public static final String TXNO = "SCMS_MOBL_R007";

    private LoginRequestKeys keys = new LoginRequestKeys();

    public LoginRequest2() {
        initSendMessage();
    }

    public void setUSER_ID(String uSER_ID) {
        params.put(keys.userId, uSER_ID);
    }

    /**
     * The argument is stored as passed, with no change made in this class.
     */
    public void setPWD(String pWD) {
        params.put(keys.pwd, pWD);
    }

    private class LoginRequestKeys {
        private String userId = "USER_ID";
        private String pwd = "PWD";
    }
}
