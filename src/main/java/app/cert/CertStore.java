package app.cert;

import android.content.Context;
import android.os.Environment;

import com.dalleria.crypto.CertConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The user certificates kept in certificate folders: <root>/NPKI/<issuer>/USER/<subject>/ with the
 * certificate and its password-protected key (and, when issued, the key-management pair). The
 * issuer folders are the ones CertUtils names. The modes pick the roots: MODE_INTERNAL (4) the
 * app's own data folder, MODE_EXTERNAL (8) the shared storage; loading reads the issuer folders when
 * MODE_NPKI (1) is set. Mode 2 (the GPKI folders) is accepted but lists nothing: their file names
 * are hidden in the library. Saving always writes the issuer-folder layout.
 */
public final class CertStore {
    public static final int MODE_NPKI = 0x01;
    public static final int MODE_GPKI = 0x02;
    public static final int MODE_INTERNAL = 0x04;
    public static final int MODE_EXTERNAL = 0x08;

    // file names of the certificate folder (the standard names of the public certificate layout)
    static final String SIGN_CERT = "signCert.der";
    static final String SIGN_KEY = "signPri.key";
    static final String KM_CERT = "kmCert.der";
    static final String KM_KEY = "kmPri.key";

    private static final String[] ISSUER_DIRS = {
            CertConstants.KISA, CertConstants.YESSIGN, CertConstants.SIGNKOREA, CertConstants.KICA,
            CertConstants.CROSSCERT, CertConstants.TRADESIGN, CertConstants.BPKI, CertConstants.INITECH
    };

    private static CertStore instance;

    private final Context context;
    private int loadingMode = MODE_NPKI | MODE_INTERNAL;
    private int savingMode = MODE_INTERNAL;

    // The store itself; getInstance puts the licence check in front of it.
    CertStore(Context context) {
        this.context = context;
    }

    /**
     * The store, or null when the library's licence refuses (see getLibraryState).
     */
    public static synchronized CertStore getInstance(Context context) {
        if (getLibraryState(context) < 0) {
            return null;
        }
        if (instance == null) {
            instance = new CertStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    // The licence state for certificate storage: negative when refused.
    public static int getLibraryState(Context context) {
        LicenseManager.getInstance(context);
        return LicenseManager.getLibraryState(LicenseManager.flagBit1);
    }

    public void setCertLoadingMode(int mode) {
        this.loadingMode = mode;
    }

    public void setCertSavingMode(int mode) {
        this.savingMode = mode;
    }

    private ArrayList<File> roots(int mode) {
        ArrayList<File> roots = new ArrayList<>();
        if ((mode & MODE_INTERNAL) != 0) {
            roots.add(new File(context.getApplicationInfo().dataDir));
        }
        if ((mode & MODE_EXTERNAL) != 0) {
            roots.add(Environment.getExternalStorageDirectory());
        }
        return roots;
    }

    // <root>/NPKI (the NPKI name may be empty) holding the issuer folders.
    private static File npki(File root) {
        return CertConstants.NPKI.length() == 0 ? root : new File(root, CertConstants.NPKI);
    }

    /**
     * The certificates of the loading mode's folders, each with its key file's path. A folder
     * without a readable certificate is skipped.
     */
    public ArrayList<CertificateParser> getArrCert() throws CertException {
        ArrayList<CertificateParser> list = new ArrayList<>();
        if ((loadingMode & MODE_NPKI) == 0) {
            return list;
        }
        for (File root : roots(loadingMode)) {
            for (String issuer : ISSUER_DIRS) {
                if (issuer.length() == 0) continue;
                File[] dirs = new File(new File(npki(root), issuer), CertConstants.USER).listFiles();
                if (dirs == null) continue;
                for (File dir : dirs) {
                    File cert = new File(dir, SIGN_CERT);
                    if (!dir.isDirectory() || !cert.isFile()) continue;
                    try {
                        list.add(new CertificateParser(FileUtil.readFile(cert.getPath()), dir.getPath(),
                                cert.getPath(), new File(dir, SIGN_KEY).getPath()));
                    } catch (IOException | CertException e) {
                        DebugLog.printStackTrace(e);
                    }
                }
            }
        }
        return list;
    }

    public boolean saveCert(byte[] cert, byte[] key) throws IOException {
        return saveCert(cert, key, null, null);
    }

    /**
     * Writes the certificate and key (and the key-management pair when given) into
     * <root>/NPKI/<issuer>/USER/<subject>/ of every root of the saving mode. False when the
     * certificate can't be read or the mode names no folder.
     */
    public boolean saveCert(byte[] cert, byte[] key, byte[] kmCert, byte[] kmKey) throws IOException {
        CertificateParser parser;
        try {
            parser = new CertificateParser(cert, null);
        } catch (CertException e) {
            return false;
        }
        if (key == null || key.length == 0) {
            return false;
        }
        ArrayList<File> roots = roots(savingMode);
        for (File root : roots) {
            File dir = new File(new File(new File(npki(root), issuerDir(parser.getIssuerOrg())), CertConstants.USER),
                    parser.getSubjectDn());
            FileUtil.saveFile(new File(dir, SIGN_CERT).getPath(), cert);
            FileUtil.saveFile(new File(dir, SIGN_KEY).getPath(), key);
            if (kmCert != null && kmCert.length > 0 && kmKey != null && kmKey.length > 0) {
                FileUtil.saveFile(new File(dir, KM_CERT).getPath(), kmCert);
                FileUtil.saveFile(new File(dir, KM_KEY).getPath(), kmKey);
            }
        }
        return !roots.isEmpty();
    }

    // The issuer folder CertUtils names for the issuer's organisation, else the organisation itself.
    private static String issuerDir(String org) {
        for (String dir : ISSUER_DIRS) {
            if (dir.length() > 0 && dir.equalsIgnoreCase(org)) return dir;
        }
        return org.length() == 0 ? CertConstants.USER : org;
    }

    /**
     * Deletes the certificate's folder with its files: 0 on success, -8009 when it has no folder
     * or a file can't be removed.
     */
    public int delCert(CertificateParser cert) {
        if (cert == null || cert.getDirPath() == null) {
            return -8009;
        }
        File dir = new File(cert.getDirPath());
        File[] files = dir.listFiles();
        if (files == null) {
            return -8009;
        }
        for (File f : files) {
            if (!f.delete()) {
                return -8009;
            }
        }
        return dir.delete() ? 0 : -8009;
    }
}
