/*
 * Exposes the fields of one account entry from a received message. The constructor loads the raw
 * object through the inherited initRecvMessage, and every getter looks up one fixed key from
 * AccountRecordKeys through the inherited getString. RecordListResponse.getREC creates these
 * objects by wrapping its REC value. The class has no setters.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class AccountRecord extends SendMessage {
    /**
     * Built by its field initializer before the constructor body runs, so the keys already exist
     * when initRecvMessage is called.
     */
    private AccountRecordKeys keys = new AccountRecordKeys();

    public AccountRecord(Object msg) throws JSONException {
        initRecvMessage(msg);
    }

    public String getBIZ_NM() throws JSONException {

        return getString(keys.bizNm);
    }

    public String getBANK_CD() throws JSONException {

        return getString(keys.bankCd);
    }

    public String getACCT_NO() throws JSONException {

        return getString(keys.acctNo);
    }

    public String getCURR_CD() throws JSONException {

        return getString(keys.currCd);
    }

    public String getACTV_STTS() throws JSONException {

        return getString(keys.actvStts);
    }

    public String getINQ_AUTH_YN() throws JSONException {

        return getString(keys.inqAuthYn);
    }

    public String getIB_TYPE() throws JSONException {

        return getString(keys.ibType);
    }

    public String getACCT_DV() throws JSONException {

        return getString(keys.acctDv);
    }

    public String getLST_COL_DTM() throws JSONException {

        return getString(keys.lstColDtm);
    }

    public String getACCT_NICK_NM() throws JSONException {

        return getString(keys.acctNickNm);
    }

    public String getDEL_YN() throws JSONException {

        return getString(keys.delYn);
    }

    /**
     * A non-static inner class that spells each key once. Several names, such as BANK_CD and
     * ACCT_NO, match the keys of AccountRegisterRequest.
     */
    private class AccountRecordKeys {
        private String bizNm = "BIZ_NM";
        private String bankCd = "BANK_CD";
        private String acctNo = "ACCT_NO";
        private String currCd = "CURR_CD";
        private String actvStts = "ACTV_STTS";
        private String ibType = "IB_TYPE";
        private String acctDv = "ACCT_DV";
        private String lstColDtm = "LST_COL_DTM";
        private String inqAuthYn = "INQ_AUTH_YN";
        private String acctNickNm = "ACCT_NICK_NM";
        private String delYn = "DEL_YN";
    }
}
