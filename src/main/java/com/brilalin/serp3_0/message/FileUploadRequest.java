/*
 * Builds the SCMS_METC_C002 message with a file name and the file content, both put as Strings.
 * The class does no encoding, so FILE_DATA must already be text in the form the receiver expects.
 */
package com.brilalin.serp3_0.message;

import app.res.json.comm.message.SendMessage;

public class FileUploadRequest extends SendMessage {
    private class Keys {
        private String fileNm = "FILE_NM";
        private String fileData = "FILE_DATA";
    }

    public static final String TXNO = "SCMS_METC_C002";

    private Keys keys;

    public FileUploadRequest() {
        keys = new Keys();
        super.initSendMessage();
    }

    public void setFILE_NM(String file_nm) {
        json.put(keys.fileNm, file_nm);
    }

    public void setFILE_DATA(String file_data) {
        json.put(keys.fileData, file_data);
    }
}
