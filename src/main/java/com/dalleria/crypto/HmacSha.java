/*
 * Computes an HMAC of data under key by delegating to CryptoFacade.
 */
package com.dalleria.crypto;

import app.cert.CertException;

public final class HmacSha 
{
	public byte[] hmacSha(byte[] data, byte[] key) throws CertException
	{
		return CryptoFacade.hmac(data, key, 258);
	}
}
