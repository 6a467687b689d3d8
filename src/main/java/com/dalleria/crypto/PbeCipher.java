package com.dalleria.crypto;

import app.cert.CertException;
import java.util.Arrays;

/**
 * The Class PbeCipher.
 */
public final class PbeCipher {
	/** The Constant VSIZE. */
	public static final int VSIZE = 64;
	
	/** The Constant USIZE. */
	public static final int USIZE = 20;
	
	/** The algorithm id. */
	private int algorithmId;
	
	/** The Constant PKCS5OID_PBES2. */
	public static final int PKCS5OID_PBES2 = 13;
	
	/** The Constant PKCS5OID_PKCS12KDF. */
	public static final int PKCS5OID_PKCS12KDF = 12; 
	
	/** The Constant PKCS5OID_PBKDF2. */
	public static final int PKCS5OID_PBKDF2 = 12; 
	
	/** The Constant PKCS5OID_PBEWithSHA1AndTDES. */
	public static final int PKCS5OID_PBEWithSHA1AndTDES = 3; 
	
	/** The Constant PKCS5OID_PBEWithSHA1AndSEED. */
	public static final int PKCS5OID_PBEWithSHA1AndSEED = 4; 
	
	/** The Constant PKCS5OID_PBEWithSHA1AndSEED1. */
	public static final int PKCS5OID_PBEWithSHA1AndSEED1 = 15; 
	
	/** The Constant PKCS5OID_BIOMETRIC. */
	public static final int PKCS5OID_BIOMETRIC = 0x6500; 
	
	/** The Constant PKCS5OID_BIOMETRIC_PIN. */
	public static final int PKCS5OID_BIOMETRIC_PIN = 0x6509; 
	
	/** The Constant PKCS5OID_BIOMETRIC_PATTERN. */
	public static final int PKCS5OID_BIOMETRIC_PATTERN = 0x650A; 
	
	/** The Constant PKCS5OID_PBEWithSHA1AndARIA. */
	//MULTI_ARIA_BEGIN
	public static final int PKCS5OID_PBEWithSHA1AndARIA = 20;
	//MULTI_ARIA_END
	
	/** The Constant PKCS5OID_BIOMETRIC_FINGERPRINT. */
	public static final int PKCS5OID_BIOMETRIC_FINGERPRINT = 0x6502; 
	
	/** The iv. */
	private byte [] iv;
	
	/**
	 * Instantiates a new pbe cipher.
	 */
	public PbeCipher() {
		algorithmId = PKCS5OID_PBEWithSHA1AndSEED1;
	}
	
	/**
	 * Instantiates a new pbe cipher.
	 *
	 * @param iv the iv
	 */
	public PbeCipher(final byte [] iv) {
		algorithmId = PKCS5OID_PBEWithSHA1AndSEED;
		this.iv = new byte [iv.length];
		System.arraycopy(iv,  0,  this.iv, 0, iv.length);
	}
	
