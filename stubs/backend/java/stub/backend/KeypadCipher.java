package stub.backend;

import java.lang.reflect.Method;

/**
 * Part of the STAND-IN backend: reads a password back from the app's secure-keypad cipher text
 * the way the app itself does (com.quarira.transkey.CipherDataDecryptor, "SEED", with the secure key that
 * app.keypad.TranskeyIntentBuilder fixed; see the scraping code's getTranScrapCipherData). The
 * keypad encrypts under that key only when it is handed it (the intent's hidden key extra; tests and
 * the start hand it through TransKeyCtrl.setSecureKey), else under a random key of its own. The
 * class is looked up by name so that the stand-in builds before the keypad does; only while that
 * class is not in the build is the cipher text taken as the text itself.
 */
final class KeypadCipher {

    private KeypadCipher() {
    }

    /** The plain text, or null when the cipher text can't be decrypted. */
    static String decrypt(String cipherText) {
        ClassLoader loader = KeypadCipher.class.getClassLoader();
        Class<?> cipherClass;
        try {
            cipherClass = Class.forName("com.quarira.transkey.CipherDataDecryptor", true, loader);
        } catch (ClassNotFoundException e) {
            return cipherText;
        }
        try {
            Object key = Class.forName("app.keypad.TranskeyIntentBuilder", true, loader).getField("TRANS_SECURE_KEY").get(null);
            Object helper = cipherClass.getConstructor(String.class).newInstance("SEED");
            Method setSecureKey = cipherClass.getMethod("setSecureKey", byte[].class);
            setSecureKey.invoke(helper, key);
            Object plain = cipherClass.getMethod("getDecryptCipherDataOld", String.class).invoke(helper, cipherText);
            return plain == null ? null : plain.toString();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
