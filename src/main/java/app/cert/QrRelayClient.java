/*
 * Fetches a certificate and private key, plus an optional second pair, described by a scanned QR
 * code, all inside the constructor. The constructor checks the license state, Base64-decodes the
 * QR text, has KSNative decrypt it into at most 1000 bytes, and parseClientInfo splits the result
 * into URL, auth-number and key fields. loadKeys then builds form parameters and posts them over
 * HTTPS through postRequest, which trusts a key store built from caller key data given as an asset
 * name or as Base64, hex or PEM text. A success response is hex-decoded, decrypted with the
 * QR-supplied key, and sliced into cert, key, kmCert and kmKey. Failures surface as CertException
 * with a numeric code or a server message.
 */
package app.cert;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import com.dalleria.crypto.Base64Codec;
import com.dalleria.crypto.Hex;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.SeedCbcCipher;
import com.dalleria.crypto.ServiceInfo;
import com.dalleria.crypto.NameAddressValue;
import com.dalleria.crypto.PemCodec;
import com.dalleria.crypto.OctetConverter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;

public final class QrRelayClient extends BigNumber{

    /**
     * postRequest compares keyType with these selectors using equals to choose how keyData becomes
     * key store bytes; QRRELAY_ENC collects them.
     */
    public static String QRRELAY_ENC_ASSET = "";
    public static String QRRELAY_ENC_BASE64 = "";
    public static String QRRELAY_ENC_HEX = "hex";
    public static String QRRELAY_ENC_PEM = "";
    public static String[] QRRELAY_ENC = new String[]{QRRELAY_ENC_ASSET, QRRELAY_ENC_BASE64, QRRELAY_ENC_HEX, QRRELAY_ENC_PEM};

    /**
     * Filled once by parseClientInfo in the constructor; loadKeys reads its URL and auth number,
     * and decryptPayload reads its key.
     */
    private ServiceInfo info;

    /**
     * Static, yet the constructor assigns it, so the url of the most recently built client applies
     * to every instance and to getServerUrl. When it is null, loadKeys skips its address check.
     */
    private static String serverUrl = null;
    /**
     * Only stored and returned; getPrivateServerUrl maps null to an empty string.
     */
    private static String privateServerUrl = null;

    /**
     * Set by loadKeys on success. kmCert and kmKey stay null when the payload has no trailing
     * pair.
     */
    private byte[] cert = null;
    private byte[] key = null;
    private byte[] kmCert = null;
    private byte[] kmKey = null;

    Context context = null;

    public QrRelayClient(String qrCode, String key, Context context) throws CertException {
        this(qrCode, key, context, QRRELAY_ENC_ASSET);
    }

    public QrRelayClient(String qrCode, String key, Context context, String keyType) throws CertException {
        this(qrCode, key, context, keyType, null);
    }

    /**
     * The steps must run in this order. The license check throws its own negative state before any
     * decoding. The decrypted client info is then needed by loadKeys for the address, auth number
     * and decryption key. securityLevel comes from BigNumber.
     */
    public QrRelayClient(String qrCode, String key, Context context, String keyType, String url) throws CertException {
        this.context = context;
        this.serverUrl = url;
        LicenseManager.getInstance(context);
        int checkSum = LicenseManager.getLibraryState(LicenseManager.flagBit16);
        if (checkSum < 0) throw new CertException(checkSum);

        byte[] original = null;
        try {
            // trim drops whitespace around scanned text; any decode exception becomes -8823.
            original = Base64Codec.decode(qrCode.trim());
        } catch (Exception e) {
            throw new CertException(-8823);
        }

        byte[] data = new byte[1000];

        // The decrypted info must fit the 1000-byte buffer; any negative length means failure and
        // becomes -8823.
        int len = KSNative.getInstance().qrdecrypt(data, original, original.length, securityLevel);
        if (len == -1 || len < 0) throw new CertException(-8823);

        // Copying exactly len bytes keeps unused buffer bytes out of parseClientInfo.
        byte[] clientInfo = new byte[len];
        System.arraycopy(data, 0, clientInfo, 0, len);
        this.info = parseClientInfo(clientInfo);

        loadKeys(key, context, keyType);
    }

