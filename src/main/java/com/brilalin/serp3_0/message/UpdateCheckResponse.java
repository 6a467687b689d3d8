/*
 * Reads the UPD_ABLE_YN flag from a received object and offers isCanUpdate, which turns the flag
 * into a boolean and reports false on any failure.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class UpdateCheckResponse extends SendMessage {
    private static class Keys {
        private String UPD_ABLE_YN = "UPD_ABLE_YN";
    }

    public UpdateCheckResponse(Object obj) throws JSONException {
        keys = new Keys();

        super.initRecvMessage(obj);
    }

    public String getUPD_ABLE_YN() throws JSONException {
        return getString(keys.UPD_ABLE_YN);
    }

    private Keys keys;

    /**
     * "y" or "Y" gives true and any other value gives false. If reading throws, including a
     * JSONException or a null value reaching toUpperCase, the stack trace is printed and the
     * default false is returned.
     */
    public boolean isCanUpdate() {
        boolean result = false;
        try {
            String yn = getUPD_ABLE_YN();
            if (yn.toUpperCase().equals("Y"))
                result = true;
            else
                result = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
