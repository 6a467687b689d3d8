/*
 * Builds and parses password-encrypted private key structures in DER form, keeping the negotiated
 * scheme in instance fields that an encoder step or a decoder step fills before the cipher step
 * reads them. On the encoding side, EncryptedPrivateKeyInfo first calls
 * EncryptionAlgorithmIdentifier, which fixes the scheme and draws a fresh salt, and only then
 * calls EncryptedData, which encrypts with that salt and the iteration count. On the decoding
 * side, dEncryptionAlgorithmIdentifier walks the algorithm identifier and its nested parameter
 * methods to set algorithmId, salt, iterations, cipherId and iv, and dEncryptedData then picks a
 * PbeCipher path from those fields. The parsing methods each return how many bytes they consumed,
 * so callers advance their offset by that count.
 */
package com.dalleria.crypto;

import app.cert.CertException;
import app.cert.CertStrings;

public class PbeParameters {
	/**
	 * Scheme selector shared by encoding and decoding; the decoder overwrites it from the parsed
	 * OID, and EncryptionAlgorithmIdentifier resets it to SEED1.
	 */
	private int algorithmId = PbeCipher.PKCS5OID_PBEWithSHA1AndSEED1;
	/**
	 * Set only by dEncryptionScheme and read only in the PBES2 branches, where it becomes the
	 * PbeCipher algorithm id.
	 */
	private int cipherId;
	/**
	 * Set by the biometric OID branch as PKCS5OID_BIOMETRIC plus the OID's last byte; nothing here
	 * reads it afterwards.
	 */
	private int biometricId;
	
	//PbeParams
	private byte [] salt;
	/**
	 * Defaults to 1024, replaced by the constructor argument or by the INTEGER decoded in
	 * dPBESParam.
	 */
	private int iterations = 1024;
	
	//cipher specific
	private byte [] iv;
	
	/**
	 * @param iter the iteration count
	 */
	public PbeParameters(int iter) {
		iterations = iter;
	}
	
	public PbeParameters() {

	}
	
	/**
	 * 
	 * @param data
	 * @param password
	 * @return
	 * @throws CertException
	 */
	public byte [] EncryptedData(final byte [] data, final byte [] password) throws CertException {
		// Both the SEED and SEED1 branches build PbeCipher() without setting an id, so encryption
		// runs with its default id, SEED1.
		byte [] encrypt = null;
		PbeCipher pbe = null;
		
		switch(algorithmId) {
		case PbeCipher.PKCS5OID_PBEWithSHA1AndSEED:
		case PbeCipher.PKCS5OID_PBEWithSHA1AndSEED1:
			pbe = new PbeCipher();
			encrypt = pbe.Pbes1Encrypt(data, password, salt, iterations);
			break;
		case PbeCipher.PKCS5OID_PBES2:
			// The PBES2 branch hands the decoded or preset iv to the cipher, whose constructor
			// copies it, and swaps in cipherId as the algorithm.
			pbe = new PbeCipher(iv);
			pbe.setAlgorithmId(cipherId);
			encrypt = pbe.Pbes2Encrypt(data, password, salt, iterations);
				
			break;
		// Unknown ids return null here rather than throwing, unlike dEncryptedData.
		default:
			//not supported
			return null;
		}

		// Wraps the raw ciphertext in an OCTET STRING so it can follow the algorithm identifier
		// inside the outer SEQUENCE.
		return DerCodec.OCTETSTRING(encrypt);
	}

	/**
	 * 
	 * @param key
	 * @param password
	 * @param attribute
	 * @return
	 * @throws CertException
	 */
	public byte [] EncryptedPrivateKeyInfo(final byte [] key, final byte [] password, final byte [] attribute) throws CertException {
		// Must run before EncryptedData: it sets algorithmId to SEED1 and generates the salt that
		// EncryptedData then uses.
		byte [] algorithmId = EncryptionAlgorithmIdentifier();
		byte [] info = new PrivateKeyInfo().EncodePrivateKeyInfo(key, attribute);
		byte [] encrypt = EncryptedData(info, password);
		// Result is SEQUENCE { algorithm identifier, OCTET STRING ciphertext }, with the two
		// encodings laid back to back.
		byte [] encinfo = new byte [algorithmId.length + encrypt.length];
		
		System.arraycopy(algorithmId, 0, encinfo, 0, algorithmId.length);
		System.arraycopy(encrypt, 0, encinfo, algorithmId.length, encrypt.length);
		return DerCodec.SEQUENCE(encinfo);
	}

