/*
 * Builds the SCMS_MOBL_C001 message that registers a device for push. It carries the push server
 * kind, push id, model, OS, company and device ids, a remark, GUBN and AFTER_PUSH_ID, each put as
 * a String. Unlike the other messages here, its keys start with "_" and its setters use lower-case
 * names.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class PushRegisterRequest extends SendMessage {
    /**
     * The strings are sent exactly as written, including the spelling of the company-id key;
     * changing one changes the field the receiver gets.
     */
    private class Keys {
        private String pushServerKind = "_PUSHSERVER_KIND";
        private String pushId = "_PUSH_ID";
        private String modelName = "_MODEL_NAME";
        private String os = "_OS";
        private String companyId = "_COMPAANY_ID";
        private String deviceId = "_DEVICE_ID";
        private String remark = "_REMARK";
        private String gubn = "_GUBN";
        private String afterPushId = "_AFTER_PUSH_ID";
    }

    public static final String TXNO = "SCMS_MOBL_C001";

    private Keys keys;

    public PushRegisterRequest() {
        keys = new Keys();
        super.initSendMessage();
    }

    public void set_pushserver_kind(String pushserver_kind) {
        json.put(keys.pushServerKind, pushserver_kind);
    }

    public void set_push_id(String push_id) {
        json.put(keys.pushId, push_id);
    }

    public void set_model_name(String model_name) {
        json.put(keys.modelName, model_name);
    }

    public void set_os(String os) {
        json.put(keys.os, os);
    }

    public void set_company_id(String company_id) {
        json.put(keys.companyId, company_id);
    }

    public void set_device_id(String device_id) {
        json.put(keys.deviceId, device_id);
    }

    public void set_remark(String remark) {
        json.put(keys.remark, remark);
    }

    public void set_gubn(String gubn) {
        json.put(keys.gubn, gubn);
    }

    public void set_after_push_id(String after_push_id) {
        json.put(keys.afterPushId, after_push_id);
    }
}