	/**
	 * The P b k d f1.
	 *
	 * @param Password the password
	 * @param Salt the salt
	 * @param iter the iter
	 * @param dkLen the dk len
	 * @return the byte[]
	 * @throws CertException the cert exception
	 */
	public byte[] PBKDF1(final byte[] Password, final byte[] Salt, final int iter, final int dkLen) throws CertException {
		if ((dkLen > USIZE) && (algorithmId == PKCS5OID_PBEWithSHA1AndSEED)) {
			throw new CertException(StringUtil.unmask(""));
		} else if ((dkLen > USIZE) && (algorithmId == PKCS5OID_PBEWithSHA1AndSEED1)) {
			throw new CertException(StringUtil.unmask(""));
		//MULTI_ARIA_BEGIN
		} else if((dkLen > USIZE) && (algorithmId == PKCS5OID_PBEWithSHA1AndARIA)) {
			throw new CertException(StringUtil.unmask(""));
		//MULTI_ARIA_END
		} else if ((algorithmId != PKCS5OID_PBEWithSHA1AndSEED) && (algorithmId != PKCS5OID_PBEWithSHA1AndSEED1)
				&& (algorithmId != PKCS5OID_PBEWithSHA1AndARIA)) {
			throw new CertException(StringUtil.unmask(""));
		}
		
		byte[] P_S = new byte[Password.length + Salt.length];
		System.arraycopy(Password, 0, P_S, 0, Password.length);
		System.arraycopy(Salt, 0, P_S, Password.length, Salt.length);
		
		Sha1Digest Master = new Sha1Digest();
		byte[] U = Master.digest(P_S);
		
		for(int i = 1; i < iter; i++) {
			U = Master.digest(U);
		}
		
		byte[] T = new byte[dkLen];
		System.arraycopy((byte[])U, 0, T, 0, dkLen);
		    
		if (algorithmId == PKCS5OID_PBEWithSHA1AndSEED) {
			iv = new byte[16];
			System.arraycopy((byte[])StringUtil.unmask("").getBytes(), 0, iv, 0, 16);			
		} else if ((algorithmId == PKCS5OID_PBEWithSHA1AndSEED1) || (algorithmId == PKCS5OID_PBEWithSHA1AndARIA)) {
			byte[] randomSeed = new byte[4];
			System.arraycopy(U, 16, randomSeed, 0, 4);
			
			randomSeed = Master.digest(randomSeed);
			iv = new byte[16];
			System.arraycopy((byte[])randomSeed, 0, iv, 0, 16);
		} else {
			throw new CertException(StringUtil.unmask(""));
		}
		
		for(int i = 0; i < P_S.length; i++) P_S[i] = 0;
		
		return (byte[])T;
	}
	
	/**
	 * The P b k d f2.
	 *
	 * @param Password the password
	 * @param Salt the salt
	 * @param iter the iter
	 * @param dkLen the dk len
	 * @return the byte[]
	 * @throws CertException the cert exception
	 */
	public byte[] PBKDF2(final byte[] Password, final byte[] Salt, final int iter, final int dkLen) throws CertException {		
		byte[] Tn = new byte[dkLen];
		int Tni = dkLen;
		int Tind = 0;
		int m = 1;
		byte[] PBKDF2Input = new byte[4]; // big-endian block index
		byte[] T = new byte[20];
		
		while(Tni > 0) {
			PBKDF2Input[0] = (byte)(m >>> 24);
			PBKDF2Input[1] = (byte)(m >>> 16);
			PBKDF2Input[2] = (byte)(m >>> 8);
			PBKDF2Input[3] = (byte)m;
			m++;
			
			/*
			 * first HMAC round over the salt and the block index
			 */
			byte[] tmp = new byte[Salt.length + PBKDF2Input.length];
			System.arraycopy(Salt, 0, tmp, 0, Salt.length);
			System.arraycopy(PBKDF2Input, 0, tmp, Salt.length, PBKDF2Input.length);
			byte[] U = (new HmacSha()).hmacSha(tmp, Password);
			
			System.arraycopy(U, 0, T, 0, USIZE);
			
			for(int i = 2; i <= iter; i++) {
				/*
				 * next HMAC round over the previous result
				 */
				tmp = (new HmacSha()).hmacSha(U, Password);
				
				/*
				 * T = T ^ U
				 */
				System.arraycopy(tmp, 0, U, 0, USIZE);
				for(int j = 0; j < USIZE; j++) T[j] ^= U[j];
			}

			if (Tni < USIZE) {
				/*
				 * last, partial block
				 */
				System.arraycopy(T, 0, Tn, Tind, Tni);
				Tind += Tni;
				Tni = 0;
			} else {
				System.arraycopy(T, 0, Tn, Tind, USIZE);
				Tni -= USIZE;
				Tind += USIZE;
			}
		}
		
		return Tn;
	}
	