	/**
	 * Encrypted private key info2.
	 *
	 * @param android6Kek the key
	 * @param password the password
	 * @param salt the salt
	 * @param kekBitSize the kek bit size
	 * @param encryptionAlgoString the encryption algorithm string
	 * @return the byte[]
	 * @throws CertException the cert exception
	 */
	public byte [] EncryptedPrivateKeyInfo2(final byte [] android6Kek, final byte [] password, final byte [] salt, final int kekBitSize, final String encryptionAlgoString) 
			throws CertException {
		
	    final byte[] encryptedKek;
	    final int encryptedKekLength;
	    final byte[] finalRet;
	    KSNative ksNative = KSNative.getInstance();
	    // The native encoder writes into this fixed 4096-byte buffer and returns the encoded
	    // length or a negative error code.
	    encryptedKek = new byte[4096];
	    encryptedKekLength = ksNative.pkcs8PbesEncode(encryptedKek, android6Kek, android6Kek.length, password, 
	    		password.length, salt, iterations, algorithmId, kekBitSize, encryptionAlgoString);
		// A negative length is passed unchanged as the CertException value.
		if(encryptedKekLength < 0){
			throw new CertException(encryptedKekLength);
		}
		// Trims the buffer to the bytes actually written.
		finalRet = new byte[encryptedKekLength];
		System.arraycopy(encryptedKek, 0, finalRet, 0, encryptedKekLength);
		
	    return finalRet;
	}
	
	/**
	 * 
	 * @return
	 * @throws CertException
	 */
	public byte [] EncryptionAlgorithmIdentifier() throws CertException {
		// Encoding always advertises the SEED1 OID and sets algorithmId to match, whatever value
		// was there before.
		byte [] oid = OidConstants.pbeWithSHA1AndSEED1;
		algorithmId = PbeCipher.PKCS5OID_PBEWithSHA1AndSEED1;
		byte [] pbesParams = PBESParameter();

		byte [] encrypt = new byte [oid.length + pbesParams.length];
		
		System.arraycopy((byte[])oid,  0, (byte[])encrypt, 0, oid.length);
		System.arraycopy((byte[])pbesParams, 0, (byte[])encrypt, oid.length, pbesParams.length);
		return DerCodec.SEQUENCE(encrypt);
	}
	
	/**
	 * 
	 * @return
	 * @throws CertException
	 */
	public byte [] PBESParameter() throws CertException {
		// Each call draws a new 8-byte salt and overwrites the field, so a second call changes the
		// salt used by later encryption.
		salt = new RandomSource().getRand(8);
		byte [] saltDer = DerCodec.OCTETSTRING(salt);
		byte [] iterationsDer = DerCodec.INTEGER(iterations);
		byte [] algPar = new byte [saltDer.length + iterationsDer.length];
		
		System.arraycopy(saltDer, 0, algPar, 0, saltDer.length);
		System.arraycopy(iterationsDer, 0, algPar, saltDer.length, iterationsDer.length);

		// Produces SEQUENCE { OCTET STRING salt, INTEGER iterations }, the same layout dPBESParam
		// reads back.
		return DerCodec.SEQUENCE(algPar);
	}
	
