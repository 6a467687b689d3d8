/*
 * Wraps KSNative signing calls that build signed structures from a certificate, a message and a
 * key. Most signers take a CertificateParser and decrypt its key data with PrivateKeyFileManager.
 * They then pass the certificate, key and message to a KSNative call together with an output
 * buffer. The native call returns either a negative error code, which is rethrown as
 * CertException, or the number of bytes it wrote, which are copied into an array of exactly that
 * size. Several methods zero the decrypted key right after the native call, and the class keeps no
 * state of its own besides its int constants.
 */
package com.dalleria.crypto;

import app.cert.CertException;
import app.cert.CertificateParser;
import java.util.Arrays;
import lombok.SneakyThrows;

public final class CmsSigner
{
	
	public static final int SIGN_ALGID_SHA1RSA		 	= 2;		
	
	
	public static final int SIGN_ALGID_SHA1KCDSA	 	= 6;		
	
	public static final int SIGN_ALGID_SHA256KCDSA	 	= 9;		
	
	public static final int SIGN_ALGID_SHA256RSA		= 20;	
	
	
	public CmsSigner()
	

	{
	}
	 
	
	
	/**
	 * Returns KSNative.CMSSignFile's int unchanged; cmsSignFile treats a negative value as an
	 * error code and any other value as the byte count written into a_abyBuffer.
	 */
	private static int signFileWithKeys(byte[] a_abyBuffer, byte[] a_abySignerCert, 
										byte[] a_abyPrivKey,byte[] a_abyFilePath,
									   byte[] a_abyTPSignerCert, byte[] a_abyTSAURL)
	

	{  
		KSNative ksnative = KSNative.getInstance();
		return ksnative.CMSSignFile(a_abyBuffer, a_abySignerCert, a_abyPrivKey, a_abyFilePath, a_abyTPSignerCert, a_abyTSAURL);
    }
	
	@SneakyThrows
	public static byte[] briefSign(CertificateParser a_oSignerCert, byte[] a_abyMsg, byte[]	a_abyPasswd)
	

	{
		if( null == a_abyMsg) {
			throw new CertException(-8002);
		} else {
			byte[] abySignedMsg = new byte[a_abyMsg.length + 4096];
			PrivateKeyFileManager keyfileMgr = new PrivateKeyFileManager();
			byte[] abyPriKey = keyfileMgr.getDecryptedPrivateKey(a_oSignerCert.getKeyData(), a_abyPasswd);
			
			int ret = KSNative.getInstance().BriefSign(
						abySignedMsg, a_abyMsg, a_oSignerCert.getCertData(),abyPriKey);
			Arrays.fill(abyPriKey, (byte) 0);
	
	        if (ret < 0) {
	        	throw new CertException(ret);
	        } else {
	        	byte[] abyResult = new byte[ret];
	        	System.arraycopy(abySignedMsg, 0, abyResult, 0, ret);
	        	return abyResult;
	        }
	       
		}
	}
	
	
	/**
	 * No private key is decrypted here; only the certificate bytes, the message and the algorithm
	 * id go to KSNative. The result must fit the fixed 4096-byte buffer whatever the message
	 * length, and a_abySignerCert must be non-null because its length is read.
	 */
	public static byte[] briefSign(byte[] a_abySignerCert, byte[] a_abyMsg, int a_nAlgorithm)
	throws CertException
	

	{
		if( null == a_abyMsg) {
			throw new CertException(-8002);
		} else {
			byte[] abySignedMsg = new byte[4096];
			
			int ret = KSNative.getInstance().BriefSign(
					abySignedMsg, a_abyMsg, a_abyMsg.length, a_abySignerCert,a_abySignerCert.length, a_nAlgorithm);
	
	        if (ret < 0) {
	        	throw new CertException(ret);
	        } else {
	        	byte[] abyResult = new byte[ret];
	        	System.arraycopy(abySignedMsg, 0, abyResult, 0, ret);
	        	return abyResult;
	        }
	       
		}
	}
	
