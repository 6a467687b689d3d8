/*
 * Reads FILE_URL as a String from a received object, using the inherited getString after the
 * constructor passes the object to initRecvMessage.
 */
package com.brilalin.serp3_0.message;

import org.json.JSONException;

import app.res.json.comm.message.SendMessage;

public class FileUrlResponse extends SendMessage {
    private class Keys {
        private String fileUrl = "FILE_URL";
    }

    public FileUrlResponse(Object obj) throws JSONException {
        keys = new Keys();
        super.initRecvMessage(obj);
    }

    public String getFILE_URL() throws JSONException {
        return getString(keys.fileUrl);
    }

    private Keys keys;
}