	/**
	 * 
	 * @param der
	 * @param offset
	 * @param password
	 * @return
	 * @throws CertException
	 */
	public byte[] dEncryptedData(final byte [] der, int offset, final byte [] password) throws CertException {
		// The ciphertext is the OCTET STRING at offset; answ.ret is its full encoded size.
		Asn1Result answ = DerCodec.dOCTETSTRING(der, offset);
		byte [] encData = answ.dest;
		offset = offset + answ.ret;
		
		/* encrypted data decode */
		byte[] decrypt = null;
		PbeCipher pbe = null;
		// Relies on dEncryptionAlgorithmIdentifier having already set algorithmId, salt,
		// iterations and, for PBES2, cipherId and iv.
		switch(algorithmId) {
		case PbeCipher.PKCS5OID_PBEWithSHA1AndSEED:
		case PbeCipher.PKCS5OID_PBEWithSHA1AndSEED1:
		case PbeCipher.PKCS5OID_PBEWithSHA1AndARIA:
			pbe = new PbeCipher();
			pbe.setAlgorithmId(algorithmId);
			decrypt = pbe.Pbes1Decrypt(encData, password, salt, iterations);
			break;
		case PbeCipher.PKCS5OID_PBES2:	
			pbe = new PbeCipher(iv);
			pbe.setAlgorithmId(cipherId);
			decrypt = pbe.Pbes2Decrypt(encData, password, salt, iterations);
			break;
		// The PKCS#12 KDF path also goes through Pbes1Decrypt, which for this id derives both the
		// key (ID byte 1) and the IV (ID byte 2) from the password.
		case PbeCipher.PKCS5OID_PKCS12KDF:
			pbe = new PbeCipher();
			pbe.setAlgorithmId(algorithmId);
			decrypt = pbe.Pbes1Decrypt(encData, password, salt, iterations);
			break;
			
		default:
			//not supported
			throw new CertException(CertStrings.anyValidIdentifierName(""));
		}
	    
		// May be null, because Pbes1Decrypt and Pbes2Decrypt return null when the plaintext does
		// not start with 0x30 or its padding bytes do not match.
		return decrypt;
	}
	
	/**
	 * 
	 * @param der
	 * @param password
	 * @return
	 * @throws CertException
	 */
	public PrivateKeyInfo dEncryptedPrivateKeyInfo(final byte [] der, final byte [] password) throws CertException {
		int offset = 0;
		int ret = 0;

		// Only the outer SEQUENCE header is skipped (answ.ret), so the following reads parse its
		// contents in place.
		Asn1Result answ = DerCodec.dSEQUENCE(der, offset);
		offset = offset + answ.ret;
		
		/* EncrytionAlgorithmIdentifier decoding */
		ret = dEncryptionAlgorithmIdentifier(der, offset);
		offset = offset + ret;
		
		byte [] encrytedInfo = dEncryptedData(der, offset, password);
		// A null from decryption, typically a wrong password, is passed on as null instead of an
		// exception.
		if (encrytedInfo == null) {
			return null;
		}
		
		return new PrivateKeyInfo(encrytedInfo);
	}
	
