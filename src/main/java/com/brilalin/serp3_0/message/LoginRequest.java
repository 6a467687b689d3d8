/*
 * Builds the SCMS_MOBL_R002 login message from BIZ_NO, USER_ID and PWD set by the caller, plus an
 * APP_ID filled in by the constructor.
 */
package com.brilalin.serp3_0.message;

import com.brilalin.serp3_0.config.AppConfig;

import app.res.json.comm.message.SendMessage;

public class LoginRequest extends SendMessage {
    private class Keys {
        private String bizNo = "BIZ_NO";
        private String userId = "USER_ID";
        private String pwd = "PWD";
        private String appId = "APP_ID";
    }

    public static final String TXNO = "SCMS_MOBL_R002";

    private Keys keys;

    public LoginRequest() {
        keys = new Keys();
        super.initSendMessage();

        // Runs after keys and initSendMessage are in place, so the default AppConfig.APP_ID goes
        // into the new message and callers need to supply only the other three fields.
        setAPP_ID(AppConfig.APP_ID);
    }

    public void setBIZ_NO(String biz_no) {
        json.put(keys.bizNo, biz_no);
    }

    public void setUSER_ID(String user_id) {
        json.put(keys.userId, user_id);
    }

    public void setPWD(String pwd) {
        json.put(keys.pwd, pwd);
    }

    public void setAPP_ID(String appId) {
        json.put(keys.appId, appId);
    }
}
