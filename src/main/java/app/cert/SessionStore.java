/*
 * Holds one session's parameters in memory, each encrypted with SeedCbcCipher2, inside a lazily
 * created singleton: session id, IV, key, MAC key and a dummy value. setEncParams replaces the
 * list with five entries in the order of the SID..DUMMY constants. getEncParams decrypts them and
 * refuses with null when the first does not match the caller's session id, and deleteSid and reset
 * clear the list. It also provides anyValidIdentifierName, the string transform the other classes
 * apply to their literals, and verifyChainCert, which forwards to KSNative.
 */
package app.cert;

import android.content.Context;

import com.dalleria.crypto.Hex;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.SeedCbcCipher2;
import com.dalleria.crypto.RandomSource;

import java.util.ArrayList;

public final class SessionStore {
    /**
     * Indices into the list in the order setEncParams fills it and getEncParams returns it.
     */
    public static final int SID = 0;
    public static final int IV = 1;
    public static final int KEY = 2;
    public static final int MACKEY = 3;
    public static final int DUMMY = 4;

    /**
     * Built on the first getInstance call; only that call's Context reaches SeedCbcCipher2, and
     * later contexts are ignored.
     */
    private static SessionStore instance = null;

    private SeedCbcCipher2 cipher = null;
    /**
     * Null until the first setEncParams; it holds only cipher output.
     */
    private ArrayList encParams = null;

    private SessionStore(Context context) {
        this.cipher = new SeedCbcCipher2(context);
    }

    /**
     * Upper-case hex of 10 bytes from RandomSource.getRand, giving 20 characters.
     */
    private String randomToken(int len) throws CertException {
        RandomSource sr = new RandomSource();
        return Hex.encodeUpper(sr.getRand(10));
    }

    /**
     * Walks backwards from the last character, XORing it with 0x1a, the one before with 0x74, and
     * so on alternately. For a three-character input, indexes 2 and 0 use 0x1a and index 1 uses
     * 0x74. XOR undoes itself, so applying the method twice returns the input.
     */
    public static String anyValidIdentifierName(String varString) {
        int stringLength = varString.length();
        char[] charBuf = new char[stringLength];

        for (int cnt = stringLength - 1; cnt >= 0; cnt--) {
            charBuf[cnt] = (char) (varString.charAt(cnt) ^ 0x1a);
            cnt--;
            if (cnt < 0) {
                break;
            }
            charBuf[cnt] = (char) (varString.charAt(cnt) ^ 0x74);
        }
        String retString = new String(charBuf);
        return retString;
    }

    /**
     * synchronized so racing first calls build one instance. If the constructor throws, this
     * returns null and the next call tries again.
     */
    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) {
            try {
                instance = new SessionStore(context);
            } catch (Exception e) {
                instance = null;
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Both arrays must be non-null; KSNative's result is returned unchanged.
     */
    public static int verifyChainCert(byte[] cert, byte[] chainCert) {
        return KSNative.getInstance().KSVerifyChain(cert, cert.length, chainCert, chainCert.length);
    }

    /**
     * Returns true when nothing is stored. Otherwise it clears the list only when sid matches,
     * ignoring case, the string built from entry 0's stored bytes, and returns false when it does
     * not.
     */
    public boolean deleteSid(String sid) {
        if (this.encParams == null || this.encParams.isEmpty() || this.encParams.get(0) == null || ((byte[]) this.encParams.get(0)).length == 0) return true;

        if (sid.equalsIgnoreCase(new String((byte[]) this.encParams.get(0)))) {
            // Removing the list's own contents from itself empties it.
            encParams.removeAll(encParams);
            return true;
        }

        return false;

    }

    public String generateSid(String param) throws CertException {
        return randomToken(10);
    }

    /**
     * Returns an empty list, not null, when nothing has been stored. Entry 0 must equal sid,
     * ignoring case, after decryption, or the result is null. sid must be non-null whenever
     * entries exist.
     */
    public ArrayList getEncParams(String sid) {
        ArrayList ep = new ArrayList();
        if (encParams != null) {
            if (encParams.size() > 0) {
                byte[] decryptBytes;
                for (int i = 0; i < encParams.size(); i++) {
                    decryptBytes = cipher.simpleDec((byte[]) encParams.get(i));
                    if (i == 0) {
                        if (sid.compareToIgnoreCase(new String(decryptBytes)) != 0) return null;
                    }
                    ep.add(decryptBytes);
                }
            }
        }
        return ep;
    }

    public void reset() {
        if (encParams != null) {
            encParams.removeAll(encParams);
        }
    }

    /**
     * Clears and refills the list, so the previous session's values are lost. sid is stored as its
     * platform-default bytes.
     */
    public void setEncParams(String sid, byte[] iv, byte[] key, byte[] mackey, byte[] dummy) {
        if (encParams == null) encParams = new ArrayList();
        else encParams.removeAll(encParams);
        encParams.add(cipher.simpleEnc(sid.getBytes()));
        encParams.add(cipher.simpleEnc(iv));
        encParams.add(cipher.simpleEnc(key));
        encParams.add(cipher.simpleEnc(mackey));
        encParams.add(cipher.simpleEnc(dummy));
    }
}
