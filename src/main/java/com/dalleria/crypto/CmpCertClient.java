/*
 * Issues and renews certificates over a length-framed TCP connection by alternating native CMP
 * steps with socket writes and reads. doIssue and update follow one pattern: an init call prepares
 * native state, each numbered native step fills a shared buffer with the next request (or returns
 * a negative code), writePacket sends it framed, and readPacket returns the reply that feeds the
 * next step. The value from cmpFinal then picks saveCert or saveKmCert, which copy certificate and
 * key bytes out of native state into CertStore. The flow methods report outcomes as Hashtables of
 * code and message strings, while the single-value getters throw CertException. The stream and
 * certType fields carry state between calls, so framing only works after a flow has set certType
 * and opened the stream.
 */
package com.dalleria.crypto;

import android.content.Context;

import app.cert.CertException;
import app.cert.CertStore;
import app.cert.DebugLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public final class CmpCertClient
{
	/**
	 * CA identifiers stored in certType; writePacket frames messages only for these values and for
	 * anything IS_SIGNKOREA accepts.
	 */
	public static final int CMP_CA_YESSIGN = 200;
	public static final int CMP_CA_SIGNKOREA = 300;
	/**
	 * 0x136 is 310, which falls in the 300–399 range, so IS_SIGNKOREA treats it like
	 * CMP_CA_SIGNKOREA.
	 */
	public static final int CMP_CA_SIGNKOREA_4BANK = 0x136;
	public static final int CMP_CA_SIGNGATE = 400;
	public static final int CMP_CA_INITECH = 600;

	/**
	 * Message body type codes, passed to the native message calls and used as keys into
	 * cmpBodyType.
	 */
	public static final int CMP_BODYTYPE_IR = 0;
	public static final int CMP_BODYTYPE_IP = 1;
	public static final int CMP_BODYTYPE_KUR = 7;
	public static final int CMP_BODYTYPE_KUP = 8;
	public static final int CMP_BODYTYPE_KRR = 9;
	public static final int CMP_BODYTYPE_KRP = 10;
	public static final int CMP_BODYTYPE_RR = 11;
	public static final int CMP_BODYTYPE_RP = 12;
	public static final int CMP_BODYTYPE_CONF = 19;
	public static final int CMP_BODYTYPE_GENM = 21;
	public static final int CMP_BODYTYPE_GENP = 22;
	public static final int CMP_BODYTYPE_ERROR = 23;

	public static final int NEW = 1;
	public static final int RECOVERY = 2;

	/**
	 * Static and shared by every instance; each constructor call refills it with the same twelve
	 * keys. sendPKIMessage and recvPKIMessage read their error labels from it, and a body type
	 * with no entry gives null, which string concatenation turns into "null".
	 */
	public static Hashtable cmpBodyType = new Hashtable();

	/**
	 * Opened by doIssue, update or updateWithExkeypair_init, then used by writePacket and
	 * readPacket until a close call; every read or write before the stream is opened has no
	 * connection to use.
	 */
	private TokenSocket stream;
	/**
	 * Set at the start of each flow, before the first writePacket, because writePacket chooses
	 * framing (or rejects the type) from this field.
	 */
	private int certType;
	/**
	 * Filled by saveCert and saveKmCert with the key bytes fetched from native state.
	 */
	public byte[] key;
	private byte[] userCert;
	public String certPath;

	/**
	 * Flag byte values for the framing header; writePacket always writes 0 (CMP_TCPFLAG_PKIMSG)
	 * and readPacket does not inspect the flag it receives.
	 */
	public static final byte CMP_TCPFLAG_PKIMSG = 0;
	public static final byte CMP_TCPFLAG_POLLREP = 1;
	public static final byte CMP_TCPFLAG_POLLREQ = 2;
	public static final byte CMP_TCPFLAG_NEGPOLLREP = 3;
	public static final byte CMP_TCPFLAG_PARTIALMSGREP = 4;
	public static final byte CMP_TCPFLAG_FINALMSGREP = 5;
	public static final byte CMP_TCPFLAG_ERRORMSGREP = 6;

	private int lastError;
	
	public static int DEFAULT;
	public static int BIO = (0x1000|0);
	public static int BIO_FINGERPRINT = (0x1020|0);

	/**
	 * Fills the shared label table, with each label built from a common decoded prefix plus a
	 * per-type suffix.
	 */
	public CmpCertClient()
	{
		final String prefix = StringDecoder.decode("");
		cmpBodyType.put(CMP_BODYTYPE_IR,
				prefix
						+ StringDecoder.decode(""));
		cmpBodyType.put(CMP_BODYTYPE_IP,
				prefix
						+ StringDecoder.decode(""));
		cmpBodyType.put(CMP_BODYTYPE_KUR,
				prefix
						+ StringDecoder.decode(""));
		cmpBodyType.put(CMP_BODYTYPE_KUP,
				prefix
						+ StringDecoder.decode(""));
		cmpBodyType.put(CMP_BODYTYPE_KRR,
				prefix
						+ StringDecoder.decode(""));
		cmpBodyType.put(CMP_BODYTYPE_KRP,
				prefix
						+ StringDecoder.decode(""));
		cmpBodyType.put(CMP_BODYTYPE_RR,
				prefix
						+ StringDecoder.decode(""));
		cmpBodyType.put(CMP_BODYTYPE_RP,
				prefix
						+ StringDecoder.decode(""));
		cmpBodyType.put(CMP_BODYTYPE_CONF,
				prefix
						+ StringDecoder.decode(""));
		cmpBodyType.put(CMP_BODYTYPE_GENM,
				prefix
						+ StringDecoder.decode(""));
		cmpBodyType.put(CMP_BODYTYPE_GENP,
				prefix
						+ StringDecoder.decode(""));
		cmpBodyType.put(CMP_BODYTYPE_ERROR,
				prefix
						+ StringDecoder.decode(""));
	}

	/**
	 * True only for 300 through 399 inclusive. For example, 310 gives 310 - 300 = 10, which is in
	 * range, while 400 gives 100 and 299 gives -1, both rejected.
	 */
	public static final boolean IS_SIGNKOREA(final int caType)
	{
		return ((caType - CMP_CA_SIGNKOREA < 0) || (caType - CMP_CA_SIGNKOREA > 99)) ? false : true;
	}

	/**
	 * Closes the stream first, so it may only be called once a flow has opened it. If closing
	 * throws, the same entries are stored with decoded suffixes appended to the code and the
	 * message, so the caller still gets the original failure.
	 */
	private Hashtable errorResult(final String code, final String message)
	{
		final Hashtable hashtable = new Hashtable();
		try
		{
			this.stream.close();
			hashtable.put(StringDecoder.decode(""), code);
			hashtable.put(StringDecoder.decode(""), message);
		}
		catch (ProtocolException e)
		{
			DebugLog.printStackTrace(e);
			hashtable.put(StringDecoder.decode(""), code + StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), message + StringDecoder.decode(""));
		}
		return hashtable;
	}

	private Hashtable doIssue(final String refCode, final String authCode, final byte[] password, final String host, final int port, final int certType, final byte[] exPublicKey, final byte[] exPrivateKey, final int keyOption, final int protectionOption, final Context context)
	{
		Hashtable hashtable = new Hashtable();
		// 3072-byte working buffer shared by all three native steps. Each step's output is copied
		// out at its exact length before the next step overwrites the buffer.
		final byte[] buffer = new byte[3 << 10];

		// Must be set before the first writePacket below, since that method checks certType.
		this.certType = certType;

		// Absent external keys are passed as null with length 0. A negative result returns before
		// any socket is opened, so no close is needed on this path.
		final int cmpIssueInit = KSNative.getInstance().cmpIssueInit(refCode, authCode, certType, exPublicKey, (exPublicKey != null) ? exPublicKey.length : 0, exPrivateKey, (exPrivateKey != null) ? exPrivateKey.length : 0, keyOption, protectionOption);

		if (cmpIssueInit < 0)
		{
			hashtable.put(StringDecoder.decode(""), Integer.toString(cmpIssueInit));
			hashtable.put(StringDecoder.decode(""), this.cmpErrMsg(cmpIssueInit, StringDecoder.decode("")));
			return hashtable;
		}

		try
		{
			// The connection is opened only after native init succeeds; a failure to connect
			// returns the exception message without touching native state again.
			this.stream = new TokenSocket(host, port);
		}
		catch (ProtocolException ex)
		{
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), ex.getMessage());
			return hashtable;
		}

		final int cmpIssue1 = KSNative.getInstance().cmpIssue1(buffer);
		if (cmpIssue1 < 0)
		{
			return this.errorResult(Integer.toString(cmpIssue1), this.cmpErrMsg(cmpIssue1, StringDecoder.decode("")));
		}
		// The request is trimmed to the length the first step returned, so the unused tail of the
		// 3072-byte buffer is never sent.
		byte[] request = new byte[cmpIssue1];
		System.arraycopy(buffer, 0, request, 0, cmpIssue1);
		// The inner catch handles socket I/O failures. The outer catch handles the CertException
		// that writePacket throws for an unsupported certType.
		try
		{
			try
			{
				this.writePacket(request);
			}
			catch (IOException ex)
			{
				DebugLog.printStackTrace(ex);
				return this.errorResult(StringDecoder.decode(""), ex.getMessage());
			}
		}
		catch (CertException ex)
		{
			return this.errorResult(StringDecoder.decode(""), ex.getMessage());
		}

		byte[] response;
		try
		{
			try
			{
				response = this.readPacket();
			}
			catch (IOException ex)
			{
				DebugLog.printStackTrace(ex);
				return this.errorResult(StringDecoder.decode(""), ex.getMessage());
			}
		}
		catch (CertException ex)
		{
			return this.errorResult(StringDecoder.decode(""), ex.getMessage());
		}

		// The server reply feeds the second native step, which writes the next request into the
		// same buffer and takes protectionOption as the first step did.
		final int cmpIssue2 = KSNative.getInstance().cmpIssue2(buffer, response, response.length, protectionOption);
		if (cmpIssue2 < 0)
		{
			return this.errorResult(Integer.toString(cmpIssue2), this.cmpErrMsg(cmpIssue2, StringDecoder.decode("")));
		}
		request = new byte[cmpIssue2];
		System.arraycopy(buffer, 0, request, 0, cmpIssue2);
		try
		{
			try
			{
				this.writePacket(request);
			}
			catch (IOException ex)
			{
				DebugLog.printStackTrace(ex);
				return this.errorResult(StringDecoder.decode(""), ex.getMessage());
			}
		}
		catch (CertException ex)
		{
			return this.errorResult(StringDecoder.decode(""), ex.getMessage());
		}

		try
		{
			try
			{
				response = this.readPacket();
			}
			catch (IOException ex)
			{
				DebugLog.printStackTrace(ex);
				return this.errorResult(StringDecoder.decode(""), ex.getMessage());
			}
		}
		catch (CertException ex)
		{
			return this.errorResult(StringDecoder.decode(""), ex.getMessage());
		}

		// The third step produces the last request of this exchange; after sending it, no further
		// reply is read.
		final int cmpIssue3 = KSNative.getInstance().cmpIssue3(buffer, response, response.length, protectionOption);
		if (cmpIssue3 < 0)
		{
			return this.errorResult(Integer.toString(cmpIssue3), this.cmpErrMsg(cmpIssue3, StringDecoder.decode("")));
		}
		request = new byte[cmpIssue3];
		System.arraycopy(buffer, 0, request, 0, cmpIssue3);
		try
		{
			try
			{
				this.writePacket(request);
			}
			catch (IOException ex)
			{
				DebugLog.printStackTrace(ex);
				return this.errorResult(StringDecoder.decode(""), ex.getMessage());
			}
		}
		catch (CertException ex)
		{
			return this.errorResult(StringDecoder.decode(""), ex.getMessage());
		}

		// With a non-empty external public key the method returns right after the third send,
		// without cmpFinal, closing the stream, saving or resetting the context.
		// issueWithExKeypair passes a null password, and this return keeps password.length below
		// from being reached on that path.
		if (exPublicKey != null && exPublicKey.length > 0)
		{
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			return hashtable;
		}

		// The code treats the result as follows: negative is an error, 1 selects saveCert, 2
		// selects saveKmCert, and any other non-negative value is reported as an error entry after
		// the stream is closed.
		final int cmpFinal = KSNative.getInstance().cmpFinal(password, password.length, 0, null);
		if (cmpFinal < 0)
		{
			return this.errorResult(Integer.toString(cmpFinal), this.cmpErrMsg(cmpFinal, StringDecoder.decode("")));
		}
		// The stream is closed before saving, since saving reads only from native state and
		// CertStore, not from the socket.
		try
		{
			this.stream.close();
		}
		catch (ProtocolException ex)
		{
			DebugLog.printStackTrace(ex);
			hashtable.put(StringDecoder.decode(""), "");
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			return hashtable;
		}
		if (cmpFinal == 1)
		{
			hashtable = this.saveCert(context);
		}
		else if (cmpFinal == 2)
		{
			hashtable = this.saveKmCert(context);
		}
		else
		{
			hashtable.put(StringDecoder.decode(""), Integer.toString(cmpFinal));
			hashtable.put(StringDecoder.decode(""), this.cmpErrMsg(cmpFinal, StringDecoder.decode("")));
		}
		// The native context is reset after the save branch whatever its outcome, but not on any
		// of the earlier returns.
		cmpInitCtx();

		// Reads back the code and message from the save step. If the code is missing or differs
		// from the decoded value, those two values are written back; otherwise both entries are
		// replaced with fixed decoded values.
		final String resultCode = (String) hashtable.get(StringDecoder.decode(""));
		final String resultMessage = (String) hashtable.get(StringDecoder.decode(""));
		if (resultCode == null || !resultCode.equals(StringDecoder.decode("")))
		{
			hashtable.put(StringDecoder.decode(""), resultCode);
			hashtable.put(StringDecoder.decode(""), resultMessage);
			return hashtable;
		}
		hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
		hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
		return hashtable;
	}

	/**
	 * Frames one message as a 4-byte big-endian length, a flag byte, then the payload. Because +
	 * binds tighter than >>>, each shift applies to length + 1. For a 300-byte payload the length
	 * field is 301 (0x0000012D), so the header is 00 00 01 2D 00 and the packet is 305 bytes.
	 */
	private void writePacket(final byte[] payload) throws CertException, IOException
	{
		final int length = payload.length;
		final byte[] header;

		final byte[] packet = new byte[length + 5];
		final int certType = this.certType;
		if (certType == CMP_CA_YESSIGN || certType == CMP_CA_SIGNGATE || IS_SIGNKOREA(certType) || certType == CMP_CA_INITECH)
		{
			// 4-byte big-endian length (payload plus flag byte), then the TCP flag byte
			header = new byte[5];
			header[0] = (byte) (length + 1 >>> 24 & 0xFF);
			header[1] = (byte) (length + 1 >>> 16 & 0xFF);
			header[2] = (byte) (length + 1 >>> 8 & 0xFF);
			header[3] = (byte) (length + 1 & 0xFF);
			header[4] = 0;
			System.arraycopy(header, 0, packet, 0, 5);
			System.arraycopy(payload, 0, packet, 5, payload.length);
			this.stream.write(packet);

			return;
		}
		// Any other certType throws with the type appended, and nothing is written to the stream.
		throw new CertException(StringDecoder.decode("") + this.certType);
	}

	/**
	 * Reads the 5-byte header and rebuilds the big-endian length. The masks strip the sign
	 * extension of Java's signed bytes, so a byte 0xFF counts as 255, not -1. The length counts
	 * the flag byte, so a field of 301 yields a 300-byte payload. The flag byte itself is
	 * discarded.
	 */
	private byte[] readPacket() throws CertException, IOException
	{
		final byte[] header = new byte[5];
		this.stream.readFully(header);

		final int length = (header[2] << 8 & 0xFF00) + (header[1] << 16 & 0xFF0000) + (header[0] << 24 & 0xFF000000) + (header[3] & 0xFF);
		// Accepts lengths 1 to 32768, giving payloads of 0 to 32767 bytes. A length of 1 returns
		// an empty array.
		if (length >= 1 && length <= 32768)
		{
			final byte[] payload = new byte[length - 1];
			this.stream.readFully(payload);
			return payload;
		}
		// Zero, negative or oversized lengths throw with the value appended, and the announced
		// payload bytes stay unread on the stream.
		throw new CertException(StringDecoder.decode("") + length);
	}

	/**
	 * Codes that CertException.IS_RSKSW_CMP_ERR accepts take their text from the native 1024-byte
	 * message buffer, and in that branch detail is ignored. trim also strips trailing NUL padding,
	 * since it removes every character up to U+0020. Other codes build decoded prefix, code,
	 * separator and detail, and the method returns null if the decoded charset name is
	 * unsupported.
	 */
	public String cmpErrMsg(final int errorCode, final String detail)
	{
		if (CertException.IS_RSKSW_CMP_ERR(errorCode))
		{
			final byte[] buffer = new byte[256 << 2];
			KSNative.getInstance().cmpGetErrMsg(buffer);
			try
			{
				return new String(buffer, StringDecoder.decode("")).trim();
			}
			catch (UnsupportedEncodingException ex)
			{
				DebugLog.printStackTrace(ex);
				return null;
			}
		}
		return StringDecoder.decode("") +
				Integer.toString(errorCode) + StringDecoder.decode("")
				+ detail;
	}

	public void cmpInitCtx()
	{
		KSNative.getInstance().cmpInitCtx();
	}

	/**
	 * Uses a 4096-byte buffer. A negative native result is rethrown as a CertException carrying
	 * that code; otherwise the bytes are copied out at exactly the returned length.
	 */
	public byte[] cmpPKIProtectionSrc(final int bodyType) throws CertException
	{
		final byte[] buffer = new byte[256 << 4];
		final int cmp_PKIProtectionSrc = KSNative.getInstance().cmp_PKIProtectionSrc(buffer, bodyType);
		if (cmp_PKIProtectionSrc < 0)
		{
			throw new CertException(cmp_PKIProtectionSrc);
		}
		final byte[] result = new byte[cmp_PKIProtectionSrc];
		System.arraycopy(buffer, 0, result, 0, cmp_PKIProtectionSrc);
		return result;

	}

	/**
	 * Null or empty input is rejected with code -8002 before the native call is made.
	 */
	public byte[] cmpPOPOSignSrc(final byte[] data) throws CertException
	{
		final byte[] buffer = new byte[256 << 4];
		if (data == null || data.length == 0)
		{
			throw new CertException(-8002);
		}

		final int cmpPOPOSignSrc = KSNative.getInstance().cmpPOPOSignSrc(buffer, data, data.length);
		if (cmpPOPOSignSrc < 0)
		{
			throw new CertException(cmpPOPOSignSrc);
		}
		final byte[] result = new byte[cmpPOPOSignSrc];

		System.arraycopy(buffer, 0, result, 0, cmpPOPOSignSrc);

		return result;
	}

	/**
	 * Passes the signature and its length through to native state. The signature must be non-null,
	 * because its length is read directly.
	 */
	public void cmpSetPKIProtectionSign(final byte[] signature, final int bodyType)
	{
		KSNative.getInstance().cmp_setPKIProtectionSign(signature, signature.length, bodyType);
	}

	public void cmpSetPOPOSign(final byte[] signature)
	{
		KSNative.getInstance().cmp_setPOPOSign(signature, signature.length);
	}

	/**
	 * Follows the same pattern as cmpPOPOSignSrc: null or empty input gives -8002, a negative
	 * native result is thrown, and otherwise the output is copied at its exact length.
	 */
	public byte[] cmpSubjectPublicKeyInfo(final byte[] publicKey) throws CertException
	{
		final byte[] buffer = new byte[256 << 4];
		if (publicKey == null || publicKey.length == 0)
		{
			throw new CertException(-8002);
		}
		final int length = KSNative.getInstance().SubjectPublicKeyInfo(buffer, publicKey, publicKey.length);
		if (length < 0)
		{
			throw new CertException(length);
		}
		final byte[] result = new byte[length];
		System.arraycopy(buffer, 0, result, 0, length);
		return result;
	}

	/**
	 * Uses a 2048-byte buffer (8 << 8); a negative native result becomes a CertException, and
	 * otherwise the returned length of bytes is copied out.
	 */
	public byte[] getCACertFromServer() throws CertException
	{
		final byte[] buffer = new byte[8 << 8];
		final int cmpGetKmKey = KSNative.getInstance().cmpGetKmKey(buffer);
		if (cmpGetKmKey < 0)
		{
			throw new CertException(cmpGetKmKey);
		}

		final byte[] result = new byte[cmpGetKmKey];
		System.arraycopy(buffer, 0, result, 0, cmpGetKmKey);

		return result;
	}

	/**
	 * Unlike cmpErrMsg, always reads the native message buffer, without checking any code, and
	 * returns null if the charset is unsupported.
	 */
	public String getCmpError()
	{
		final byte[] buffer = new byte[256 << 2];
		KSNative.getInstance().cmpGetErrMsg(buffer);
		String message = null;
		try
		{
			message = new String(buffer, StringDecoder.decode("")).trim();
		}
		catch (UnsupportedEncodingException ex)
		{
			DebugLog.printStackTrace(ex);
			return null;
		}
		return message;
	}

	/**
	 * Same copy-out pattern as the other getters; the CertException carries the negative native
	 * code so callers can pass it on as a message.
	 */
	public byte[] getKmCertFromServer() throws CertException
	{
		final byte[] buffer = new byte[8 << 8];
		final int cmpGetKmCert = KSNative.getInstance().cmpGetKmCert(buffer);
		if (cmpGetKmCert < 0)
		{
			final CertException certException = new CertException(cmpGetKmCert);
			throw certException;
		}

		final byte[] result = new byte[cmpGetKmCert];
		System.arraycopy(buffer, 0, result, 0, cmpGetKmCert);

		return result;
	}

	public byte[] getKmKeyFromServer() throws CertException
	{
		final byte[] buffer = new byte[8 << 8];
		final int cmpGetKmKey = KSNative.getInstance().cmpGetKmKey(buffer);
		if (cmpGetKmKey < 0)
		{
			final CertException certException = new CertException(cmpGetKmKey);
			throw certException;
		}
		final byte[] result = new byte[cmpGetKmKey];
		System.arraycopy(buffer, 0, result, 0, cmpGetKmKey);
		return result;
	}

	public int getLastError()
	{
		return this.lastError;
	}

	/**
	 * Called first by both save methods; its failure stops saving before any key is fetched.
	 */
	public byte[] getUserCertFromServer() throws CertException
	{
		final byte[] buffer = new byte[8 << 8];
		final int cmpGetUserCert = KSNative.getInstance().cmpGetUserCert(buffer);
		if (cmpGetUserCert < 0)
		{
			final CertException certException = new CertException(cmpGetUserCert);
			throw certException;
		}
		final byte[] result = new byte[cmpGetUserCert];
		System.arraycopy(buffer, 0, result, 0, cmpGetUserCert);
		return result;
	}

	public byte[] getUserKeyFromServer() throws CertException
	{
		byte[] result = null;
		final byte[] buffer = new byte[8 << 8];
		final int cmpGetUserKey = KSNative.getInstance().cmpGetUserKey(buffer);
		if (cmpGetUserKey < 0)
		{
			final CertException certException = new CertException(cmpGetUserKey);
			throw certException;
		}
		result = new byte[cmpGetUserKey];
		System.arraycopy(buffer, 0, result, 0, cmpGetUserKey);
		return result;
	}

	/**
	 * Passes null external keys, so doIssue continues through cmpFinal and the save step, and
	 * password must be non-null.
	 */
	public Hashtable issue(final String refCode, final String authCode, final byte[] password, final String host, final int port, final int certType, final int keyOption, final int protectionOption, final Context context)
	{
		return this.doIssue(refCode, authCode, password, host, port, certType, null, null, keyOption, protectionOption, context);
	}

	/**
	 * Passes a null password, so doIssue ends after the third send and leaves the stream open.
	 */
	public Hashtable issueWithExKeypair(final String refCode, final String authCode, final String host, final int port, final int certType, final byte[] exPublicKey, final byte[] exPrivateKey, final int keyOption, final int protectionOption, final Context context)
	{
		return this.doIssue(refCode, authCode, null, host, port, certType, exPublicKey, exPrivateKey, keyOption, protectionOption, context);
	}

	/**
	 * Returns the whole 20-byte buffer (5 << 2) whatever the native call filled; its return value
	 * is ignored.
	 */
	public byte[] random4Exkey()
	{
		final byte[] buffer = new byte[5 << 2];
		KSNative.getInstance().cmpGetRandom4Exkey(buffer);
		return buffer;
	}

	/**
	 * Reads one framed reply from the already open stream and hands it to the native decoder for
	 * the given body type. On success the table is left empty, so callers detect errors only by
	 * the presence of entries.
	 */
	public Hashtable recvPKIMessage(final int bodyType)
	{
		Hashtable hashtable = new Hashtable();

		byte[] response = null;

		try
		{
			try
			{
				response = this.readPacket();
			}
			catch (IOException ex)
			{
				DebugLog.printStackTrace(ex);
				hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
				hashtable.put(StringDecoder.decode(""), ex.getMessage());
				return hashtable;
			}
		}
		catch (CertException ex)
		{
			DebugLog.printStackTrace(ex);
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), ex.getMessage());
			return hashtable;
		}

		final int cmp_dPKIMessage = KSNative.getInstance().cmp_dPKIMessage(response, response.length, bodyType);
		if (cmp_dPKIMessage < 0)
		{
			hashtable.put(StringDecoder.decode(""), Integer.toString(cmp_dPKIMessage));
			// The error detail is the label stored in cmpBodyType for this body type plus a
			// decoded suffix.
			hashtable.put(StringDecoder.decode(""), this.cmpErrMsg(cmp_dPKIMessage, (String) cmpBodyType.get(bodyType) + StringDecoder.decode("")));
		}
		return hashtable;
	}

	/**
	 * Fetches the certificate, then the key, and stores both only when each is non-empty.
	 * this.userCert is assigned before its emptiness check, so it may hold an empty array after a
	 * failure.
	 */
	public Hashtable saveCert(final Context context)
	{
		Hashtable hashtable = new Hashtable();

		try
		{
			this.userCert = this.getUserCertFromServer();
			final byte[] userCert = this.userCert;
			if (userCert == null || userCert.length == 0)
			{
				hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
				hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			}
			else
			{
				try
				{
					this.key = this.getUserKeyFromServer();
					final byte[] key = this.key;
					if (key == null || key.length == 0)
					{
						hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
						hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
					}
					else
					{
						try
						{
							// keeps the IOException handler valid for the compiler
							if (false)
							{
								throw (IOException) null;
							}
							CertStore.getInstance(context).saveCert(this.userCert, this.key);
						}
						catch (IOException e)
						{
							DebugLog.printStackTrace(e);
							hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
							hashtable.put(StringDecoder.decode(""), e.getMessage());
							return hashtable;
						}

						hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
						hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
					}
				}
				catch (CertException ex)
				{
					hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
					hashtable.put(StringDecoder.decode(""), ex.getMessage());
					return hashtable;
				}
			}
		}
		catch (CertException ex)
		{
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), ex.getMessage());
			return hashtable;
		}

		return hashtable;
	}

	/**
	 * Fetches the user certificate, the second certificate, the user key and the second key, in
	 * that order, returning at the first failure, and stores all four in one CertStore call.
	 */
	public Hashtable saveKmCert(final Context context)
	{
		final Hashtable hashtable = new Hashtable();

		final byte[] userCertFromServer;
		try
		{
			userCertFromServer = this.getUserCertFromServer();
			// The field receives a copy, while the array returned by the getter is the one handed
			// to CertStore.
			final byte[] userCertCopy = new byte[userCertFromServer.length];
			System.arraycopy(userCertFromServer, 0, userCertCopy, 0, userCertCopy.length);
			this.userCert = userCertCopy;
		}
		catch (CertException ex)
		{
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), ex.getMessage());
			return hashtable;
		}

		final byte[] kmCertFromServer;
		try
		{
			kmCertFromServer = this.getKmCertFromServer();
		}
		catch (CertException ex)
		{
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), ex.getMessage());
			return hashtable;
		}

		try
		{
			this.key = this.getUserKeyFromServer();
		}
		catch (CertException ex)
		{
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), ex.getMessage());
			return hashtable;
		}

		byte[] kmKeyFromServer = null;

		try
		{
			kmKeyFromServer = this.getKmKeyFromServer();
		}
		catch (CertException ex)
		{
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), ex.getMessage());
			return hashtable;
		}

		try
		{
			// keeps the IOException handler valid for the compiler
			if (false)
			{
				throw (IOException) null;
			}
			CertStore.getInstance(context).saveCert(userCertFromServer, this.key, kmCertFromServer, kmKeyFromServer);
		}
		catch (IOException e)
		{
			DebugLog.printStackTrace(e);
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), e.getMessage());
			return hashtable;
		}

		hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
		hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));

		return hashtable;
	}

	/**
	 * Builds a message of the given body type in a 6144-byte buffer and sends it on the open
	 * stream. An empty result means it was sent; I/O and CertException failures add different
	 * entries.
	 */
	public Hashtable sendPKIMessage(final int bodyType)
	{
		final byte[] buffer = new byte[3 << 11];
		final Hashtable hashtable = new Hashtable();
		final int cmp_PKIMessage = KSNative.getInstance().cmp_PKIMessage(buffer, bodyType);
		if (cmp_PKIMessage >= 0)
		{
			try
			{
				final byte[] message = new byte[cmp_PKIMessage];
				System.arraycopy(buffer, 0, message, 0, cmp_PKIMessage);
				this.writePacket(message);
			}
			catch (IOException ex)
			{
				DebugLog.printStackTrace(ex);
				hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
				hashtable.put(StringDecoder.decode(""), ex.getMessage());
			}
			catch (CertException ex)
			{
				DebugLog.printStackTrace(ex);
				hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
				hashtable.put(StringDecoder.decode(""), ex.getMessage());
			}
		}
		else
		{
			hashtable.put(StringDecoder.decode(""), Integer.toString(cmp_PKIMessage));
			hashtable.put(StringDecoder.decode(""), this.cmpErrMsg(cmp_PKIMessage, (String) cmpBodyType.get(bodyType) + StringDecoder.decode("")));
		}

		return hashtable;
	}

	/**
	 * Checks inputs in this order: certificate or key null, then password null, then an empty
	 * host. Each failing check returns a pair of decoded entries before any native or network work
	 * starts.
	 */
	public Hashtable update(final byte[] oldCert, final byte[] oldKey, final byte[] password, final String host, final int port, final int certType, final int option, final Context context)
	{
		Hashtable hashtable = new Hashtable();
		if (oldCert == null || oldKey == null)
		{
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		else if (password == null)
		{
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		else if (host.equals(""))
		{
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		else
		{

			// 6144-byte buffer (3 << 11), twice doIssue's, reused by all three update steps.
			final byte[] buffer = new byte[3 << 11];
			this.certType = certType;
			// The external key slot is passed as null with length 0, so this update uses the
			// supplied old key and password.
			final int cmpUpdateInit = KSNative.getInstance().cmpUpdateInit(password, password.length, oldCert, oldCert.length, oldKey, oldKey.length, null, 0, certType, option);
			if (cmpUpdateInit < 0)
			{
				hashtable.put(StringDecoder.decode(""), Integer.toString(cmpUpdateInit));
				hashtable.put(StringDecoder.decode(""), this.cmpErrMsg(cmpUpdateInit, StringDecoder.decode("")));
				return hashtable;
			}
			final int cmpUpdate1 = KSNative.getInstance().cmpUpdate1(buffer);
			if (cmpUpdate1 < 0)
			{
				hashtable.put(StringDecoder.decode(""), Integer.toString(cmpUpdate1));
				// Unlike the other errors, this message gets an extra decoded prefix before the
				// native error text.
				hashtable.put(StringDecoder.decode(""), StringDecoder.decode("") + this.cmpErrMsg(cmpUpdate1, StringDecoder.decode("")));
				return hashtable;
			}
			byte[] request = new byte[cmpUpdate1];
			System.arraycopy(buffer, 0, request, 0, cmpUpdate1);
			try
			{
				// Opened only after the first native step succeeds. A ProtocolException from
				// opening the socket lands in the outer catch at the end of this block.
				this.stream = new TokenSocket(host, port);
				try
				{
					try
					{
						this.writePacket(request);
					}
					catch (IOException ex)
					{
						DebugLog.printStackTrace(ex);
						hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
						hashtable.put(StringDecoder.decode(""), ex.getMessage());
						return hashtable;
					}
				}
				catch (CertException ex)
				{

					hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
					hashtable.put(StringDecoder.decode(""), ex.getMessage());
					return hashtable;
				}

				byte[] response;

				try
				{
					try
					{
						response = this.readPacket();
					}
					catch (IOException ex)
					{
						DebugLog.printStackTrace(ex);
						hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
						hashtable.put(StringDecoder.decode(""), ex.getMessage());
						return hashtable;
					}
				}
				catch (CertException ex)
				{
					hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
					hashtable.put(StringDecoder.decode(""), ex.getMessage());
					return hashtable;
				}

				// The update steps take no protection option, unlike doIssue's second and third
				// steps.
				final int cmpUpdate2 = KSNative.getInstance().cmpUpdate2(buffer, response, response.length);
				if (cmpUpdate2 < 0)
				{
					hashtable.put(StringDecoder.decode(""), Integer.toString(cmpUpdate2));
					hashtable.put(StringDecoder.decode(""), this.cmpErrMsg(cmpUpdate2, StringDecoder.decode("")));
					return hashtable;
				}
				request = new byte[cmpUpdate2];
				System.arraycopy(buffer, 0, request, 0, cmpUpdate2);
				try
				{
					try
					{
						this.writePacket(request);
					}
					catch (IOException ex)
					{
						DebugLog.printStackTrace(ex);
						hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
						hashtable.put(StringDecoder.decode(""), ex.getMessage());
						return hashtable;
					}
				}
				catch (CertException ex)
				{
					hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
					hashtable.put(StringDecoder.decode(""), ex.getMessage());
					return hashtable;
				}

				try
				{
					try
					{
						response = this.readPacket();
					}
					catch (IOException ex)
					{
						DebugLog.printStackTrace(ex);
						hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
						hashtable.put(StringDecoder.decode(""), ex.getMessage());
						return hashtable;
					}
				}
				catch (CertException ex)
				{
					hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
					hashtable.put(StringDecoder.decode(""), ex.getMessage());
					return hashtable;
				}

				final int cmpUpdate3 = KSNative.getInstance().cmpUpdate3(buffer, response, response.length);
				if (cmpUpdate3 < 0)
				{
					hashtable.put(StringDecoder.decode(""), Integer.toString(cmpUpdate3));
					hashtable.put(StringDecoder.decode(""), this.cmpErrMsg(cmpUpdate3, StringDecoder.decode("")));
					return hashtable;
				}

				request = new byte[cmpUpdate3];
				System.arraycopy(buffer, 0, request, 0, cmpUpdate3);
				try
				{
					try
					{
						this.writePacket(request);
					}
					catch (IOException ex)
					{
						DebugLog.printStackTrace(ex);
						hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
						hashtable.put(StringDecoder.decode(""), ex.getMessage());
						return hashtable;
					}
				}
				catch (CertException ex)
				{
					hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
					hashtable.put(StringDecoder.decode(""), ex.getMessage());
					return hashtable;
				}

				// This overload takes no arguments; its result is interpreted as in doIssue: 1
				// saves one certificate, 2 saves two.
				final int cmpFinal = KSNative.getInstance().cmpFinal();
				if (cmpFinal < 0)
				{
					hashtable.put(StringDecoder.decode(""), Integer.toString(cmpFinal));
					hashtable.put(StringDecoder.decode(""), this.cmpErrMsg(cmpFinal, StringDecoder.decode("")));
					return hashtable;
				}
				try
				{
					this.stream.close();
				}
				catch (ProtocolException ex)
				{
					hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
					hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
					return hashtable;
				}
				if (cmpFinal == 1)
				{
					hashtable = this.saveCert(context);
				}
				else if (cmpFinal == 2)
				{
					hashtable = this.saveKmCert(context);
				}
				else
				{
					// Values other than 1 and 2 are logged before being reported as an error
					// entry.
					DebugLog.e(StringDecoder.decode(""), StringDecoder.decode("") + cmpFinal);
					hashtable.put(StringDecoder.decode(""), Integer.toString(cmpFinal));
					hashtable.put(StringDecoder.decode(""), this.cmpErrMsg(cmpFinal, StringDecoder.decode("")));
				}
				// The context is reset here only; the earlier error returns leave native state as
				// it was.
				cmpInitCtx();

				final String resultCode = (String) hashtable.get(StringDecoder.decode(""));
				final String resultMessage = (String) hashtable.get(StringDecoder.decode(""));
				if (resultCode == null || !resultCode.equals(StringDecoder.decode("")))
				{
					hashtable.put(StringDecoder.decode(""), resultCode);
					hashtable.put(StringDecoder.decode(""), resultMessage);
					return hashtable;
				}
				hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
				hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
				return hashtable;

			}
			catch (ProtocolException ex)
			{
				hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
				hashtable.put(StringDecoder.decode(""), ex.getMessage());
			}
		}
		return hashtable;
	}

	/**
	 * Finishes an update begun by updateWithExkeypair_init. A negative result leaves the stream
	 * open; otherwise the stream is closed and the code entry becomes a decoded prefix plus the
	 * value, for example the prefix followed by "1".
	 */
	public Hashtable updateWithExkeypair_final()
	{
		final Hashtable hashtable = new Hashtable();
		final int cmpFinal = KSNative.getInstance().cmpFinal();
		if (cmpFinal < 0)
		{
			hashtable.put(StringDecoder.decode(""), Integer.toString(cmpFinal));
			hashtable.put(StringDecoder.decode(""), this.cmpErrMsg(cmpFinal, StringDecoder.decode("")));
		}
		else
		{
			try
			{
				this.stream.close();
			}
			catch (ProtocolException ex)
			{
				hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
				hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
				return hashtable;
			}
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode("") + cmpFinal);
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		return hashtable;
	}

	/**
	 * Checks the old certificate, then the external key, then the host. It then initialises native
	 * state and opens the stream, which later calls such as updateWithExkeypair_final use and
	 * close.
	 */
	public Hashtable updateWithExkeypair_init(final byte[] oldCert, final byte[] exPublicKey, final String host, final int port, final int certType, final int option)
	{
		final Hashtable hashtable = new Hashtable();
		if (oldCert == null)
		{
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		else if (exPublicKey == null)
		{
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		else if (host.equals(""))
		{
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
			hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		else
		{
			
			this.certType = certType;
			// Password and old key are passed as null with length 0, and the external public key
			// is passed in their place.
			final int cmpUpdateInit = KSNative.getInstance().cmpUpdateInit(null, 0, oldCert, oldCert.length, null, 0, exPublicKey, exPublicKey.length, certType, option);

			if (cmpUpdateInit < 0)
			{
				hashtable.put(StringDecoder.decode(""), Integer.toString(cmpUpdateInit));
				hashtable.put(StringDecoder.decode(""), this.cmpErrMsg(cmpUpdateInit, StringDecoder.decode("")));
			}
			try
			{
				this.stream = new TokenSocket(host, port);
			}
			catch (ProtocolException ex)
			{
				hashtable.put(StringDecoder.decode(""), StringDecoder.decode(""));
				hashtable.put(StringDecoder.decode(""), ex.getMessage());
			}
		}
		return hashtable;
	}
}
