/*
 * Builds the SCMS_MOBL_C003 message that saves a user's push notification settings. Each Y/N flag
 * has two setters: the String one puts the value as given, and the boolean one maps true to "Y"
 * and false to "N" and delegates to it, so both write the same key. The base amount likewise has a
 * double overload that formats the number and delegates. The keys match those BizInfoResponse
 * reads.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class PushSettingsRequest extends SendMessage {
    private class Keys {
        private String userId = "USER_ID";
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

    public static final String TXNO = "SCMS_MOBL_C003";

    private Keys keys;

    public PushSettingsRequest() {
        keys = new Keys();
        super.initSendMessage();
    }

    public void setUSER_ID(String user_id) {
        json.put(keys.userId, user_id);
    }

    public void setPUSH_NOTI_YN(String push_noti_yn) {
        json.put(keys.pushNotiYn, push_noti_yn);
    }

    /**
     * For example, setPUSH_NOTI_YN(false) puts "N"; the String overload accepts any text without
     * checking that it is Y or N.
     */
    public void setPUSH_NOTI_YN(boolean bool) {
        setPUSH_NOTI_YN(bool?"Y":"N");
    }

    public void setPUSH_NOTI1_YN(String push_noti1_yn) {
        json.put(keys.pushNoti1Yn, push_noti1_yn);
    }

    public void setPUSH_NOTI1_YN(boolean bool) {
        setPUSH_NOTI1_YN(bool?"Y":"N");
    }

    public void setPUSH_NOTI2_YN(String push_noti2_yn) {
        json.put(keys.pushNoti2Yn, push_noti2_yn);
    }

    public void setPUSH_NOTI2_YN(boolean bool) {
        setPUSH_NOTI2_YN(bool?"Y":"N");
    }

    /**
     * The start and end times are plain Strings and are not checked or ordered against each other.
     */
    public void setPUSH_NOTI2_STR_TM(String push_noti2_str_tm) {
        json.put(keys.pushNoti2StrTm, push_noti2_str_tm);
    }

    public void setPUSH_NOTI2_END_TM(String push_noti2_end_tm) {
        json.put(keys.pushNoti2EndTm, push_noti2_end_tm);
    }

    public void setPUSH_NOTI3_YN(String push_noti3_yn) {
        json.put(keys.pushNoti3Yn, push_noti3_yn);
    }

    public void setPUSH_NOTI3_YN(boolean bool) {
        setPUSH_NOTI3_YN(bool?"Y":"N");
    }

    public void setPUSH_NOTI3_BASE_AMT(String push_noti3_base_amt) {
        json.put(keys.pushNoti3BaseAmt, push_noti3_base_amt);
    }

    /**
     * Uses String.valueOf, so 50000 becomes "50000.0" and 10000000 becomes "1.0E7"; pass a String
     * instead when the receiver needs another format.
     */
    public void setPUSH_NOTI3_BASE_AMT(double push_noti3_base_amt) {
        setPUSH_NOTI3_BASE_AMT(String.valueOf(push_noti3_base_amt));
    }

    public void setPUSH_NOTI4_YN(String push_noti4_yn) {
        json.put(keys.pushNoti4Yn, push_noti4_yn);
    }

    public void setPUSH_NOTI4_YN(boolean bool) {
        setPUSH_NOTI4_YN(bool?"Y":"N");
    }

    public void setPUSH_NOTI5_YN(String push_noti5_yn) {
        json.put(keys.pushNoti5Yn, push_noti5_yn);
    }

    public void setPUSH_NOTI5_YN(boolean bool) {
        setPUSH_NOTI5_YN(bool?"Y":"N");
    }
}
