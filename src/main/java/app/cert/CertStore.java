package app.cert;

import android.content.Context;

import com.dalleria.crypto.CertConstants;
import com.dalleria.crypto.CertUtils;
import com.dalleria.crypto.Sha1Digest;
import com.dalleria.crypto.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The user certificates kept in certificate folders, listed, copied and saved through the library's
 * CertUtils and its own path pieces (CertConstants, the separator and file names it hides behind
 * StringUtil.unmask("") and Sha1Digest.unscramble("")). The modes pick the roots: MODE_INTERNAL (4)
 * the app's own data folder, MODE_EXTERNAL (8) the shared storage; loading reads the NPKI folders
 * (CertUtils.getNPKICerts) when MODE_NPKI (1) is set and the GPKI ones (getGPKICerts) when MODE_GPKI
 * (2) is. While those names are hidden, the library's walk finds no certificate file and saving
 * has no file name to write to, so it stops there (false).
 */
public final class CertStore {
    public static final int MODE_NPKI = 0x01;
    public static final int MODE_GPKI = 0x02;
    public static final int MODE_INTERNAL = 0x04;
    public static final int MODE_EXTERNAL = 0x08;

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

    private ArrayList<String> roots(int mode) {
        ArrayList<String> roots = new ArrayList<>();
        if ((mode & MODE_INTERNAL) != 0) {
            roots.add(context.getApplicationInfo().dataDir);
        }
        if ((mode & MODE_EXTERNAL) != 0) {
            roots.add(CertConstants.SDCARD_ROOT);
        }
        return roots;
    }

    /**
     * The certificates CertUtils finds under the loading mode's roots. A walk that can't read a
     * folder lists what it found before.
     */
    public ArrayList<CertificateParser> getArrCert() throws CertException {
        ArrayList<CertificateParser> list = new ArrayList<>();
        ArrayList<String> paths = roots(loadingMode);
        try {
            if ((loadingMode & MODE_NPKI) != 0) {
                list.addAll(CertUtils.IterableToList(CertUtils.getNPKICerts(context, paths)));
            }
            if ((loadingMode & MODE_GPKI) != 0) {
                list.addAll(CertUtils.IterableToList(CertUtils.getGPKICerts(context, paths)));
            }
        } catch (IOException e) {
            DebugLog.printStackTrace(e);
        }
        return list;
    }

    public boolean saveCert(byte[] cert, byte[] key) throws IOException {
        return saveCert(cert, key, null, null);
    }

    /**
     * Writes the certificate and key into <root><NPKI>/<issuer>/USER/<subject>/ of every root of the
     * saving mode, named as CertUtils reads them: the certificate file at the folder plus
     * Sha1Digest.unscramble(""), the key at that path with StringUtil.unmask("") replaced, as
     * CertUtils.loadCertVector pairs them. The library names no key-management files, so kmCert and
     * kmKey are not written. False when the certificate can't be read, there is no key, the mode
     * names no folder or the names don't give two files in the folder (they are hidden).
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
        ArrayList<String> roots = roots(savingMode);
        for (String root : roots) {
            String dir = CertUtils.getUserPathFromOrgPath(root + CertConstants.NPKI + StringUtil.unmask("")
                    + issuerDir(parser.getIssuerOrg())) + StringUtil.unmask("") + parser.getSubjectDn();
            String certPath = dir + Sha1Digest.unscramble("");
            String keyPath = certPath.replace(StringUtil.unmask(""), Sha1Digest.unscramble(""));
            if (certPath.equals(dir) || keyPath.equals(certPath)) {
                return false;
            }
            FileUtil.saveFile(certPath, cert);
            FileUtil.saveFile(keyPath, key);
        }
        return !roots.isEmpty();
    }

    // The issuer folder CertConstants names for the issuer's organisation, else the organisation itself.
    private static String issuerDir(String org) {
        for (String dir : new String[] {CertConstants.KISA, CertConstants.YESSIGN, CertConstants.SIGNKOREA,
                CertConstants.KICA, CertConstants.CROSSCERT, CertConstants.TRADESIGN, CertConstants.BPKI, CertConstants.INITECH}) {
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
