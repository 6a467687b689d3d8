package com.dalleria.mvaccine.crypto;

/**
 * 개인키 정보에 쓰는 DER 값.
 */
public final class ObjectIdentifiers {

    /** AlgorithmIdentifier { rsaEncryption (1.2.840.113549.1.1.1), NULL } */
    public static final byte[] RSAEncryption = {
            0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00};

    /** 랜덤 값 속성의 머리: [0] { SEQUENCE { OID 1.2.410.200004.10.1.1.3, SET { BIT STRING (미사용 비트 0, 뒤에 붙는 20바이트) } } } */
    public static final byte[] vidAttribute = {
            (byte) 0xa0, 0x27, 0x30, 0x25, 0x06, 0x0a, 0x2a, (byte) 0x83, 0x1a, (byte) 0x8c, (byte) 0x9a, 0x44, 0x0a, 0x01, 0x01, 0x03,
            0x31, 0x17, 0x03, 0x15, 0x00};

    /** 숨겨진 OID 값 (다른 OID 표처럼 비어 있다) */
    public static final byte[] SUBJECT_OID = {}, ISSUER_OID = {}, VALIDITY_OID = {}, KEY_INFO_OID = {}, EXTENSIONS_OID = {}, SERIAL_OID = {}, SIGNATURE_OID = {}, ALGORITHM_OID = {}, KIND_OID_1 = {}, KIND_OID_2 = {}, KIND_OID_3 = {}, KIND_OID_4 = {}, KIND_OID_5 = {}, KIND_OID_6 = {}, KIND_OID_7 = {}, KIND_OID_8 = {}, KIND_OID_9 = {}, KIND_OID_10 = {}, KIND_OID_11 = {}, KIND_OID_12 = {}, KIND_OID_13 = {}, KIND_OID_14 = {}, KIND_OID_15 = {}, firstAttrOid = {}, secondAttrOid = {}, thirdAttrOid = {}, attrListOid = {};
}
