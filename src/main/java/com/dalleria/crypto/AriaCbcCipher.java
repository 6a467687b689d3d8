/*
 * Checks its arguments and then runs CBC encryption or decryption on whole 16-byte blocks, passing
 * the work to CryptoFacade with the fixed arguments 4, 2, 1; the class keeps no state.
 */
package com.dalleria.crypto;

import app.cert.CertException;
import app.cert.SessionStore;

public final class AriaCbcCipher
{
	public static final short ARIA_BLOCK_SIZE = 16;
	
	public AriaCbcCipher()
	

	{
	
	}
	
	public byte[] decryptCBC(byte[] a_abyCipher, byte[] a_abyKey, byte[] a_abyIV) throws CertException
	

	{
		if( null == a_abyCipher	|| null == a_abyKey || null == a_abyIV)
			throw new CertException(SessionStore.anyValidIdentifierName(""));
	
		// Length must be a whole number of 16-byte blocks: 32 bytes passes and 30 throws; an empty
		// array also passes, because 0 % 16 is 0.
		if( 0 != a_abyCipher.length % ARIA_BLOCK_SIZE)
			throw new CertException(OctetStringConverter.unscramble(""));
	
		return CryptoFacade.symDecrypt(a_abyCipher, a_abyIV, a_abyKey, 4, 2, 1);
	}
	
	
	public byte[] encryptCBC(byte[] a_abyPlain, byte[] a_abyKey, byte[] a_abyIV) throws CertException
	

	{
		if( null == a_abyPlain || null == a_abyKey || null == a_abyIV)
			throw new CertException(SessionStore.anyValidIdentifierName(""));
	
		if( 0 != a_abyPlain.length % ARIA_BLOCK_SIZE)
			throw new CertException(OctetStringConverter.unscramble(""));
	
		return CryptoFacade.symEncrypt(a_abyPlain, a_abyIV, a_abyKey, 4, 2, 1);
	}
}
