/*
 * Computes a digest by passing the content to CryptoFacade.hash with selector 3.
 */
package com.dalleria.crypto;

import app.cert.CertException;
import java.io.Serializable;

public final class Sha256Digest implements Serializable
{
	public Sha256Digest()
	

	{
	
	}

	
	public byte[] digest(byte[] a_baBase64Content) throws CertException
	

	{
		return CryptoFacade.hash(a_baBase64Content, 3);
			
	}
}