	/**
	 * 
	 * @param der
	 * @param offset
	 * @return
	 * @throws CertException
	 */
	public int dEncryptionAlgorithmIdentifier(final byte [] der, int offset) throws CertException {
		// Start offset kept so the method can return the total bytes consumed.
		int d_offset = offset;
		int ret = 0;

		/* sequence decoding */
		Asn1Result answ = DerCodec.dSEQUENCE(der, offset);
		offset = offset + answ.ret;
		
		answ = DerCodec.dOBJECTIDENTIFIER(der, offset);
		byte [] oid = answ.dest;
		offset = offset + answ.ret;

		// Each OID test compares the decoded OID content against a constant from its third byte
		// on, for oid.length bytes.
		if (DerCodec.byteCompare(oid, 0, OidConstants.pbes1WithSHA1AndARIA, 2, oid.length) == 0) {
			algorithmId = PbeCipher.PKCS5OID_PBEWithSHA1AndARIA;
			ret = dPBESParam(der, offset); // pbes1 parameters
			offset = offset + ret;
		// PKCS#12 KDF with SEED
		} else if (oid.length == (OidConstants.p12kdfWithSHA1AndSEED.length - 2) && 
				(DerCodec.byteCompare(oid, 0, OidConstants.p12kdfWithSHA1AndSEED, 2, oid.length) == 0)) { 
			algorithmId = PbeCipher.PKCS5OID_PKCS12KDF;
			ret = dPBESParam(der, offset); // pbes1 parameters
			offset = offset + ret;				
		} else if (DerCodec.byteCompare(oid, 0, OidConstants.idPBES2, 2, oid.length) == 0) {
			algorithmId = PbeCipher.PKCS5OID_PBES2;
			ret = dPBES2Param(der, offset);
			offset = offset + ret;
		} else if((oid.length == 9) && 
				(DerCodec.byteCompare(oid, 0, OidConstants.biometricBasedEncryption, 2, oid.length - 1) == 0)) {
				algorithmId = PbeCipher.PKCS5OID_PBES2;
				
				biometricId = PbeCipher.PKCS5OID_BIOMETRIC + oid[oid.length - 1];
				
				String.format(OctetConverter.anyValidIdentifierName(""), biometricId);				
				
				// Biometric parameters wrap PBES2 parameters plus a UTF8String, so algorithmId is
				// set to PBES2 and decryption follows that path.
				ret = dparameters(der, offset);
				offset = offset + ret;		
		} else if (DerCodec.byteCompare(oid, 0, OidConstants.pbeWithSHA1AndSEED, 2, oid.length) == 0) {
			algorithmId = PbeCipher.PKCS5OID_PBEWithSHA1AndSEED;
			ret = dPBESParam(der, offset); // pbes1 parameters
			offset = offset + ret;
		} else if(DerCodec.byteCompare(oid, 0, OidConstants.pbeWithSHA1AndSEED1, 2, oid.length) == 0) {
			algorithmId = PbeCipher.PKCS5OID_PBEWithSHA1AndSEED1;
			ret = dPBESParam(der, offset); // pbes1 parameters
			offset = offset + ret;		
		} else {
			// not supported
			throw new CertException(CertStrings.anyValidIdentifierName(""));
		}
		
		return (offset - d_offset);
	}
	
	/**
	 * 
	 * @param der
	 * @param d_offset
	 * @return
	 * @throws CertException
	 */
	public int dEncryptionScheme(final byte [] der, int d_offset) throws CertException {
		int offset = d_offset;

		/* sequence decoding */
		Asn1Result answ = DerCodec.dSEQUENCE(der, offset);
		offset = offset + answ.ret;
		
		answ = DerCodec.dOBJECTIDENTIFIER(der,  offset);
		byte [] oid = answ.dest;
		offset = offset + answ.ret;
		
		//cipher id setting.
		if (DerCodec.byteCompare(oid, 0, OidConstants.pbeWithSHA1AndARIA, 2, oid.length) == 0) {
			cipherId = PbeCipher.PKCS5OID_PBEWithSHA1AndARIA;
		} else if (DerCodec.byteCompare(oid, 0, OidConstants.pbeWithSHA1AndSEED, 2, oid.length) == 0) {
			cipherId = PbeCipher.PKCS5OID_PBEWithSHA1AndSEED;
		} else if (DerCodec.byteCompare(oid, 0, OidConstants.pbeWithSHA1AndSEED1, 2, oid.length) == 0) {
			cipherId = PbeCipher.PKCS5OID_PBEWithSHA1AndSEED1;
		} else if (DerCodec.byteCompare(oid, 0, OidConstants.pbeWith3KeyTDES, 2, oid.length) == 0) {
			cipherId = PbeCipher.PKCS5OID_PBEWithSHA1AndTDES;
		} else {
			// not supported
			throw new CertException(OctetConverter.anyValidIdentifierName(""));
		}
		
		// The scheme parameter is taken as the raw IV octets and stored for the PBES2 cipher.
		answ = DerCodec.dOCTETSTRING(der, offset);
		iv = answ.dest;
		offset = offset + answ.ret;
		
		return (offset - d_offset);
	}
	
