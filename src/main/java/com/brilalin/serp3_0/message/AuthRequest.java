/*
 * Builds the SCMS_MOBL_R001 message holding USER_ID and PWD. Each is put as given into the
 * inherited json object once the constructor has created keys and called initSendMessage.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class AuthRequest extends SendMessage {
    private class Keys {
        private String userId = "USER_ID";
        private String pwd = "PWD";
    }

    public static final String TXNO = "SCMS_MOBL_R001";

    private Keys keys;

    public AuthRequest() {
        keys = new Keys();
        super.initSendMessage();
    }

    public void setUSER_ID(String user_id) {
        json.put(keys.userId, user_id);
    }

    public void setPWD(String pwd) {
        json.put(keys.pwd, pwd);
    }
}
