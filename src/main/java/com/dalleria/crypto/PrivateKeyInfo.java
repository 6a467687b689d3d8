/*
 * Holds a private key record: a SEQUENCE of version INTEGER, algorithm identifier SEQUENCE, key
 * OCTET STRING and optionally an attribute followed by a random value. DecodePrivateKeyInfo fills
 * the fields from such bytes. EncodePrivateKeyInfo builds them from a DER key and a random, always
 * with version 0 and RSAEncryption.
 */
package com.dalleria.crypto;

import app.cert.CertException;

public final class PrivateKeyInfo {
	private int version;
	private byte[] derPrivateKey;
	private byte[] random;
	private byte[] privateKeyAlgorithmId;

	public PrivateKeyInfo() {
	}
	public PrivateKeyInfo(byte[] privateKeyInfo) throws CertException {
		DecodePrivateKeyInfo(privateKeyInfo);
	}
	/**
	 * Stores the given key and challenge as they are, with RSAEncryption as the algorithm id;
	 * version keeps its default of 0.
	 */
	public PrivateKeyInfo(byte[] derPrivateKey, byte[] challenge) {
		EncodePrivateKeyInfo(derPrivateKey, challenge);
		this.derPrivateKey = derPrivateKey;
		this.random = challenge;
		this.privateKeyAlgorithmId = OidConstants.RSAEncryption;
	}
	
	public byte[] getDerPrivateKey() {
		return derPrivateKey;
	}
	public byte[] getPrivateKeyAlgorithmId() {
		return privateKeyAlgorithmId;
	}
	public byte[] getRandom() {
		return random;
	}
	public int getVersion() {
		return version;
	}
	
	/**
	 * 개인키파일(bytes) 디코딩
	 * */
    public void DecodePrivateKeyInfo(byte[] privateKeyInfo) throws CertException {
		// Walks the bytes with a running offset. ret from DerCodec is the header size, and len is
		// the content size.
		int i = 0;
		Asn1Result cd;
		
		// Only the outer header is skipped, so parsing continues into the sequence contents.
		cd = DerCodec.dSEQUENCE(privateKeyInfo, i);
		i += cd.ret;
		cd = DerCodec.dINTEGER(privateKeyInfo, i);
		version  = cd.num;
		i += cd.ret;
		cd = DerCodec.dSEQUENCE(privateKeyInfo, i);
		int privateKeyAlgorithmIdLen = cd.len;
		int privateKeyAlgorithmIdHeaderLen = cd.ret;
		// The algorithm identifier is copied whole, header included, and then skipped over.
		privateKeyAlgorithmId = new byte[privateKeyAlgorithmIdHeaderLen + privateKeyAlgorithmIdLen];
		System.arraycopy(privateKeyInfo, i, privateKeyAlgorithmId, 0, privateKeyAlgorithmIdHeaderLen + privateKeyAlgorithmIdLen);
		i += (privateKeyAlgorithmIdHeaderLen + privateKeyAlgorithmIdLen);
		cd = DerCodec.dOCTETSTRING(privateKeyInfo, i);
		derPrivateKey = cd.dest;
		i += cd.ret;
		// 마지막 20바이트를 랜덤 값으로 사용
		random = new byte[20];
		// The tail is read whatever the parsed content is, so the random must be exactly the last
		// 20 bytes; input shorter than 20 bytes makes the copy throw.
		System.arraycopy(privateKeyInfo, privateKeyInfo.length-(20), random, 0, random.length);
	}

    /**
     * Concatenates version 0, the RSAEncryption id and the key octet string. When random is
     * non-null it appends the vidAttribute bytes and then the raw random, and wraps everything in
     * a SEQUENCE. Putting the random last is what lets DecodePrivateKeyInfo recover it from the
     * final bytes.
     */
    public byte[] EncodePrivateKeyInfo(byte[] derPrivateKey, byte[] random) {
		int pos=0;
		byte[] privateKeyVersion = DerCodec.INTEGER(0);
		byte[] privateKeyAlgorithm = OidConstants.RSAEncryption;
		byte[] encodedPrivateKey = DerCodec.OCTETSTRING(derPrivateKey);
		int attributeLen = 0;
		byte[] attribute = null;
		if(random != null){
			attribute = OidConstants.vidAttribute;
			attributeLen = attribute.length + random.length;
		}
		
		byte[] buffer = new byte[privateKeyVersion.length+privateKeyAlgorithm.length+encodedPrivateKey.length+attributeLen];
		
		System.arraycopy(privateKeyVersion, 0, buffer, pos, privateKeyVersion.length);
		pos+=privateKeyVersion.length;
		System.arraycopy(privateKeyAlgorithm, 0, buffer, pos, privateKeyAlgorithm.length);
		pos+=privateKeyAlgorithm.length;
		System.arraycopy(encodedPrivateKey, 0, buffer, pos, encodedPrivateKey.length);
		pos+=encodedPrivateKey.length;
		if(attributeLen != 0){
			System.arraycopy(attribute, 0, buffer, pos, attribute.length);
			pos+=attribute.length;
			System.arraycopy(random, 0, buffer, pos, random.length);
			pos+=random.length;			
		}
		return DerCodec.SEQUENCE(buffer);
	}
}