	/**
	 * 
	 * @param der
	 * @param d_offset
	 * @return
	 * @throws CertException
	 */
	public int dKeyDerivationFunc(final byte [] der, int d_offset) throws CertException {
		int offset = d_offset;
		int ret = 0;

		/* sequence decoding */
		Asn1Result answ = DerCodec.dSEQUENCE(der, offset);
		offset = offset + answ.ret;
		
		answ = DerCodec.dOBJECTIDENTIFIER(der,  offset);
		byte [] oid = answ.dest;
		offset = offset + answ.ret;
		
		// Only PBKDF2 is accepted; its salt and iteration count use the same layout as PBES1
		// parameters and land in the same fields.
		if (DerCodec.byteCompare(oid, 0, OidConstants.idPBKDF2, 2, oid.length) == 0) {
			ret = dPBESParam(der, offset);
			offset = offset + ret;
		} else {
			// not supported
			throw new CertException(CertStrings.anyValidIdentifierName(""));
		}
		
		return (offset - d_offset);
	}
	
	/**
	 * 
	 * @param der
	 * @param d_offset
	 * @return
	 * @throws CertException
	 */
	public int dPBES2Param(final byte [] der, int d_offset) throws CertException {
		int offset = d_offset;
		int ret = 0;

		/* sequence decoding */
		Asn1Result answ = DerCodec.dSEQUENCE(der, offset);
		offset = offset + answ.ret;
		
		// PBES2 parameters must list the key derivation function before the encryption scheme, and
		// are read in that order.
		ret = dKeyDerivationFunc(der, offset);
		offset = offset + ret;
		
		ret = dEncryptionScheme(der, offset);
		offset = offset + ret;
		
		return (offset - d_offset);
	}
	
	/**
	 * 
	 * @param der
	 * @param d_offset
	 * @return
	 * @throws CertException
	 */
	public int dPBESParam(final byte [] der, int d_offset) throws CertException {
		int offset = d_offset;
		int ret = 0;

		/* sequence decoding */
		Asn1Result answ = DerCodec.dSEQUENCE(der, offset);
		offset = offset + answ.ret;
		// The SEQUENCE length marks where optional trailing elements end.
		int len = answ.len;
		int end = offset + len;

		answ = DerCodec.dOCTETSTRING(der, offset);
		salt = answ.dest;
		offset = offset + answ.ret;

		/* iterations */
		answ = DerCodec.dINTEGER(der, offset);
		iterations = answ.num;
		offset = offset + answ.ret;		
		
		// An optional key length INTEGER is consumed but its value is not kept.
		if ((end > offset) && (der[offset] == DerCodec.DERTYPE_INTEGER)) {
			/* key length decoding */
			answ = DerCodec.dINTEGER(der, offset);
			offset = offset + answ.ret;
		}
		/* a PRF algorithm identifier, if any, is stepped over: PBKDF2 runs HMAC-SHA1 */
		offset = end;

		return (offset - d_offset);
	}
	
	/**
	 * Dparameters.
	 *
	 * @param der the der
	 * @param d_offset the d_offset
	 * @return the int
	 * @throws CertException the cert exception
	 */
	public int dparameters(final byte [] der, int d_offset) throws CertException {
		int offset = d_offset;
		int ret = 0;
		
		Asn1Result answ = DerCodec.dSEQUENCE(der, offset);
		offset = offset + answ.ret;
		
		ret = dPBES2Param(der, offset);
		offset = offset + ret;
		
		// The UTF8String after the PBES2 parameters is stepped over; its text is not stored.
		answ = DerCodec.dUTF8STRING(der, offset);
		offset = offset + answ.ret;
		
		return (offset - d_offset);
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
	public void setAlgorithmId(final int algorithmId) {
		this.algorithmId = algorithmId;
	}
	
	/**
	 * Sets the iteration count.
	 *
	 * @param iterations the iteration count
	 */
	public void setIteration(int iterations) {
		this.iterations = iterations;
	}
}
