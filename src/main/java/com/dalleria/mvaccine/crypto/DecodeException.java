package com.dalleria.mvaccine.crypto;

/**
 * 인증서나 DER 값을 읽지 못했을 때.
 */
public class DecodeException extends Exception {

    public DecodeException(String message) {
        super(message);
    }
}