	/**
	 * Pkcs12_int_mod_add_inc.
	 *
	 * @param a the a
	 * @param b the b
	 * @param length the length
	 * @return the byte[]
	 * @throws CertException the cert exception
	 */
	public byte[] PKCS12_INT_ModAddInc(final byte [] a, final byte [] b, final int length) throws CertException {
		int [] A = null; /* a BigInt */
		int [] B = null; /* b BigInt */
		int [] C = null;
		BigNumber BN = null;

		if ((a == null) || (b == null)) {
			throw new CertException(StringUtil.unmask(""));
		}

		A = OctetConverter.OS2IP(a); 
		B = OctetConverter.OS2IP(b); 
		BN = new BigNumber();
		if (BN.add(A, A.length, B, B.length) != 0) {
				C = BN.increments(BN.words); 
		} 

		/* if C is greater then truncate to length equal to given length */
		if (C.length > (length / 4)) {
			int [] T = new int [length / 4];
			System.arraycopy(C, 0, T, 0, T.length);
			C = new int [T.length];
			System.arraycopy(T, 0, C, 0, C.length);
		}

		return OctetConverter.I2OSP(C, BigNumber.getByteLength(C, C.length));
	}
	
	/**
	 * The Pbes1Decrypt
	 * 
	 * @param data
	 * @param password
	 * @param salt
	 * @param iter
	 * @return
	 * @throws CertException
	 */
	public byte [] Pbes1Decrypt(final byte [] data, final byte [] password, final byte [] salt, final int iter) throws CertException {
		byte [] Key = null;
		byte [] decrypt = null;
		
		if ((algorithmId == PKCS5OID_PBEWithSHA1AndSEED) || (algorithmId == PKCS5OID_PBEWithSHA1AndSEED1)) {
			Key = PBKDF1(password, salt, iter, 16);
			decrypt = (new SeedCbcCipher()).CBCDecrypt(data, iv, Key);
		} else if (algorithmId == PKCS5OID_PKCS12KDF) {
			Key = pkcs12Derive(password, (byte)0x01, salt, iter, 16);
			byte [] iv = pkcs12Derive(password, (byte)0x02, salt, iter, 16);
			decrypt = (new SeedCbcCipher()).CBCDecrypt(data, iv, Key);
		//MULTI_ARIA_BEGIN
		} else {
			Key = PBKDF1(password, salt, iter, 16);
			decrypt = (new AriaCbcCipher()).decryptCBC(data, iv, Key);
		}
		//MULTI_ARIA_END

		byte [] enc = decrypt;
		int enclen = enc.length;
		int padVal = enc[enclen - 1] & 0xFF; // padding length from the last byte
		
		if (enc[0] != 0x30) {
	        	return null;
		}
			
		for(int i = 0;i < padVal; i++) {
			if (enc[enclen - 1 - i] != (byte)padVal) {
				return null;
			}
		}
		
		byte [] encOut = new byte [enclen - padVal];
		System.arraycopy(decrypt, 0, encOut, 0, encOut.length);
		
		Arrays.fill(decrypt, (byte)0);
	    
		return encOut;
	}
	
	/**
	 * The Pbes1Encrypt
	 *  
	 * @param data
	 * @param password
	 * @param salt
	 * @throws CertException
	 */
	public byte [] Pbes1Encrypt(final byte [] data, final byte [] password, final byte [] salt) throws CertException {
		return Pbes1Encrypt(data, password, salt, 1024);
	}
	
	/**
	 * The Pbes1Encrypt
	 * 
	 * @param data
	 * @param password
	 * @param salt
	 * @param iter
	 * @return
	 * @throws CertException
	 */
	public byte [] Pbes1Encrypt(final byte [] data, final byte [] password, final byte [] salt, final int iter) throws CertException {
		byte [] Key = null;
		byte [] encrypt = null;
		
		Key = PBKDF1(password, salt, iter, 16);
		int encInlen = data.length;
		int padSize = 16 - encInlen % 16;
		byte [] encData = new byte [encInlen + padSize];
		
		System.arraycopy((byte[]) data, 0, encData, 0, encInlen);
		for(int i = 0; i < padSize; i++) encData[encInlen + i] = (byte)padSize;
		
		if (algorithmId != PKCS5OID_PBEWithSHA1AndARIA) {
			encrypt = (new SeedCbcCipher()).CBCEncrypt(encData, iv, Key);
		//MULTI_ARIA_BEGIN
		} else {
			encrypt = (new AriaCbcCipher()).encryptCBC(encData, iv, Key);
		}
		//MULTI_ARIA_END

		for(int i = 0; i < Key.length; i++) Key[i] = 0;
		for(int i = 0; i < iv.length; i++) iv[i] = 0;
		
		return encrypt;
	}
	
