package com.dalleria.mvaccine.crypto;

/**
 * 이름(주체/발급자)의 값들: entries 는 RDN 값 순서대로, headValue 는 처음, tailValue 는 마지막, attributeBytes 는 CN.
 */
public class NameRecord {
    public byte[] headValue;
    public byte[] tailValue;
    public byte[] attributeBytes;
    public int count;
    public byte[][] entries;
}