	/**
	 * Same flow as briefSign(byte[], byte[], int), but it goes through
	 * KSNative.BriefSign_withHash.
	 */
	public static byte[] briefSign_withHash(byte[] a_abySignerCert, byte[] a_abyMsg, int a_nAlgorithm)
	throws CertException
	
	{
		if( null == a_abyMsg) {
			throw new CertException(-8002);
		} else {
			byte[] abySignedMsg = new byte[4096];
			
			int ret = KSNative.getInstance().BriefSign_withHash(
					abySignedMsg, a_abyMsg, a_abyMsg.length, a_abySignerCert, a_abySignerCert.length, a_nAlgorithm);
	
				if (ret < 0) {
					throw new CertException(ret);
				} else {
					byte[] abyResult = new byte[ret];
					System.arraycopy(abySignedMsg, 0, abyResult, 0, ret);
					return abyResult;
				}
			   
		}
	}
	
	/**
	 * An instance method with no null checks. The output is limited to a 1024-byte buffer, and
	 * a_abyPasswd goes straight to the native call instead of through PrivateKeyFileManager.
	 */
	public byte[] AthenticatedAttributes(byte[] a_abySignerCert, byte[] a_abyMsg, int a_nAlgorithm, 
			byte[] a_abyPasswd) throws CertException
	

	{
		KSNative ksnative;
		byte abyMsg[] = new byte[1024];
		ksnative = KSNative.getInstance();
		int ret = ksnative.AthenticatedAttributes(abyMsg, a_abySignerCert, a_abyMsg, a_nAlgorithm, a_abyPasswd);
	
        if (ret < 0) {
        	throw new CertException(ret);
        } else {
        	byte[] abyResult = new byte[ret];
        	System.arraycopy(abyMsg, 0, abyResult, 0, ret);
        	return abyResult;
        }
	}
	
	/**
	 * Works from a_abyPkcs1Message and the certificate alone, with no key decryption; the buffer
	 * is that message's length plus 4096, so a null message throws NullPointerException before the
	 * native call.
	 */
	public static byte[] cmsFromPkcs1(CertificateParser a_oSignerCert, byte[] a_abyPkcs1Message, byte[]	a_abyTsaUrl)
	throws CertException
	

	{	
		byte[] abyBuffer = new byte[a_abyPkcs1Message.length + 4096];
		KSNative ksnative = KSNative.getInstance();
		int ret = ksnative.CMSSignFromPkcs1(abyBuffer, a_abyPkcs1Message, a_oSignerCert.getCertData(),a_abyTsaUrl);
		
		if (ret < 0) {
			throw new CertException(ret);
		} else {
			byte[] abyResult = new byte[ret];
			System.arraycopy(abyBuffer, 0, abyResult, 0, ret);
			return abyResult;
		}
	}
	
	/**
	 * Same as the three-argument cmsFromPkcs1, but it also forwards a_abyRefData to the native
	 * overload.
	 */
	public static byte[] cmsFromPkcs1(CertificateParser a_oSignerCert, byte[] a_abyPkcs1Message, byte[] a_abyTsaUrl, byte[] a_abyRefData)
    throws CertException
    

{   
    byte[] abyBuffer = new byte[a_abyPkcs1Message.length + 4096];
    KSNative ksnative = KSNative.getInstance();
    int ret = ksnative.CMSSignFromPkcs1(abyBuffer, a_abyPkcs1Message, a_oSignerCert.getCertData(),a_abyTsaUrl, a_abyRefData);
    
    if (ret < 0) {
        throw new CertException(ret);
    } else {
        byte[] abyResult = new byte[ret];
        System.arraycopy(abyBuffer, 0, abyResult, 0, ret);
        return abyResult;
    }
	}
		