	/**
	 * The Pbes2Decrypt
	 * 
	 * @param data
	 * @param password
	 * @param salt
	 * @param iter
	 * @return
	 * @throws CertException
	 */
	public byte [] Pbes2Decrypt(final byte [] data, final byte [] password, final byte [] salt, final int iter) throws CertException {
		byte [] encrypt = null;
		byte [] Key = null;
		int enclen = 0;
		byte [] iv = this.iv;
		
		if ((algorithmId == PKCS5OID_PBEWithSHA1AndSEED) || (algorithmId == PKCS5OID_PBEWithSHA1AndSEED1)) {
			Key = PBKDF2(password, salt, iter, 16);
			encrypt = (new SeedCbcCipher()).CBCDecrypt(data, iv, Key);
		//MULTI_ARIA_BEGIN
		} else if(algorithmId == PKCS5OID_PBEWithSHA1AndARIA) {
			Key = PBKDF2(password, salt, iter, 16);
			encrypt = (new AriaCbcCipher()).decryptCBC(data, iv, Key);
		//MULTI_ARIA_END
		} else if (algorithmId == PKCS5OID_PBEWithSHA1AndTDES) {
			Key = PBKDF2(password, salt, iter, 24);
			encrypt = (new TripleDesCipher()).decryptCBC(data, iv, Key);
		} else {
			encrypt = null;
		}

		byte [] enc = encrypt;
		enclen = enc.length;
		int padVal = enc[enclen - 1] & 0xFF; // padding length from the last byte
		
		if (enc[0] != 0x30) {
	        	return null;
		}
			
		for(int i = 0;i < padVal; i++) {
			if (enc[enclen - 1 - i] != (byte)padVal) {
				return null;
			}
		}
		
		byte [] encOut = new byte [enclen - padVal];
		System.arraycopy(encrypt, 0, encOut, 0, encOut.length);
		
		Arrays.fill(encrypt, (byte)0);
	    
		return encOut;
	}
	
	/**
	 * The Pbes2Encrypt
	 * 
	 * @param data
	 * @param password
	 * @param salt
	 * @return
	 * @throws CertException
	 */
	public byte [] Pbes2Encrypt(final byte [] data, final byte [] password, final byte [] salt) throws CertException {	
		return Pbes2Encrypt(data, password, salt, 1024);
	}
	
	/**
	 * The Pbes2Encrypt
	 * 
	 * @param data
	 * @param password
	 * @param salt
	 * @param iter
	 * @return
	 * @throws CertException
	 */
	public byte [] Pbes2Encrypt(final byte [] data, final byte [] password, final byte [] salt, final int iter) throws CertException {	
		byte [] encrypt = null;
		byte [] Key = null;
		int padSize = 0;
		int encInLen = 0;
		byte [] iv = this.iv.clone();

		Key = PBKDF2(password, salt, iter, 16);	
		/******************************************************
		 *	AlgorithmIdentifier : PKCS5OID_PBEWithSHA1AndSEED, PKCS5OID_PBEWithSHA1AndARIA
		 ******************************************************/
		encInLen = data.length;
		padSize = 16 - encInLen % 16;

		byte [] encData = new byte [encInLen + padSize];
		System.arraycopy(data, 0, encData, 0, encInLen);
		
		for(int i = 0; i < padSize; i++) encData[encInLen + i] = (byte)padSize;
		
		if (algorithmId != PKCS5OID_PBEWithSHA1AndARIA) {
			encrypt = (new SeedCbcCipher()).CBCEncrypt(encData, iv, Key);
		//MULTI_ARIA_BEGIN
		} else {
			encrypt = (new AriaCbcCipher()).encryptCBC(encData, iv, Key);
		}
		//MULTI_ARIA_END
		
		for(int i = 0; i < Key.length; i++) Key[i] = 0;
		for(int i = 0; i < iv.length; i++) iv[i] = 0;
		
		return encrypt;
			
	}
	
