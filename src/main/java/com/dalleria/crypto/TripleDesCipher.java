/*
 * Passes the input, key and IV to the native TDESCBCdecrypt call, writing into a buffer the size
 * of the input. A negative return is thrown as CertException; otherwise the return is the number
 * of bytes copied into the result.
 */
package com.dalleria.crypto;

import app.cert.CertException;

public final class TripleDesCipher {
	public byte[] decryptCBC(byte[] in, byte[] iv, byte[] key)
			throws CertException {
		byte[] out = new byte[in.length];
		int ret = KSNative.getInstance().TDESCBCdecrypt(out, in, in.length, key,
				key.length, iv, iv.length);
		if (ret < 0)
			throw new CertException(ret);

		byte[] result = new byte[ret];
		System.arraycopy(out, 0, result, 0, ret);
		return result;
	}
}
