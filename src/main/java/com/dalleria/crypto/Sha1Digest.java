/*
 * Computes a digest through CryptoFacade.hash with selector 2, and also provides a separate string
 * XOR helper.
 */
package com.dalleria.crypto;

import app.cert.CertException;

public final class Sha1Digest
{
	public static final int DIGEST_LENGTH = 20;	
	
	public byte[] digest( byte[] a_bytContent ) throws CertException
	

	{	
		return CryptoFacade.hash(a_bytContent, 2);
    }

	/**
	 * XORs characters from the end, alternating 0x3a and 0x13; applying it twice gives back the
	 * input.
	 */
	public static String unscramble(String s) {
		char[] achar = new char[s.length()];
		int j = achar.length - 1;
		do {
			if(j < 0)
				break;
			achar[j] = (char)(s.charAt(j) ^ 0x3a);
			j--;
			if(j < 0)
				break;
			achar[j] = (char)(s.charAt(j) ^ 0x13);
			j--;
		} while(true);
		return new String(achar);
	}
}
