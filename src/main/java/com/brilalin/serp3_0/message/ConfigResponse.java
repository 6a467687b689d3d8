/*
 * Reads app configuration from a received object: service availability, current and minimum
 * program versions, notice and update actions, store and site addresses, session time, locale and
 * the two bank lists. Four getters convert their value to a boolean; the rest return the stored
 * String. Keys carry a "c_" or "_" prefix and must match the sender exactly, including case.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class ConfigResponse extends SendMessage {
    private class Keys {
        private String availableService = "c_available_service";
        private String programVer = "c_program_ver";
        private String minimumVer = "c_minimum_ver";
        private String actYn = "c_act_yn";
        private String act = "c_act";
        private String actClose = "c_act_close";
        private String updateClose = "c_update_close";
        private String updateAct = "c_update_act";
        private String appstoreUrl = "c_appstore_url";
        private String sessionTime = "c_session_time";
        private String masterId = "_master_id";
        private String locale = "_locale";
        private String siteUrl = "c_site_url";
        private String bizBankList = "_biz_bank_list";
        private String prvBankList = "_prv_bank_list";
    }

    public ConfigResponse(Object obj) throws JSONException {
        keys = new Keys();
        super.initRecvMessage(obj);
    }

    /**
     * An empty value returns false. Otherwise Boolean.parseBoolean gives true only for "true" in
     * any letter case, so "TRUE" gives true while "Y" or "1" gives false.
     */
    public boolean getC_AVAILABLE_SERVICE() throws JSONException {
        String str = getString(keys.availableService);
        if (str.equals("")) {
            return false;
        }

        return Boolean.parseBoolean(str);
    }

    public String getC_PROGRAM_VER() throws JSONException {
        return getString(keys.programVer);
    }

    /**
     * Returned as a String, so comparing it with getC_PROGRAM_VER is left to the caller; plain
     * string comparison would rank "1.10" below "1.9".
     */
    public String getC_MIN_VER() throws JSONException {
        return getString(keys.minimumVer);
    }

    /**
     * Same conversion as getC_AVAILABLE_SERVICE: only "true", ignoring case, gives true; so do
     * getC_ACT_CLOSE and getC_UPDATE_CLOSE.
     */
    public boolean getC_ACT_YN() throws JSONException {
        String str = getString(keys.actYn);
        if (str.equals("")) {
            return false;
        }

        return Boolean.parseBoolean(str);
    }

    public String getC_ACT() throws JSONException {
        return getString(keys.act);
    }

    public boolean getC_ACT_CLOSE() throws JSONException {
        String str = getString(keys.actClose);
        if (str.equals("")) {
            return false;
        }

        return Boolean.parseBoolean(str);
    }

    public boolean getC_UPDATE_CLOSE() throws JSONException {
        String str = getString(keys.updateClose);
        if (str.equals("")) {
            return false;
        }

        return Boolean.parseBoolean(str);
    }

    public String getC_UPDATE_ACT() throws JSONException {
        return getString(keys.updateAct);
    }

    public String getC_APPSTORE_URL() throws JSONException {
        return getString(keys.appstoreUrl);
    }

    /**
     * Session time comes back as text, not a number, so a caller needing a duration must parse it.
     */
    public String getC_SESSION_TIME() throws JSONException {
        return getString(keys.sessionTime);
    }

    public String get_MASTER_ID() throws JSONException {
        return getString(keys.masterId);
    }

    public String get_LOCALE() throws JSONException {
        return getString(keys.locale);
    }

    public String getC_SITE_URL() throws JSONException {
        return getString(keys.siteUrl);
    }

    public String getBIZ_BANK_LIST() throws JSONException {
        return getString(keys.bizBankList);
    }

    public String getPRV_BANK_LIST() throws JSONException {
        return getString(keys.prvBankList);
    }

    private Keys keys;
}
