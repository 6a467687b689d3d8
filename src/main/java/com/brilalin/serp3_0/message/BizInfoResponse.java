/*
 * Reads a business and user profile out of a received object. The constructor hands the object to
 * initRecvMessage, and each getter looks up one field by its key through the inherited getString
 * or getInt. The two badge counts come back as int; every other field comes back as a String,
 * including PUSH_NOTI3_BASE_AMT and the PUSH_NOTI2 start and end times. The push keys are the same
 * strings PushSettingsRequest writes, so values read here can be passed back through its String
 * setters unchanged.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class BizInfoResponse extends SendMessage {
    /**
     * Holds only key strings. The response code and message are read from the same object as the
     * profile fields, not from a nested record.
     */
    private class Keys {
        private String respCd = "RESP_CD";
        private String respMsg = "RESP_MSG";

        private String useInttId = "USE_INTT_ID";
        private String bizNm = "BIZ_NM";
        private String bizNo = "BIZ_NO";
        private String userId = "USER_ID";
        private String userNm = "USER_NM";
        private String eml = "EML";
        private String userDsnc = "USER_DSNC";
        private String stts = "STTS";
        private String sttsNm = "STTS_NM";
        private String rpprNm = "RPPR_NM";
        private String trcoBadgeYn = "TRCO_BADGE_YN";
        private String trcoBadgeCnt = "TRCO_BADGE_CNT";
        private String smsgBadgeYn = "SMSG_BADGE_YN";
        private String smsgBadgeCnt = "SMSG_BADGE_CNT";
        private String viewBadgeYn = "VIEW_BADGE_YN";

        private String pushNotiYn = "PUSH_NOTI_YN";
        private String pushNoti1Yn = "PUSH_NOTI1_YN";
        private String pushNoti2Yn = "PUSH_NOTI2_YN";
        private String pushNoti2StrTm = "PUSH_NOTI2_STR_TM";
        private String pushNoti2EndTm = "PUSH_NOTI2_END_TM";
        private String pushNoti3Yn = "PUSH_NOTI3_YN";
        private String pushNoti3BaseAmt = "PUSH_NOTI3_BASE_AMT";
        private String pushNoti4Yn = "PUSH_NOTI4_YN";
        private String pushNoti5Yn = "PUSH_NOTI5_YN";
    }

    /**
     * keys must be set before any getter runs, since each one dereferences it; initRecvMessage
     * receives the raw object as given.
     */
    public BizInfoResponse(Object obj) throws JSONException {
        keys = new Keys();
        super.initRecvMessage(obj);
    }

    public String getRESP_CD() throws JSONException {
        return getString(keys.respCd);
    }

    public String getRESP_MSG() throws JSONException {
        return getString(keys.respMsg);
    }

    public String getUSE_INTT_ID() throws JSONException {
        return getString(keys.useInttId);
    }

    public String getBIZ_NM() throws JSONException {
        return getString(keys.bizNm);
    }

    public String getBIZ_NO() throws JSONException {
        return getString(keys.bizNo);
    }

    public String getUSER_ID() throws JSONException {
        return getString(keys.userId);
    }

    public String getUSER_NM() throws JSONException {
        return getString(keys.userNm);
    }

    public String getEML() throws JSONException {
        return getString(keys.eml);
    }

    public String getUSER_DSNC() throws JSONException {
        return getString(keys.userDsnc);
    }

    public String getSTTS() throws JSONException {
        return getString(keys.stts);
    }

    public String getSTTS_NM() throws JSONException {
        return getString(keys.sttsNm);
    }

    public String getRPPR_NM() throws JSONException {
        return getString(keys.rpprNm);
    }

    public String getTRCO_BADGE_YN() throws JSONException {
        return getString(keys.trcoBadgeYn);
    }

    /**
     * Returns an int through getInt, unlike the Y/N flags, so a caller can use the count directly;
     * whatever getInt does for a missing or non-numeric value applies here.
     */
    public int getTRCO_BADGE_CNT() throws JSONException {
        return getInt(keys.trcoBadgeCnt);
    }

    public String getSMSG_BADGE_YN() throws JSONException {
        return getString(keys.smsgBadgeYn);
    }

    public int getSMSG_BADGE_CNT() throws JSONException {
        return getInt(keys.smsgBadgeCnt);
    }

    public String getVIEW_BADGE_YN() throws JSONException {
        return getString(keys.viewBadgeYn);
    }

    /**
     * The PUSH_NOTI getters return the raw flag strings with no conversion to boolean, unlike the
     * boolean overloads on the sending side in PushSettingsRequest.
     */
    public String getPUSH_NOTI_YN() throws JSONException {
        return getString(keys.pushNotiYn);
    }

    public String getPUSH_NOTI1_YN() throws JSONException {
        return getString(keys.pushNoti1Yn);
    }

    public String getPUSH_NOTI2_YN() throws JSONException {
        return getString(keys.pushNoti2Yn);
    }

    public String getPUSH_NOTI2_STR_TM() throws JSONException {
        return getString(keys.pushNoti2StrTm);
    }

    public String getPUSH_NOTI2_END_TM() throws JSONException {
        return getString(keys.pushNoti2EndTm);
    }

    public String getPUSH_NOTI3_YN() throws JSONException {
        return getString(keys.pushNoti3Yn);
    }

    /**
     * The base amount stays a String, so a caller comparing amounts has to parse it;
     * PushSettingsRequest's double overload writes it in Double.toString form, for example
     * "50000.0".
     */
    public String getPUSH_NOTI3_BASE_AMT() throws JSONException {
        return getString(keys.pushNoti3BaseAmt);
    }

    public String getPUSH_NOTI4_YN() throws JSONException {
        return getString(keys.pushNoti4Yn);
    }

    public String getPUSH_NOTI5_YN() throws JSONException {
        return getString(keys.pushNoti5Yn);
    }

    private Keys keys;
}