	/**
	 * The PKCS12Derive.
	 *
	 * @param l_password the l password
	 * @param ID the id
	 * @param l_salt the l salt
	 * @param iter the iter
	 * @param reqKeyLen the req key len
	 * @return the byte[]
	 */
	byte[] pkcs12Derive(final byte[] l_password, final byte ID, final byte[] l_salt, final int iter, final int reqKeyLen) {
		try {
			final int USIZE = 20; // 20 BYTE
			final int VSIZE = 64; // 64 BYTE
			
			final int dLen = 16;
			byte [] password = l_password;
			byte [] salt = l_salt;

			int u = USIZE; // 20 (20 BYTE)
			int v = VSIZE; // 64 (64 BYTE)
			
			
			if ((password == null) || (salt == null)) {
				//parameter error
				throw new CertException(StringUtil.unmask(""));
			} else if ((reqKeyLen > dLen) || (reqKeyLen > dLen)) {
				//parameter error
				throw new CertException(StringUtil.unmask(""));
			}	
			
			/* make universal password */
			byte [] tmpPwd = new byte [password.length*2 + 2];
			int j = 0;
			
			for(int i = 0; i < password.length; i++) {
				tmpPwd[j++] = 0;
				tmpPwd[j++] = password[i];
			}
			tmpPwd[j++] = 0; tmpPwd[j++] = 0;
			password = tmpPwd;

			/*
			 * diversifier filled with the ID byte
			 */	
			byte [] D = new byte[v];
			Arrays.fill(D, (byte)ID);

			byte [] I = new byte [v*2]; 
			/*
			 * first half of I: repeated salt
			 */
			for (int i = 0; i < v; i = i + salt.length) {
				j = v - i; if (j > salt.length) j = salt.length;

				System.arraycopy((byte[])salt, 0, (byte[])I ,i, j);
			}
			/*
			 * second half of I: repeated password
			 */	
			for (int i = v; i < 2*v; i = i + password.length) {
				j = (2*v) - i; if(j > password.length) j = password.length;

				System.arraycopy(password, 0, I ,i, j);
			}

			int c = ((reqKeyLen / u) + 1);
			byte [] bO = new byte[reqKeyLen];
			Sha1Digest sha1 = new Sha1Digest();
			    
			for( int i = 0; i < c; i++) {
				byte [] tmp = new byte [D.length + I.length];
				System.arraycopy(D, 0, tmp, 0, D.length);
				System.arraycopy(I, 0, tmp, D.length, I.length);
				
				byte[] A = sha1.digest(tmp);
				
				for (j = 1; j < iter; j++) {
					A = sha1.digest(A);	    	
				}	
				/*
				 * B: repeated A
				 */

				byte [] B = new byte [v];
				for (j = 0; j < v; j = j + u) {
					int k = v - j;

					if (k > u) k = u;	
						System.arraycopy((byte[])A, 0, (byte[])B ,j, k);

				}
		           
				byte [] C = null;
				byte [] TB = new byte [v];
				/*
				 * each block of I becomes (block + B + 1)
				 */
				for (j = 0; j < I.length; j = j + v) {
					System.arraycopy(I, j, TB, 0, v);

					C = PKCS12_INT_ModAddInc(TB, B, v);

					System.arraycopy(C, 0, I, j, C.length);

				}

				if( i < c-1) {
					System.arraycopy(A, 0, bO, i*u, A.length);
				} else {
					if( A.length > reqKeyLen ) 
						System.arraycopy(A, 0, bO, i*u, reqKeyLen);
					else 
						System.arraycopy(A, 0, bO, i*u, reqKeyLen - A.length);
				}
			} 

			return bO;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	/**
	 * Gets the algorithm id.
	 *
	 * @return the algorithm id
	 */
	public int getAlgorithmId() {
		return this.algorithmId;
	}
	
	/**
	 * Sets the algorithm id.
	 *
	 * @param algorithmId the new algorithm id
	 */
	public void setAlgorithmId(int algorithmId) {
		this.algorithmId = algorithmId;
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