	/**
	 * When the certificate has no key data it throws CertException(-8078). Otherwise it decrypts
	 * the key with the password, signs, and zeroes the decrypted key before checking the native
	 * result.
	 */
	@SneakyThrows
	public static byte[] cmsSign(CertificateParser a_oSignerCert, byte[] a_abyPlainMessage, 
			byte[]	a_abyPasswd) {
		KSNative ksnative;
		byte abySignedMsg[] = new byte[a_abyPlainMessage.length + 4096];
		PrivateKeyFileManager keyfileMgr = new PrivateKeyFileManager();
		byte[] abyPriKey = a_oSignerCert.getKeyData();
		if (null != abyPriKey) {		
			abyPriKey = keyfileMgr.getDecryptedPrivateKey(abyPriKey, a_abyPasswd);
		} else {
			throw new CertException(-8078);
		}
		
		ksnative = KSNative.getInstance();
		int ret = ksnative.CMSSign(abySignedMsg, a_abyPlainMessage, a_oSignerCert.getCertData(), abyPriKey);
		Arrays.fill(abyPriKey, (byte) 0);
        if (ret < 0) {
        	throw new CertException(ret);
        } else {
        	byte[] abyResult = new byte[ret];
        	System.arraycopy(abySignedMsg, 0, abyResult, 0, ret);
        	return abyResult;
        }
	}

	
	/**
	 * Same flow as the three-argument cmsSign, except that a_abyTsaUrl is the value handed to
	 * getDecryptedPrivateKey and a_abyRefData is forwarded to KSNative.CMSSign.
	 */
	@SneakyThrows
	public static byte[] cmsSign(CertificateParser a_oSignerCert, byte[] a_abyPlainMessage,
			byte[]	a_abyTsaUrl, byte[] a_abyRefData) {
		byte abySignedMsg[] = new byte[a_abyPlainMessage.length + 4096];
		PrivateKeyFileManager keyfileMgr = new PrivateKeyFileManager();
		byte[] abyPriKey = a_oSignerCert.getKeyData();
		if (null != abyPriKey) {
			abyPriKey = keyfileMgr.getDecryptedPrivateKey(abyPriKey, a_abyTsaUrl);
		} else {
			throw new CertException(-8078);
		}
		
		KSNative ksnative = KSNative.getInstance();
		int ret = ksnative.CMSSign(abySignedMsg, a_abyPlainMessage, a_oSignerCert.getCertData(), abyPriKey, a_abyRefData);
		Arrays.fill(abyPriKey, (byte) 0);
        if (ret < 0) {
        	throw new CertException(ret);
        } else {
        	byte[] abyResult = new byte[ret];
        	System.arraycopy(abySignedMsg, 0, abyResult, 0, ret);
        	return abyResult;
        }
	}
	
	/**
	 * The buffer is 4096 bytes plus a_abyTsaUrl's length when that is given, otherwise plus
	 * a_abyPlainData's length, so at least one of the two must be non-null. a_abySignerCert is
	 * required; any other null array is passed with length 0, for example a null a_abyPrivKey goes
	 * with nPrivKeyLen 0.
	 */
	public static byte[] cmsSignAll(byte[] a_abyTsaUrl, byte[] a_abySignerCert, byte[] a_abyPrivKey, byte[] 	a_abyTPSignerCert, byte[] a_abyTSAURL,
		int a_nTokenType, boolean a_bSimpleSign, byte[] a_abyPlainData) throws CertException
	{
		int nBuffSize = 4096;
		
		if(null != a_abyTsaUrl)
			nBuffSize += a_abyTsaUrl.length;
		else
			nBuffSize += a_abyPlainData.length;
		
		byte[] abyBuffer = new byte[nBuffSize];
		
		int nTsaUrlLen = 0;
		int nSignerCertLen = a_abySignerCert.length;
		int nPrivKeyLen = 0;
		int nTPSignerCertLen = 0;
		int nTSAURLLen = 0;
		int nPlainDataLen = 0;
		
		if(null != a_abyTsaUrl)
			nTsaUrlLen = a_abyTsaUrl.length;
		
		if(null != a_abyPrivKey)
			nPrivKeyLen = a_abyPrivKey.length;
		
		if(null != a_abyTPSignerCert)
			nTPSignerCertLen = a_abyTPSignerCert.length;
		
		if(null != a_abyTSAURL)
			nTSAURLLen = a_abyTSAURL.length;
		
		if(null != a_abyPlainData)
			nPlainDataLen = a_abyPlainData.length;
		
		KSNative ksnative = KSNative.getInstance();
		int ret = ksnative.CmsSignAll(abyBuffer, a_abyTsaUrl, nTsaUrlLen, 
					 a_abySignerCert, nSignerCertLen,
					 a_abyPrivKey, nPrivKeyLen,
					 a_abyTPSignerCert, nTPSignerCertLen,
					 a_abyTSAURL, nTSAURLLen,
					 a_nTokenType, a_bSimpleSign,
					 a_abyPlainData, nPlainDataLen);
		
		if (ret < 0)
			throw new CertException(ret);
		else {
			byte[] abyResult = new byte[ret];
        	System.arraycopy(abyBuffer, 0, abyResult, 0, ret);
        	return abyResult;
		}
		 
	}
	
