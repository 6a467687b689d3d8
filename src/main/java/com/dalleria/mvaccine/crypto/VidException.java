package com.dalleria.mvaccine.crypto;

/**
 * 본인확인 정보(VID)나 DER 값을 읽지 못했을 때.
 */
public class VidException extends DecodeException {

    public VidException(String message) {
        super(message);
    }
}