    /**
     * A null input returns null. Text before the first separator becomes the address; with no
     * separator the whole string is the address and name and value stay unset. Otherwise the
     * remainder, still starting with that separator, is split at the next separator into name and
     * value, and a missing value becomes an empty string.
     */
    private NameAddressValue parseAddress(String src) {
        NameAddressValue na = new NameAddressValue();
        if (src == null) return null;

        int sepPos = src.indexOf(SessionStore.anyValidIdentifierName(""));

        if (sepPos < 0) {
            na.setAddress(src);
            return na;
        } else {
            na.setAddress(src.substring(0, sepPos));
            src = src.substring(sepPos);
        }

        int pos = src.indexOf(OctetConverter.anyValidIdentifierName(""));
        if (pos != -1) {
            na.setName(src.substring(0, pos));
            na.setValue(src.substring(pos + 1));
        }
        if (na.getValue() == null) na.setValue("");

        return na;
    }

    /**
     * Returns the label PackageManager resolves from this app's ApplicationInfo; it becomes part
     * of the client-description parameter.
     */
    private static String getAppLabel(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        PackageManager pm = context.getPackageManager();
        return (String) pm.getApplicationLabel(appInfo);
    }

    /**
     * Returns the response body only for HTTP 200 or 201. Other status codes, and exceptions not
     * mapped below, return null, which loadKeys turns into -8823. If keyData is non-null, keyType
     * must be non-null too.
     */
    private String postRequest(String addr, HashMap params, String keyData, String keyType) throws CertException {
        InputStream in = null;
        KeyStore ks = null;
        if (keyData != null) {
            if (keyType.equals(QRRELAY_ENC_ASSET)) {
                AssetManager am = this.context.getAssets();
                try {
                    in = am.open(keyData);
                } catch (IOException e) {
                    throw new CertException(-8826);
                }
            } else if (keyType.equals(QRRELAY_ENC_BASE64)) {
                byte[] bytes = null;
                bytes = Base64Codec.decode(keyData);
                // A null decode result is rejected here, so ByteArrayInputStream never receives
                // null.
                if (bytes == null) throw new CertException(-8826);
                in = new ByteArrayInputStream(bytes);
            } else if (keyType.equals(QRRELAY_ENC_HEX)) {
                try {
                    byte[] bytes = Hex.decode(keyData);
                    in = new ByteArrayInputStream(bytes);
                } catch (Exception e) {
                    throw new CertException(-8826);
                }

            } else if (keyType.equals(QRRELAY_ENC_PEM)) {
                try {
                    byte[] bytes = PemCodec.decode(new String(keyData));
                    in = new ByteArrayInputStream(bytes);
                } catch (Exception e) {
                    throw new CertException(-8826);
                }
            } else {
                throw new CertException(-8826);
            }

            try {
                ks = KeyStore.getInstance(OctetConverter.anyValidIdentifierName(""));
                ks.load(in, SessionStore.anyValidIdentifierName("").toCharArray());
                // The stream is closed only when load succeeds.
                in.close();
            } catch (KeyStoreException e) {
                e.printStackTrace();
                throw new CertException(-8837);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                throw new CertException(-8837);
            } catch (CertificateException e) {
                e.printStackTrace();
                DebugLog.printStackTrace(e);
                throw new CertException(-8826);
            } catch (IOException e) {
                DebugLog.printStackTrace(e);
                throw new CertException(-8826);
            }
        }

        SSLContext sc = null;
        try {
            // With keyData null, ks stays null, and TrustManagerFactory.init(null) falls back to
            // the platform's default trust store.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);

            sc = SSLContext.getInstance(OctetConverter.anyValidIdentifierName(""));
            // No key managers are passed, so the connection presents no client certificate.
            sc.init(null, tmf.getTrustManagers(), null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new CertException(-8837);
        } catch (KeyStoreException e) {
            e.printStackTrace();
            throw new CertException(-8837);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            throw new CertException(-8837);
        }
        String returnStr = null;
        HttpsURLConnection con = null;

        try {
            URL url = new URL(addr);
            con = (HttpsURLConnection) url.openConnection();
            con.setSSLSocketFactory(sc.getSocketFactory());
            if (con != null) {
                String query = getQuery(params);
                // 120-second limits apply to the connect phase and to each read separately.
                con.setConnectTimeout(120 * 1000);
                con.setReadTimeout(120 * 1000);
                con.setRequestMethod(SessionStore.anyValidIdentifierName(""));
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                if (this.serverUrl == null && ks != null) con.setHostnameVerifier(HostVerifier.DO_NOT_VERIFY);

                OutputStream out = con.getOutputStream();
                // getQuery has already URL-encoded every name and value, so the platform default
                // charset of getBytes only ever sees ASCII.
                out.write(query.toString().getBytes());
                out.flush();
                int resCode = con.getResponseCode();
                if (resCode == HttpURLConnection.HTTP_OK || resCode == HttpURLConnection.HTTP_CREATED) {
                    InputStream tmpIn = con.getInputStream();
                    InputStreamReader reader = new InputStreamReader(tmpIn, OctetConverter.anyValidIdentifierName(""));
                    char[] buf = new char[4096];
                    int len;
                    StringWriter writer = new StringWriter();
                    // Reads 4096 chars at a time until end of stream, so bodies of any length are
                    // collected whole.
                    while (-1 != (len = reader.read(buf))) {
                        writer.write(buf, 0, len);
                    }

                    returnStr = writer.toString();
                    con.disconnect();
                }

            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
            // SSLHandshakeException, SSLPeerUnverifiedException, ConnectException and
            // SocketTimeoutException all extend IOException, so they must be tested before the
            // generic IOException branch. SocketTimeoutException reaches that branch first, and
            // both give -8828.
            if (e instanceof SSLHandshakeException) {
                throw new CertException(-8825);
            } else if (e instanceof SSLPeerUnverifiedException) {
                throw new CertException(-8829);
            } else if (e instanceof ConnectException) {
                throw new CertException(-8829);
            } else if (e instanceof IOException) {
                throw new CertException(-8828);
            } else if (e instanceof SocketTimeoutException) {
                throw new CertException(-8828);
            }
        }

        return returnStr;
    }

    /**
     * Overrides any name parsed from the QR URL with a fixed parameter name whose value is the
     * auth number. It posts to the parsed address, then decodes the reply.
     */
    private void loadKeys(String key, Context context, String keyType) throws CertException {
        NameAddressValue na = parseAddress(new String(info.getUrl()));
        na.setName(SessionStore.anyValidIdentifierName(""));
        na.setValue(new String(info.getAuthNumber()));

        HashMap paramMap = new HashMap();
        if (na.getName() != null) {
            paramMap.put(na.getName(), na.getValue());
            try {
                // This value is URL-encoded here and again by getQuery, so it is encoded twice on
                // the wire. It joins the OS release, device model, app label and app version.
                paramMap.put(OctetConverter.anyValidIdentifierName(""),
                        URLEncoder.encode(SessionStore.anyValidIdentifierName("") + Build.VERSION.RELEASE +
                                "" + Build.MODEL +
                                "" + getAppLabel(context) + "" /* App name*/ +
                                getAppVersion(context), OctetConverter.anyValidIdentifierName("")));

            } catch (UnsupportedEncodingException e) {
                throw new CertException(-8835);
            }
        }
        // With serverUrl set, the QR-supplied address must contain it as a substring. Otherwise
        // -8827 is thrown before any network call.
        if (serverUrl != null && !na.getAddress().contains(serverUrl))
            throw new CertException(-8827);
        String content = postRequest(na.getAddress(), paramMap, key, keyType);
        if (content == null) throw new CertException(-8823);

        // The reply needs at least two fields. On the success marker, field 1 is the hex payload;
        // on any other status, field 1 becomes the CertException message.
        String[] message = content.split(SessionStore.anyValidIdentifierName(""));
        if (message == null || message.length < 2) throw new CertException(-8823);

        if (message[0].equals(OctetConverter.anyValidIdentifierName(""))) {
            byte[] payload = null;

            try {
                // A CertException is rethrown with the same code; other failures from Hex.decode
                // propagate unchanged.
                payload = decryptPayload(Hex.decode(message[1].trim()));
            } catch (CertException e) {
                throw new CertException(e.errorCode);
            }

            // The payload holds a 2-byte big-endian cert length, the cert, then a 2-byte key
            // length and the key. For example, 0x01 0x2C gives 1*256+44 = 300, so the cert spans
            // offsets 2 to 301, the key length sits at 302 and 303, and the key starts at 304.
            int certLen = (payload[0] & 0xff) * 256 + (payload[1] & 0xff);
            this.cert = new byte[certLen];
            System.arraycopy(payload, 2, this.cert, 0, this.cert.length);

            int keyLen = ((payload[certLen + 2] & 0xff) * 256) + (payload[certLen + 3] & 0xff);
            this.key = new byte[keyLen];
            System.arraycopy(payload, certLen + 4, this.key, 0, this.key.length);

            // decryptPayload returns every decrypted byte, so up to 16 trailing bytes are treated
            // as leftover. Anything longer is read as a second length-prefixed cert and key pair,
            // laid out like the first.
            int offset = certLen + keyLen + 4;
            int dummySize = payload.length - offset;
            //check kmCert exist
            if (dummySize > 16) {
                int kmCertLen = (payload[offset] & 0xff) * 256 + (payload[offset + 1] & 0xff);
                this.kmCert = new byte[kmCertLen];
                System.arraycopy(payload, offset + 2, this.kmCert, 0, this.kmCert.length);

                int kmKeyLen = (payload[offset + 2 + kmCertLen] & 0xff) * 256 + (payload[offset + 3 + kmCertLen] & 0xff);
                this.kmKey = new byte[kmKeyLen];
                System.arraycopy(payload, offset + 4 + kmCertLen, this.kmKey, 0, this.kmKey.length);
            }
        } else {
            throw new CertException(message[1]);
        }
    }

    /**
     * Decrypts with an all-zero 16-byte IV and the key from the QR info. A last byte above 16 is
     * rejected with -8302; otherwise the full decrypted array is returned as a copy, with nothing
     * trimmed.
     */
    private byte[] decryptPayload(byte[] payload) throws CertException {
        byte[] iv = new byte[16];
        for (int i = 0; i < iv.length; i++) iv[i] = 0;

        SeedCbcCipher cipher = new SeedCbcCipher();
        byte[] des = cipher.CBCDecrypt(payload, iv, info.getKey());

        if (des[des.length - 1] > 16) throw new CertException(-8302);

        byte[] tmp = new byte[des.length];

        System.arraycopy(des, 0, tmp, 0, des.length);

        return tmp;
    }

    /**
     * The layout is three single bytes (type, version, service code) followed by three fields,
     * each with a one-byte length prefix: URL, auth number, key. & 0xff reads lengths 0x80 to 0xff
     * as 128 to 255, so each field holds at most 255 bytes. Input shorter than its prefixes claim
     * throws ArrayIndexOutOfBoundsException.
     */
    private ServiceInfo parseClientInfo(byte[] info) {
        ServiceInfo ci = new ServiceInfo();
        int p = 0;

        ci.setType(info[p++]);
        ci.setVersion(info[p++]);
        ci.setServiceCode(info[p++]);

        byte[] ah = new byte[info[p++] & 0xff];
        System.arraycopy(info, p, ah, 0, ah.length);
        ci.setUrl(ah);

        p += ah.length;

        ah = new byte[info[p++] & 0xff];
        System.arraycopy(info, p, ah, 0, ah.length);
        ci.setAuthNumber(ah);

        p += ah.length;

        ah = new byte[info[p++] & 0xff];
        System.arraycopy(info, p, ah, 0, ah.length);
        ci.setKey(ah);

        return ci;
    }

    /**
     * Joins versionName and versionCode with a separator; if the package cannot be found it
     * returns an empty string.
     */
    private static String getAppVersion(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        PackageManager pm = context.getPackageManager();
        String appName = "";

        try {
            PackageInfo pi = pm.getPackageInfo(appInfo.packageName, 0);
            appName = pi.versionName + SessionStore.anyValidIdentifierName("") + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Unable to find app, app is not installed
            appName = "";
        }

        return appName;
    }

    /**
     * Runs the same license check as the constructor without decoding or contacting anything.
     */
    public static int getLibraryState(Context context) {
        LicenseManager.getInstance(context);
        return LicenseManager.getLibraryState(LicenseManager.flagBit16);
    }

    public static String getPrivateServerUrl() {
        return privateServerUrl == null ? "" : privateServerUrl;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setPrivateServerUrl(String privateServerUrl) {
        QrRelayClient.privateServerUrl = privateServerUrl;
    }

    public byte[] getCert() {
        return cert;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getKmCert() {
        return kmCert;
    }

    public byte[] getKmKey() {
        return kmKey;
    }

    /**
     * @param params parameter map
     * @return query string for http request
     * @throws UnsupportedEncodingException if the encoding is not supported
     */
    public String getQuery(HashMap params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        Set keys = params.keySet();
        Iterator i = keys.iterator();

        while (i.hasNext()) {
            String key = (String) i.next();
            if (isFirst) isFirst = false;
            else sb.append(OctetConverter.anyValidIdentifierName(""));
            //add parameter name
            sb.append(URLEncoder.encode(key, SessionStore.anyValidIdentifierName("")));
            sb.append(OctetConverter.anyValidIdentifierName(""));
            //add parameter value
            sb.append(URLEncoder.encode(((String) params.get(key)).toString(), SessionStore.anyValidIdentifierName("")));
        }
        return sb.toString();
    }
}