	/**
	 * Decrypts the key using a_abyTsaUrl as the password, asks KSNative for the certificate's
	 * signing algorithm, and signs with that algorithm; the key is zeroed once signing returns.
	 */
	public static byte[] gpkiSign(CertificateParser a_oSignerCert, byte[] a_abyPlainMessage, byte[] a_abyTsaUrl)
	throws CertException
	

	{	
		byte[] abyBuffer = new byte[a_abyPlainMessage.length + 4096];
		byte[] abyCert = a_oSignerCert.getCertData();
		byte[] abyPrivKey = a_oSignerCert.getKeyData();
		byte[] abyPriKey = new PrivateKeyFileManager().getDecryptedPrivateKey(abyPrivKey, a_abyTsaUrl);
		
		KSNative ksnative = KSNative.getInstance();
		int nSignAlg = ksnative.getSignAlg(abyCert);
		int ret = ksnative.GpkiBriefSign(
						abyBuffer, a_abyPlainMessage, a_abyPlainMessage.length, 
						abyCert, abyCert.length, 
						abyPriKey, abyPriKey.length, 
						nSignAlg);
		Arrays.fill(abyPriKey, (byte) 0);
		
        if (ret < 0) {
        	throw new CertException(ret);
        } else {
        	byte[] abyResult = new byte[ret];
        	System.arraycopy(abyBuffer, 0, abyResult, 0, ret);
        	return abyResult;
        }
	}
	
	/**
	 * The result must fit the fixed 4096-byte buffer; only the path bytes in a_abyFilePath are
	 * passed, and the file itself is not read in Java.
	 */
	public static byte[] cmsSignFile(CertificateParser a_oSignerCert, byte[] a_abyPasswd, byte[] a_abyFilePath,
				byte[] a_abyTPSignerCert, byte[] a_abyTSAURL) 
	throws CertException
	

	{	
		byte abySignedMsg[] = new byte[4096];
		PrivateKeyFileManager keyfileMgr = new PrivateKeyFileManager();
		byte[] abyPriKey = keyfileMgr.getDecryptedPrivateKey(a_oSignerCert.getKeyData(), a_abyPasswd);
		
		int ret = signFileWithKeys(abySignedMsg, a_oSignerCert.getCertData(), abyPriKey, a_abyFilePath, a_abyTPSignerCert, a_abyTSAURL);
		
        if (ret < 0) {
        	throw new CertException(ret);
        } else {
        	byte[] abyResult = new byte[ret];
        	System.arraycopy(abySignedMsg, 0, abyResult, 0, ret);
        	return abyResult;
        }
	}


	
	/**
	 * Follows the same steps as briefSign with a CertificateParser, through
	 * KSNative.KoscomBriefSign, but without the null check, so a null a_abyMsg throws
	 * NullPointerException while the buffer is sized.
	 */
	@SneakyThrows
	public static byte[] koscomBriefSign(CertificateParser a_oSignerCert, byte[] a_abyMsg, byte[]	a_abyPasswd) {
		byte abySignedMsg[] = new byte[a_abyMsg.length + 4096];
		PrivateKeyFileManager keyfileMgr = new PrivateKeyFileManager();
		byte[] abyPriKey = keyfileMgr.getDecryptedPrivateKey(a_oSignerCert.getKeyData(), a_abyPasswd);
		
		int ret = KSNative.getInstance().KoscomBriefSign(
					abySignedMsg, a_abyMsg, a_oSignerCert.getCertData(),abyPriKey);
		Arrays.fill(abyPriKey, (byte) 0);
        if (ret < 0) {
        	throw new CertException(ret);
        } else {
        	byte[] abyResult = new byte[ret];
        	System.arraycopy(abySignedMsg, 0, abyResult, 0, ret);
        	return abyResult;
        }
	}
	
