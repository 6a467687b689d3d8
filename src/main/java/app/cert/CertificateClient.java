/*
 * Talks to a certificate server over TokenSocket connections. Each public operation builds a
 * request with the inherited ProtocolCodec helpers, opens a new connection to the stored host and
 * port, writes the request, parses the reply with readResponse and closes the connection. Failures
 * come back as a Hashtable holding a code entry and a translated message entry, not as exceptions.
 * import1 must run before import2, because import1 creates the session key it resends and the IV
 * and seed that readResponse uses to decrypt. The Context constructors first check
 * LicenseManager's flagBit8 state.
 */
package app.cert;

import android.content.Context;

import app.cert.core.CertUtil;

import com.dalleria.crypto.ProtocolCodec;
import com.dalleria.crypto.ProtocolException;
import com.dalleria.crypto.TokenSocket;
import com.dalleria.crypto.TypeLib;
import com.dalleria.crypto.TypeLibrary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class CertificateClient extends ProtocolCodec {

	/**
	 * Hash of the key table from generateSessionKeys. It is set by import1 and sent again by
	 * import2, and stays null until import1 runs.
	 */
	private byte[] sessionKey = null;
	/**
	 * Filled by import1 from the generated key table, and copied into the import result only when
	 * the reply status starts with the expected prefix.
	 */
	public String userRandomValue = null;
	/**
	 * import1 replaces this and keySeed with the generated arrays, so readResponse decrypts each
	 * reply with the IV and seed from the most recent import1.
	 */
	private byte keyIv[] = new byte[16];
	private byte keySeed[] = new byte[16];
	/**
	 * Passed to buildPlainMessage and buildEncryptedMessageWithMode. The constructors replace it
	 * only with a non-null, non-empty array, and they keep the caller's array rather than a copy.
	 */
	private byte[] counterPrefix = { 0x30, 0x30, 0x30, 0x30, 0x30 };

	private Context appContext = null;
	private String host = null;
	private int port = 0;

	/**
	 * Each operation has its own connection field so close() can shut whichever is still
	 * referenced. The operations create a new TokenSocket on every call.
	 */
	TokenSocket importStream = null;
	TokenSocket secondImportStream = null;
	TokenSocket exportStream = null;

	/**
	 * Reply table of the last import1 or import2. getCert, getKey, getKmCert and getKmKey return
	 * null while it is null.
	 */
	Hashtable importResult = null;

	/**
	 * Delegates with a null prefix, so the default counter prefix stays.
	 */
	public CertificateClient(Context context, String serverIP, int portNum) throws CertException {
		this(context, serverIP, portNum, null);
	}

	/**
	 * Initialises LicenseManager for this context before querying it. A negative state means
	 * licensing failed or the flagBit8 feature is missing, and it is thrown as a CertException
	 * before any field is stored.
	 */
	public CertificateClient(Context context, String serverIP, int portNum, byte[] prefix) throws CertException {

		LicenseManager.getInstance(context);
		int state = LicenseManager.getLibraryState(LicenseManager.flagBit8);
		if (state < 0) {
			throw new CertException(state);
		}

		appContext = context;
		host = serverIP;
		port = portNum;
		if (prefix != null && prefix.length > 0) {
			counterPrefix = prefix;
		}
	}

	@Deprecated
	public CertificateClient(String serverIP, int portNum)
	{
		this(serverIP, portNum, null);
	}
	
	/**
	 * A negative license state is only logged here, and the constructor returns early, leaving
	 * host null and port 0. This constructor never calls LicenseManager.getInstance, so the state
	 * is whatever an earlier initialisation left, or -8010 if none ran.
	 */
	@Deprecated
	public CertificateClient(String serverIP, int portNum, byte[] prefix)
	{
		int state = LicenseManager.getLibraryState(LicenseManager.flagBit8);		 
		if (state < 0) {
			DebugLog.e(TypeLibrary.anyValidIdentifierName(""), 
					TypeLib.anyValidIdentifierName(""));
			return;		
		}

		host = serverIP;
		port = portNum;

		if (prefix != null && prefix.length > 0) {
			counterPrefix = prefix;
		}
	}

	/**
	 * Reads a fixed 44-byte header, takes its version string and, for a recognised version, the
	 * body length. It then reads that many body bytes and splits out the first two fields as
	 * status and error strings. For one version and two status values it also decrypts the body
	 * with keyIv and keySeed and adds the inner fields as byte arrays. Any failure along the way
	 * returns a code-and-message table instead of throwing.
	 */
	private Hashtable readResponse(TokenSocket stream) {
		byte[] fullHeader = new byte[44];
		Hashtable result = new Hashtable();

		try {
			// An I/O failure on the header returns before any parsing.
			stream.read(fullHeader);
		} catch (IOException ex) {
			result.put(TypeLibrary.anyValidIdentifierName(""), "");
			result.put(TypeLib.anyValidIdentifierName(""),
					CertUtil.getTranslator().TranslateICRPErrorMessage(""));
			return result;
		}

		String ecc = readVersionString(fullHeader);

		if (ecc.equals(TypeLibrary.anyValidIdentifierName(""))
				|| ecc.equals(TypeLib.anyValidIdentifierName(""))
				|| ecc.equals(TypeLibrary.anyValidIdentifierName(""))
				|| ecc.equals(TypeLib.anyValidIdentifierName(""))) {
			
			int Ulen = 0;
			try {
				Ulen = getDataLength(fullHeader);
			} catch (CertException ce) {
				result.put(TypeLibrary.anyValidIdentifierName(""), "");
				result.put(TypeLib.anyValidIdentifierName(""),
						CertUtil.getTranslator().TranslateICRPErrorMessage(""));
				return result;
			}
			// A negative length from getDataLength is treated as a bad header rather than passed
			// to readBody.
			if (Ulen < 0) {
				result.put(TypeLibrary.anyValidIdentifierName(""), "");
				result.put(TypeLib.anyValidIdentifierName(""),
						CertUtil.getTranslator().TranslateICRPErrorMessage(""));
				return result;
			}

			byte[] dataField = null;
			try {
				dataField = readBody(stream, Ulen);
			} catch (IOException e1) {
				result.put(TypeLibrary.anyValidIdentifierName(""), "");
				result.put(TypeLib.anyValidIdentifierName(""),
						CertUtil.getTranslator().TranslateICRPErrorMessage(""));
				return result;
			}

			// Both fields are decoded with the platform default charset.
			String status = new String(extractFirstField(dataField));
			String error = new String(extractSecondField(dataField));

			result.put(TypeLibrary.anyValidIdentifierName(""), status);
			result.put(TypeLib.anyValidIdentifierName(""), error);

			if (ecc.equals(TypeLibrary.anyValidIdentifierName(""))) {
				if (status.equals(TypeLib.anyValidIdentifierName("")))	{
					
					byte[] plainDataField = null;
					try {
						// A decryption failure gives errorResult with an empty code. The later
						// extraction failures use the separate codes -8841 to -8844, one per
						// field, so the code shows which field could not be read.
						plainDataField = decryptMessage(dataField, keyIv, keySeed);
					} catch (Exception e1) {
						return errorResult("");
					}

					byte[] byteCertReq = null;
					try {
						byteCertReq = extractHeaderField(plainDataField);
					} catch (Exception e) {
						String errStr = Integer.toString(-8841);
						return errorResult(errStr);
					}
					
					byte[] byteCertRes = null;
					try {
						byteCertRes = extractFieldAfterHeader(plainDataField);
					} catch (Exception e) {
						String errStr = Integer.toString(-8842);
						return errorResult(errStr);
					}
					
					result.put("", byteCertReq);
					result.put(TypeLibrary.anyValidIdentifierName(""), byteCertRes);
					
				} else if (status.equals(TypeLib.anyValidIdentifierName(""))) {
					byte[] plainDataField = null;
					try {
						plainDataField = decryptMessage(dataField, keyIv, keySeed);
					} catch (Exception e2) {
						return errorResult("");
					}

					byte[] byteCertReq = null;
					try {
						byteCertReq = extractHeaderField(plainDataField);
					} catch (Exception e) {
						String errStr = Integer.toString(-8841);
						return errorResult(errStr);
					}

					byte[] byteCert = null;
					try {
						byteCert = extractFieldAfterHeader(plainDataField);
					} catch (Exception e1) {
						String errStr = Integer.toString(-8842);
						return errorResult(errStr);
					}
					
					// This status branch also extracts the payload and a fourth field, so it adds
					// two more entries than the branch above.
					byte[] decryptOfWrappedKey = null;
					try {
						decryptOfWrappedKey = extractPayload(plainDataField);
					} catch (Exception e) {
						String errStr = Integer.toString(-8843);
						return errorResult(errStr);
					}
					
					byte[] licIdentify = null;
					try {
						licIdentify = extractFourthField(plainDataField);
					} catch (Exception e) {
						String errStr = Integer.toString(-8844);
						return errorResult(errStr);
					}

					result.put("", byteCertReq);
					result.put(TypeLibrary.anyValidIdentifierName(""), byteCert);
					result.put(TypeLib.anyValidIdentifierName(""), decryptOfWrappedKey);
					result.put(TypeLibrary.anyValidIdentifierName(""), licIdentify);
				}
			}

		} else {
			// An unrecognised version ends parsing without reading the body, so the body bytes
			// stay unread on the stream.
			result.put(TypeLibrary.anyValidIdentifierName(""), "");
			result.put(TypeLib.anyValidIdentifierName(""),
					CertUtil.getTranslator().TranslateICRPErrorMessage(""));
			return result;
		}

		return result;
	}
	

	/**
	 * Reads exactly length bytes in chunks of at most 8192, so a large declared length does not
	 * allocate one big buffer up front. The final partial chunk gets its own right-sized array,
	 * because readFully fills the whole array it is given. For example, length 20000 reads 8192,
	 * then 8192, then 3616 bytes into a new 3616-byte array. A length of 0 skips the loop and
	 * returns an empty array.
	 */
	private static byte[] readBody(TokenSocket stream, int length) throws IOException {
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			if (n != chunk.length) {
				chunk = new byte[n];
			}
			stream.readFully(chunk);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Builds the two-entry failure table, pairing the code with its translated message.
	 */
	private Hashtable errorResult(String code) {
		Hashtable table = new Hashtable();
		table.put(TypeLibrary.anyValidIdentifierName(""), code);
		table.put(TypeLib.anyValidIdentifierName(""), 
				CertUtil.getTranslator().TranslateICRPErrorMessage(code));
		return table;
	}

	/**
	 * Makes sure LicenseManager is initialised for the context, then reports the flagBit8 state:
	 * negative on failure, otherwise 8.
	 */
	public static int getLibraryState(Context context) {		 
		LicenseManager.getInstance(context);		
		return LicenseManager.getLibraryState(LicenseManager.flagBit8);
	}

	/**
	 * Closes each stream that is still referenced; the fields are not cleared afterwards. A
	 * ProtocolException from one close ends the whole sequence, so the streams after it are left
	 * as they are.
	 */
	public void close() {
		try {
			if (importStream != null) {
				importStream.close();
			}
			if (secondImportStream != null) {
				secondImportStream.close();
			}
			if (exportStream != null) {
				exportStream.close();
			}
		} catch (ProtocolException ignored) {
		}
	}

	/**
	 * Packs the two certificates into one field and wraps them in an encrypted message of the
	 * given type. It then sends the message on a new export connection and returns the parsed
	 * reply. Each failure before the reply returns a code-and-message table, and the connection is
	 * closed both on a write failure and after reading.
	 */
	public Hashtable export1(byte[] signCert, byte[] encCert, String psdType) {
		Hashtable table = new Hashtable();

		byte[] twoCertsData = packTwoFields(signCert, encCert);


		byte[] msg = null;
		try {
			msg = buildEncryptedMessage(TypeLib.anyValidIdentifierName(""), psdType, twoCertsData);
		} catch (CertException e1) {
			table.put(TypeLibrary.anyValidIdentifierName(""), "");
			table.put(TypeLib.anyValidIdentifierName(""), CertUtil.getTranslator().TranslateICRPErrorMessage(""));
			return table;
		}

		try {
			exportStream = new TokenSocket(host, port);
		} catch (ProtocolException ignored) {
			table.put(TypeLibrary.anyValidIdentifierName(""), "");
			table.put(TypeLib.anyValidIdentifierName(""), CertUtil.getTranslator().TranslateICRPErrorMessage(""));
			return table;
		}

		try {
			exportStream.write(msg);
		} catch (IOException writeError) {
			table.put(TypeLibrary.anyValidIdentifierName(""), "");
			table.put(TypeLib.anyValidIdentifierName(""), CertUtil.getTranslator().TranslateICRPErrorMessage(""));
			try {
				exportStream.close();
			} catch (ProtocolException ignored) {
			}
			return table;
		}

		Hashtable result = readResponse(exportStream);
		
		try {
			exportStream.close();
		} catch (ProtocolException ignored) {
		}

		return result;
	}

	
    /**
     * Requires the sign certificate and key to be present and to pass FileUtil.isAsnPrefix. It
     * then packs either the sign pair alone or all four items, and builds the message with a mode
     * number. The mode is 0 for two items and 1 for four, plus 2 when BigNumber.securityLevel
     * equals RSKSWConstCRSecLevel_SHA256; for example, four items at that level give 3.
     */
    public Hashtable export1(byte[] signCert, byte[] signKey, byte[] encCert,byte[] encKey, String certInfo) {
    	
        Hashtable errorTable = new Hashtable();
        
        if(signCert==null){
        	errorTable.put(TypeLib.anyValidIdentifierName(""), "");
        	errorTable.put(TypeLibrary.anyValidIdentifierName(""), CertUtil.getTranslator().TranslateICRPErrorMessage(""));
        	return errorTable;
        }
        if(signKey==null){
        	errorTable.put(TypeLib.anyValidIdentifierName(""), "");
        	errorTable.put(TypeLibrary.anyValidIdentifierName(""), CertUtil.getTranslator().TranslateICRPErrorMessage(""));
        	return errorTable;
        }
        
        if(!FileUtil.isAsnPrefix(signCert)){        	
        	errorTable.put(TypeLib.anyValidIdentifierName(""), "");
        	errorTable.put(TypeLibrary.anyValidIdentifierName(""), CertUtil.getTranslator().TranslateICRPErrorMessage(""));
        	return errorTable;
        
        }
        if(!FileUtil.isAsnPrefix(signKey)){
        	errorTable.put(TypeLib.anyValidIdentifierName(""), "");
        	errorTable.put(TypeLibrary.anyValidIdentifierName(""), CertUtil.getTranslator().TranslateICRPErrorMessage(""));
        	return errorTable;
        }
        

        byte[] data = null;
        boolean ecc = false;
        if(encCert==null)
        {         
        	// continues with the sign pair only; these entries stay unless a later step succeeds
        	data = packTwoFields(signCert,signKey);
        	errorTable.put(TypeLib.anyValidIdentifierName(""), "");
        	errorTable.put(TypeLibrary.anyValidIdentifierName(""), CertUtil.getTranslator().TranslateICRPErrorMessage(""));
        }
        else
        {
        	ecc = true;

        	if(!FileUtil.isAsnPrefix(encCert)){
        		errorTable.put(TypeLib.anyValidIdentifierName(""), "");
        		errorTable.put(TypeLibrary.anyValidIdentifierName(""), CertUtil.getTranslator().TranslateICRPErrorMessage(""));
        		return errorTable;
        	}
        
        	// encKey is checked only when encCert is present; with a null encCert, encKey is
        	// ignored.
        	if(!FileUtil.isAsnPrefix(encKey)){
        		errorTable.put(TypeLib.anyValidIdentifierName(""), "");
        		errorTable.put(TypeLibrary.anyValidIdentifierName(""), CertUtil.getTranslator().TranslateICRPErrorMessage(""));
        		return errorTable;
        	}
        	data = packFourFields(signCert,signKey,encCert,encKey);
        }
        
        int type =0;
        if(ecc)
        	type =1;
        
        if(BigNumber.securityLevel == BigNumber.RSKSWConstCRSecLevel_SHA256)
        {
        	type =type+2;
        }
        
        byte[] msg = null;
		try {
			// The subject DN of the sign certificate is parsed and sent as bytes alongside the
			// data. Any exception during parsing or building returns the failure table.
			String subjectDn = new CertificateParser(signCert, null).getSubjectDn();
			msg = buildEncryptedMessageWithMode(TypeLib.anyValidIdentifierName(""), certInfo,counterPrefix,type,subjectDn.getBytes(TypeLibrary.anyValidIdentifierName("")),data);
		} catch (CertException e) {
        	errorTable.put(TypeLib.anyValidIdentifierName(""), "");
			String errStr = CertUtil.getTranslator().TranslateICRPErrorMessage("");
			errorTable.put(TypeLibrary.anyValidIdentifierName(""), errStr);
			return errorTable;
		} catch (Exception ce) {
        	errorTable.put(TypeLib.anyValidIdentifierName(""), "");
			String errStr = CertUtil.getTranslator().TranslateICRPErrorMessage("");
			errorTable.put(TypeLibrary.anyValidIdentifierName(""), errStr);
			return errorTable;
		}

        try {
            exportStream = new TokenSocket(host, port);
        } catch (ProtocolException e1) {
        	errorTable.put(TypeLib.anyValidIdentifierName(""), "");
			String errStr = CertUtil.getTranslator().TranslateICRPErrorMessage("");
			errorTable.put(TypeLibrary.anyValidIdentifierName(""), errStr);
			return errorTable;
        }
        try {
        	// The whole outgoing message is hex-logged before it is written.
        	DebugLog.printHex(TypeLib.anyValidIdentifierName(""), msg);
        	exportStream.write(msg);
        } catch (IOException e3) {
        	errorTable.put(TypeLibrary.anyValidIdentifierName(""), "");
        	errorTable.put(TypeLib.anyValidIdentifierName(""), CertUtil.getTranslator().TranslateICRPErrorMessage(""));
            try {
                exportStream.close();
            } catch (ProtocolException e4) {
            }
            return errorTable;
        }

        // On this path the reply table replaces errorTable, so any entries set above are not
        // returned.
        Hashtable result = readResponse(exportStream);
        try {
            exportStream.close();
        } catch (ProtocolException e5) {
        }

        return result;
    }


	public String generatedNumber() {
		return (String) importResult.get(TypeLib.anyValidIdentifierName(""));
	}

	/**
	 * Returns null before any import has run.
	 */
	public byte[] getCert() {
		return importResult == null ? null : (byte[]) importResult.get("");
	}

	public byte[] getKey() {
		return importResult == null ? null : (byte[]) importResult.get(TypeLibrary.anyValidIdentifierName(""));
	}

	public byte[] getKmCert() {
		return importResult == null ? null : (byte[]) importResult.get(TypeLibrary.anyValidIdentifierName(""));
	}

	public byte[] getKmKey() {
		return importResult == null ? null : (byte[]) importResult.get(TypeLibrary.anyValidIdentifierName(""));
	}

	/**
	 * First import step. It generates fresh session keys, keeps their hash as sessionKey and the
	 * seed and IV for decryption, sends the hash in a plain message and parses the reply.
	 * userRandomValue is added to the result only when the status begins with the expected
	 * two-character prefix. Once the connection is open, each returning path closes it.
	 */
	public Hashtable import1() {
		// The table is reset first, so a call that fails early leaves the getters with an empty
		// table rather than an older import's data.
		importResult = new Hashtable();

		Hashtable tempKey = generateSessionKeys();
		sessionKey = getHashBytes(tempKey);
		userRandomValue = (String) tempKey.get(TypeLibrary.anyValidIdentifierName(""));
		keySeed = (byte[]) tempKey.get(TypeLib.anyValidIdentifierName(""));
		keyIv = (byte[]) tempKey.get(TypeLibrary.anyValidIdentifierName(""));

		byte[] msg = null;
		try{
			msg = buildPlainMessage(
					TypeLib.anyValidIdentifierName(""), sessionKey, counterPrefix);
		} catch (CertException ce){
			return errorResult("");
		}

		try {
			importStream = new TokenSocket(host, port);
		} catch (ProtocolException ignored) {
			return errorResult("");
		}

		try {
			importStream.write(msg);

		} catch (IOException writeError) {

			importResult.put(TypeLibrary.anyValidIdentifierName(""), "");
			importResult.put(TypeLib.anyValidIdentifierName(""), CertUtil.getTranslator().TranslateICRPErrorMessage(""));

			try {
				importStream.close();
			} catch (ProtocolException ignored) {
			}

			return importResult;
		}

		importResult = readResponse(importStream);


		if (!((String) importResult.get(TypeLibrary.anyValidIdentifierName("")))
				.substring(0,2)
				.equals(TypeLib.anyValidIdentifierName(""))) {
			try {
				importStream.close();
			} catch (ProtocolException ignored) {
			}

			return importResult;
		}

		importResult.put(TypeLibrary.anyValidIdentifierName(""), userRandomValue);

		try {
			importStream.close();
		} catch (ProtocolException ignored) {
		}

		return importResult;
	}

	/**
	 * Second import step. It resends the sessionKey hash from import1 on a separate connection and
	 * keeps the parsed reply as importResult. The status check here compares only the first
	 * character, and both branches close the connection and return the same table.
	 */
	public Hashtable import2() {
		importResult = new Hashtable();
		
		byte[] msg = null;
		try{
			msg = buildPlainMessage(
					TypeLib.anyValidIdentifierName(""), sessionKey, counterPrefix);
		} catch (CertException ce){
			importResult.put(TypeLibrary.anyValidIdentifierName(""), "");
			importResult.put(TypeLib.anyValidIdentifierName(""), 
					CertUtil.getTranslator().TranslateICRPErrorMessage(""));
			return importResult;
		}
		 

		try {
			secondImportStream = new TokenSocket(host, port);

		} catch (ProtocolException ignored) {

			importResult.put(TypeLibrary.anyValidIdentifierName(""), "");
			importResult.put(TypeLib.anyValidIdentifierName(""), CertUtil.getTranslator().TranslateICRPErrorMessage(""));

			return importResult;
		}

		try {
			secondImportStream.write(msg);
		} catch (IOException writeError) {

			importResult.put(TypeLibrary.anyValidIdentifierName(""), "");
			importResult.put(TypeLib.anyValidIdentifierName(""), CertUtil.getTranslator().TranslateICRPErrorMessage(""));

			try {
				secondImportStream.close();
			} catch (ProtocolException ignored) {
			}

			return importResult;
		}

		importResult = readResponse(secondImportStream);

		if (!((String) importResult.get(TypeLibrary.anyValidIdentifierName("")))
				.substring(0,1)
				.equals(TypeLib.anyValidIdentifierName(""))) {
			try {
				secondImportStream.close();
			} catch (ProtocolException ignored) {
			}
			return importResult;
		}

		try {
			secondImportStream.close();
		} catch (ProtocolException ignored) {
		}

		return importResult;
	}

}
