/*
 * Parses a DER X.509 certificate once in the constructor with BouncyCastle and stores raw
 * encodings and extracted values in public fields. name flattens a subject or issuer into a
 * NameRecord, and timeText keeps only the characters of a validity time. Any IOException or
 * RuntimeException during parsing becomes a DecodeException. The no-argument constructor leaves
 * every field null except the signature and algorithm holders.
 */
package com.dalleria.mvaccine.crypto;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Time;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * X.509 인증서(DER)를 읽어 둔 값들. data 는 유효기간 시작, secondaryData 는 끝 (UTCTime 문자),
 * primary 는 주체, secondary 는 발급자, signature 는 서명 값과 서명 알고리즘 OID (DER).
 */
public class BaseRecord {
    /**
     * recordBytes is the input array itself, payload the TBSCertificate encoding, buffer the
     * SubjectPublicKeyInfo encoding, encodedKey the public key bit string's bytes and primaryBytes
     * the subject name's encoding.
     */
    public byte[] data, recordBytes, payload, buffer, primaryBytes, secondaryData, encodedKey;
    public String label;
    public String suffix;
    public int lengthValue;
    public NameRecord primary, secondary;
    /**
     * Created up front so the constructor can fill value and oid without null checks.
     */
    public Signature signature = new Signature();

    public static class Signature {
        public byte[] value;
        public Algorithm algorithm = new Algorithm();
    }

    public static class Algorithm {
        public byte[] oid;
    }

    public BaseRecord() {
    }

    public BaseRecord(byte[] encoded) throws DecodeException {
        try {
            Certificate cert = Certificate.getInstance(encoded);
            recordBytes = encoded;
            payload = cert.getTBSCertificate().getEncoded();
            buffer = cert.getSubjectPublicKeyInfo().getEncoded();
            encodedKey = cert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
            primaryBytes = cert.getSubject().getEncoded();
            data = timeText(cert.getStartDate());
            secondaryData = timeText(cert.getEndDate());
            label = cert.getSubject().toString();
            // The serial number as a decimal string.
            suffix = cert.getSerialNumber().getValue().toString();
            // BouncyCastle reports the version as a number, 3 for a v3 certificate.
            lengthValue = cert.getVersionNumber();
            primary = name(cert.getSubject());
            secondary = name(cert.getIssuer());
            signature.value = cert.getSignature().getOctets();
            signature.algorithm.oid = cert.getSignatureAlgorithm().getAlgorithm().getEncoded();
        } catch (IOException | RuntimeException e) {
            // String.valueOf turns a null message into the text "null".
            throw new DecodeException(String.valueOf(e.getMessage()));
        }
    }

    // 시간 값의 내용 (태그와 길이를 뺀 문자)
    private static byte[] timeText(Time time) throws IOException {
        byte[] der = time.toASN1Primitive().getEncoded();
        // Drops the tag and the single short-form length byte; a UTCTime such as 17 0D followed by
        // 13 characters keeps the 13 characters.
        return Arrays.copyOfRange(der, 2, der.length);
    }

    private static NameRecord name(X500Name x500) {
        RDN[] rdns = x500.getRDNs();
        NameRecord record = new NameRecord();
        record.count = rdns.length;
        record.entries = new byte[rdns.length][];
        record.attributeBytes = new byte[0];
        for (int i = 0; i < rdns.length; i++) {
            // Only the first attribute of a multi-valued RDN is kept.
            AttributeTypeAndValue first = rdns[i].getFirst();
            record.entries[i] = text(first.getValue());
            // When several RDNs are CN, the last one wins; with none, attributeBytes stays empty.
            if (BCStyle.CN.equals(first.getType())) {
                record.attributeBytes = record.entries[i];
            }
        }
        // An empty name gives empty head and tail values instead of null.
        record.headValue = rdns.length > 0 ? record.entries[0] : new byte[0];
        record.tailValue = rdns.length > 0 ? record.entries[rdns.length - 1] : new byte[0];
        return record;
    }

    private static byte[] text(ASN1Encodable value) {
        // Non-string values fall back to toString before UTF-8 encoding.
        String s = value instanceof ASN1String ? ((ASN1String) value).getString() : value.toString();
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
