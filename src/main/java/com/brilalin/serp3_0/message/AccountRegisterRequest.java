/*
 * Builds an outgoing message. The constructor prepares it with initSendMessage, and then each
 * setter stores one value in the inherited params map under a fixed key from AccountRegisterKeys.
 * Call the setters after construction.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class AccountRegisterRequest extends SendMessage {
    /**
     * Code string for this request type, exposed as a public constant.
     */
    public static final String TXNO = "SCMS_MOBL_R004";

    private AccountRegisterKeys keys = new AccountRegisterKeys();

    public AccountRegisterRequest() {
        initSendMessage();
    }

    public void setACCT_DV(String aCCT_DV) {
        params.put(keys.acctDv, aCCT_DV);
    }

    public void setBANK_CD(String bANK_CD) {
        params.put(keys.bankCd, bANK_CD);
    }

    public void setACCT_NO(String aCCT_NO) {
        params.put(keys.acctNo, aCCT_NO);
    }

    public void setCURR_CD(String cURR_CD) {
        params.put(keys.currCd, cURR_CD);
    }

    public void setACTV_STTS(String aCTV_STTS) {
        params.put(keys.actvStts, aCTV_STTS);
    }

    public void setIB_TYPE(String iB_TYPE) {
        params.put(keys.ibType, iB_TYPE);
    }

    /**
     * Key names used by the setters, spelled the same as the matching fields of AccountRecord.
     */
    private class AccountRegisterKeys {
        private String acctDv = "ACCT_DV";
        private String bankCd = "BANK_CD";
        private String acctNo = "ACCT_NO";
        private String currCd = "CURR_CD";
        private String actvStts = "ACTV_STTS";
        private String ibType = "IB_TYPE";
    }
}
