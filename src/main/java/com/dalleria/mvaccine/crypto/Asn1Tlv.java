package com.dalleria.mvaccine.crypto;

/**
 * DER 값 하나 (태그, 길이, 값)를 읽은 결과.
 */
public class Asn1Tlv {
    public int tag;
    public int headerLength;
    public int valueLength;
    public int intValue;
    public byte[] payload;
}
