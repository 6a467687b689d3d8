package com.dalleria.mvaccine.crypto;

/**
 * DER 값의 머리를 읽은 결과 (Asn1Codec.readHeader / readValue / readLength).
 */
public class TlvHeader {
    /** 읽기를 이어 갈 곳까지의 길이 */
    public int headerLen;
    /** 값의 길이 */
    public int totalLen;
    public byte[] value;
    public boolean indefinite;
}
