package app.res2.security;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 앱 전용 키 저장소(앱 내부 저장소의 PKCS#12 파일)에 별칭별 비밀키를 두고, 그 키로 DB 키를 만든다.
 */
public class BigNumber {

	private static final String STORE_FILE = "app_keystore.p12";

	private static BigNumber instance;

	private final File storeFile;
	private final char[] storePass;

	private BigNumber(Context context) {
		storeFile = new File(context.getFilesDir(), STORE_FILE);
		storePass = context.getPackageName().toCharArray();
	}

	public static synchronized BigNumber getInstance(Context context) {
		if (instance == null) {
			instance = new BigNumber(context.getApplicationContext());
		}
		return instance;
	}

	private KeyStore loadStore() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		if (storeFile.exists()) {
			try (FileInputStream in = new FileInputStream(storeFile)) {
				store.load(in, storePass);
			}
		} else {
			store.load(null, storePass);
		}
		return store;
	}

	/**
	 * 별칭의 키가 없으면 새 AES 키를 만들어 저장한다. 이미 있으면 그대로 둔다.
	 */
	public synchronized void createKeyStore(String alias) throws Exception {
		KeyStore store = loadStore();
		if (store.containsAlias(alias)) {
			return;
		}
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(256);
		store.setEntry(alias, new KeyStore.SecretKeyEntry(generator.generateKey()), new KeyStore.PasswordProtection(storePass));
		try (FileOutputStream out = new FileOutputStream(storeFile)) {
			store.store(out, storePass);
		}
	}

	/**
	 * 별칭의 키로 값을 암호화한 16진 문자열 (같은 키, 같은 값이면 늘 같은 결과).
	 */
	public synchronized String getEncryptKey(String alias, String value) throws Exception {
		SecretKey key = (SecretKey) loadStore().getKey(alias, storePass);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher.doFinal(value.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
