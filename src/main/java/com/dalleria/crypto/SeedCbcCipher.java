/*
 * Runs CBC encryption and decryption with 16-byte blocks in two ways: one-shot calls through
 * CryptoFacade, and Init/Update/Final steps that go straight to KSNative's seed_* functions. The
 * class has no fields apart from its block-size constant, so any state carried between the Init,
 * Update and Final calls is held behind KSNative, not in this object. A null or empty required
 * array throws CertException(-8002).
 */
package com.dalleria.crypto;

import app.cert.CertException;

public final class SeedCbcCipher
{
	public static final short SEED_BLOCK_SIZE = 16;
	
	
	/**
	 * Checks the cipher, key and IV in that order, and every failure gives -8002; unlike
	 * AriaCbcCipher, there is no check that the length is a multiple of the block size.
	 */
	public byte[] CBCDecrypt(byte[] a_abyCipher, byte[] a_abyKey, byte[] a_abyIV) throws CertException
	

	{
		if( null == a_abyCipher || 0 == a_abyCipher.length) {
			throw new CertException(-8002);
		}
		if( null == a_abyKey	|| 0 == a_abyKey.length) {
			throw new CertException(-8002);
		}
		if( null == a_abyIV	|| 0 == a_abyIV.length) {
			throw new CertException(-8002);
		}
		return CryptoFacade.symDecrypt(a_abyCipher, a_abyIV, a_abyKey, 2, 2, 1);
	}

	
	/**
	 * Takes no output buffer and returns KSNative's int result as it is.
	 */
	public int CBCDecryptFinal()

	{
		KSNative ksnative = KSNative.getInstance();
		return ksnative.seed_decrypt_final();
	}

	
	public int CBCDecryptInit(byte[] a_abyKey, byte[] a_abyIV) throws CertException
	

	{
		if( null == a_abyKey || 0 == a_abyKey.length) {
			throw new CertException(-8002);
		}
		if( null == a_abyIV	|| 0 == a_abyIV.length) {
			throw new CertException(-8002);
		}
		KSNative ksnative = KSNative.getInstance();
		return ksnative.seed_decrypt_init(a_abyKey, a_abyIV, 4);
	}

	
	/**
	 * Differs from CBCDecrypt only in the last argument passed to CryptoFacade, which is 4 here
	 * instead of 1.
	 */
	public byte[] CBCDecryptPKCS(byte[] a_abyCipher, byte[] a_abyKey, byte[] a_abyIV) throws CertException
	

	{
		if( null == a_abyCipher || 0 == a_abyCipher.length) {
			throw new CertException(-8002);
		}
		if( null == a_abyKey	|| 0 == a_abyKey.length) {
			throw new CertException(-8002);
		}
		if( null == a_abyIV	|| 0 == a_abyIV.length) {
			throw new CertException(-8002);
		}
		return CryptoFacade.symDecrypt(a_abyCipher, a_abyIV, a_abyKey, 2, 2, 4);
	}

	
	/**
	 * Only the input array is checked; a_abyPlain and a_nCipherLen are passed on unchecked.
	 */
	public int CBCDecryptUpdate(byte[] a_abyPlain, byte[] a_abyCipher, int a_nCipherLen) throws CertException
	

	{
		if( null == a_abyCipher || 0 == a_abyCipher.length) {
			throw new CertException(-8002);
		} else {
			KSNative ksnative = KSNative.getInstance();
			return ksnative.seed_decrypt_update(a_abyPlain, a_abyCipher, a_nCipherLen);
		}
	}

	
	public byte[] CBCEncrypt(byte[] a_abyPlain, byte[] a_abyKey, byte[] a_abyIV) throws CertException
	{
		if( null == a_abyPlain || 0 == a_abyPlain.length) {
			throw new CertException(-8002);
		}
		if( null == a_abyKey	|| 0 == a_abyKey.length) {
			throw new CertException(-8002);
		}
		if( null == a_abyIV	|| 0 == a_abyIV.length) {
			throw new CertException(-8002);
		}
		return CryptoFacade.symEncrypt(a_abyPlain, a_abyIV, a_abyKey, 2, 2, 1);
	}

	
	/**
	 * Unlike the other steps, this one checks no arguments, and a_abyCipher goes straight to the
	 * native call.
	 */
	public int CBCEncryptFinal(byte[] a_abyCipher)
	

	{
		KSNative ksnative = KSNative.getInstance();
		return ksnative.seed_encrypt_final(a_abyCipher);
	}

	
	/**
	 * Passes the fixed value 4 as the third argument, the same as CBCDecryptInit.
	 */
	public int CBCEncryptInit(byte[] a_abyKey, byte[] a_abyIV) throws CertException
	

	{
		if( null == a_abyKey || 0 == a_abyKey.length) {
			throw new CertException(-8002);
		}
		if( null == a_abyIV	|| 0 == a_abyIV.length) {
			throw new CertException(-8002);
		}
		KSNative ksnative = KSNative.getInstance();
		return ksnative.seed_encrypt_init(a_abyKey, a_abyIV, 4);
	}

	
	/**
	 * Same as CBCEncrypt, but the last argument to CryptoFacade is 4.
	 */
	public byte[] CBCEncryptPKCS(byte[] a_abyPlain, byte[] a_abyKey, byte[] a_abyIV) throws CertException
	

	{
		if( null == a_abyPlain || 0 == a_abyPlain.length) {
			throw new CertException(-8002);
		}
		if( null == a_abyKey	|| 0 == a_abyKey.length) {
			throw new CertException(-8002);
		}
		if( null == a_abyIV	|| 0 == a_abyIV.length) {
			throw new CertException(-8002);
		}
		return CryptoFacade.symEncrypt(a_abyPlain, a_abyIV, a_abyKey, 2, 2, 4);
	}

	
	/**
	 * Takes the output array first, then the input and its length; only the input is checked.
	 */
	public int CBCEncryptUpdate(byte[] a_abyCipher, byte[] a_abyPlain, int a_nPlainLen) throws CertException
	

	{
		if( null == a_abyPlain|| 0 == a_abyPlain.length) {
			throw new CertException(-8002);
		} else {
			KSNative ksnative = KSNative.getInstance();
			return ksnative.seed_encrypt_update(a_abyCipher, a_abyPlain, a_nPlainLen);
		}
	}


}
