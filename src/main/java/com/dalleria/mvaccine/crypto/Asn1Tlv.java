package com.dalleria.mvaccine.crypto;

/**
 * DER 값 하나 (태그, 길이, 값)를 읽은 결과.
 */
public class Asn1Tlv {
    public int tag;
    /** 읽기를 이어 갈 곳까지의 길이: 구조형은 머리 길이, 단순형은 머리와 값을 합친 길이 */
    public int headerLength;
    public int valueLength;
    public int intValue;
    public byte[] payload;
}