	/**
	 * a_abyTPSignerCert is the value used to decrypt the private key, and the key is zeroed after
	 * KSNative.KoscomSign returns.
	 */
	@SneakyThrows
	public static byte[] koscomSign(CertificateParser a_oSignerCert, byte[] a_abyPlainMessage, 
			byte[]	a_abyTPSignerCert) {
		KSNative ksnative;
		byte abySignedMsg[] = new byte[a_abyPlainMessage.length + 4096];
		PrivateKeyFileManager keyfileMgr = new PrivateKeyFileManager();
		byte[] abyPriKey = keyfileMgr.getDecryptedPrivateKey(a_oSignerCert.getKeyData(), a_abyTPSignerCert);
		
		ksnative = KSNative.getInstance();
		int ret = ksnative.KoscomSign(abySignedMsg, a_abyPlainMessage, a_oSignerCert.getCertData(), abyPriKey);
		Arrays.fill(abyPriKey, (byte) 0);
        if (ret < 0) {
        	throw new CertException(ret);
        } else {
        	byte[] abyResult = new byte[ret];
        	System.arraycopy(abySignedMsg, 0, abyResult, 0, ret);
        	return abyResult;
        }
	}
	
	/**
	 * Decrypts the key with a_abyPassword and forwards a_abyRefData to KSNative.CMSSignDetached,
	 * using a buffer of the message length plus 4096.
	 */
	@SneakyThrows
	public static byte[] cmsSignDetached(CertificateParser a_oSignerCert, byte[] a_abyPlainMessage, 
			byte[] a_abyPassword, byte[] a_abyRefData) {
		byte abySignedMsg[] = new byte[a_abyPlainMessage.length + 4096];
		PrivateKeyFileManager keyfileMgr = new PrivateKeyFileManager();
		byte[] abyPriKey = keyfileMgr.getDecryptedPrivateKey(a_oSignerCert.getKeyData(), a_abyPassword);
		
		int ret = KSNative.getInstance().CMSSignDetached(
				abySignedMsg, a_abyPlainMessage, a_oSignerCert.getCertData(), abyPriKey, a_abyRefData);
		
        if (ret < 0) {
        	throw new CertException(ret);
        } else {
        	byte[] abyResult = new byte[ret];
        	System.arraycopy(abySignedMsg, 0, abyResult, 0, ret);
        	return abyResult;
        }
	}
	
	/**
	 * Returns KSNative's algorithm id for the certificate unchanged; gpkiSign uses the same call
	 * to choose its algorithm.
	 */
	public static int getSignAlg(byte[] a_abyCert) 
	{
		return KSNative.getInstance().getSignAlg(a_abyCert);
	}
	
	/**
	 * Returns the native status code directly; unlike the signing methods, it neither checks for
	 * negative values nor throws.
	 */
	public static int envIDNandRandom( byte[] abyFileName, byte[] a_abyY, int a_nYLen, byte[] a_abySignedData, int a_nSignedDataLen,
		byte[] a_abyCertRandom , int a_nCertRandomLen )
	{
		return KSNative.getInstance().EnvIDNandRandom(abyFileName, a_abyY, a_nYLen, a_abySignedData, a_nSignedDataLen, a_abyCertRandom , a_nCertRandomLen );
	}
	
	/**
	 * Same as envIDNandRandom, but without the signed-data arguments.
	 */
	public static int envIDNandRandomWhitoutIDN( byte[] abyFileName, byte[] a_abyY, int a_nYLen, byte[] a_abyCertRandom, int a_nCertRandomLen)
	{
		return KSNative.getInstance().EnvIDNandRandomWhitoutIDN(abyFileName, a_abyY, a_nYLen, a_abyCertRandom, a_nCertRandomLen);
	}
}
