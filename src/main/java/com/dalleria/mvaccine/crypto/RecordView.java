/*
 * Keeps the array it is given, without copying it, in a final field.
 */
package com.dalleria.mvaccine.crypto;

/**
 * 인증서 원본(DER) 바이트.
 */
public final class RecordView {
    public final byte[] encoded;

    public RecordView(byte[] encoded) {
        this.encoded = encoded;
    }
}
