/*
 * Encrypts a string with CbcCipher, using the keyString and ivString fields, which start empty and
 * are package-visible. encrypt stores both the cipher text and its immediate decryption, and
 * decrypt works from the stored cipherText, so encrypt must run first.
 */
package com.dalleria.mvaccine.crypto;

import java.io.UnsupportedEncodingException;

public final class CryptoString {
	byte[] cipherText;
	byte[] plainText;
	String keyString="";
	String ivString="";

	/**
	 * Works from the last character backward, XORing alternately with 44 and 33. For a
	 * three-character string, indices 2, 1 and 0 use 44, 33 and 44.
	 */
	public static String decodeText(String s) {
		int length = s.length();
		char[] cs = new char[length];
		for(int i=length-1; i>=0;){
			cs[i] = (char)(s.charAt(i) ^ 44);
			if(--i < 0){
				break;
			}
			cs[i] = (char)(s.charAt(i) ^ 33);
			if(--i < 0){
				break;
			}
		}
		return new String(cs);
	}

	/**
	 * A VidException is printed and leaves the fields as set before the failure.
	 */
	public void encrypt(String keyString) {
		byte[] keystring = keyString.getBytes();
		CbcCipher cbcCipher = new CbcCipher();
		try {
			cipherText = cbcCipher.encrypt(keystring,
					this.keyString.getBytes(), ivString.getBytes());
			cbcCipher.encrypt(keystring, this.keyString.getBytes(), ivString
					.getBytes());
			plainText = cbcCipher.decrypt(cipherText, this.keyString
					.getBytes(), ivString.getBytes());
		} catch (VidException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string if decryption fails or the charset is unsupported.
	 */
	public String decrypt() {
		String s1 = new String();
		CbcCipher cbcCipher = new CbcCipher();
		String s2;
		try {
			plainText = cbcCipher.decrypt(cipherText, keyString.getBytes(), ivString.getBytes());
		} catch (VidException e) {
			e.printStackTrace();
			return s1;
		}
		try {
			s2 = new String(plainText, decodeText(""));
			return s2;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return s1;
	}
}
