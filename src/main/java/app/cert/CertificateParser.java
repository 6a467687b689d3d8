package app.cert;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.cert.X509CertificateHolder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One user certificate as stored in a certificate folder: its DER bytes, the folder and the paths
 * of the certificate and key files. The fields are read with the X.509 parser of the served
 * BouncyCastle (the library's own Certificate reads its names through hidden OIDs and separators).
 * Names are given as "cn=...,ou=...,o=...,c=kr" (most specific first, lower-case keys), dates as
 * "yyyy.MM.dd".
 */
public class CertificateParser {
    // days before expiry in which isExpired() reports 1
    private static final int EXPIRY_WARNING_DAYS = 30;

    private final byte[] certData;
    private final X509CertificateHolder holder;
    private final String dirPath;
    private String keyPath;

    public CertificateParser(byte[] cert, String dirPath) throws CertException {
        if (!FileUtil.isAsnPrefix(cert)) {
            throw new CertException(-8041);
        }
        try {
            this.holder = new X509CertificateHolder(cert);
        } catch (IOException | RuntimeException e) {
            throw new CertException(-8041, e.getMessage());
        }
        this.certData = cert.clone();
        this.dirPath = dirPath;
    }

    public CertificateParser(byte[] cert, String dirPath, String certPath, String keyPath) throws CertException {
        this(cert, dirPath);
        this.keyPath = keyPath;
    }

    private static String dn(X500Name name) {
        StringBuilder sb = new StringBuilder();
        RDN[] rdns = name.getRDNs();
        for (int i = rdns.length - 1; i >= 0; i--) {
            for (AttributeTypeAndValue atv : rdns[i].getTypesAndValues()) {
                if (sb.length() > 0) sb.append(',');
                String key = BCStyle.INSTANCE.oidToDisplayName(atv.getType());
                sb.append(key == null ? atv.getType().getId() : key.toLowerCase(Locale.ROOT));
                sb.append('=').append(value(atv));
            }
        }
        return sb.toString();
    }

    private static String value(AttributeTypeAndValue atv) {
        return atv.getValue() instanceof ASN1String ? ((ASN1String) atv.getValue()).getString()
                : atv.getValue().toString();
    }

    private static String first(X500Name name, ASN1ObjectIdentifier type) {
        RDN[] rdns = name.getRDNs(type);
        return rdns.length == 0 ? "" : value(rdns[0].getFirst());
    }

    private static String date(Date d) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.ROOT).format(d);
    }

    public String getSubjectDn() {
        return dn(holder.getSubject());
    }

    public String getIssuerDn() {
        return dn(holder.getIssuer());
    }

    public String getIssuerOrg() {
        return first(holder.getIssuer(), BCStyle.O);
    }

    public String getIssuerCn() {
        return first(holder.getIssuer(), BCStyle.CN);
    }

    public String getNotBefore() {
        return date(holder.getNotBefore());
    }

    public String getNotAfterDate() {
        return date(holder.getNotAfter());
    }

    // First certificate policy OID in dotted form, "" when the certificate names none.
    public String getPolicyOid() {
        Extension ext = holder.getExtension(Extension.certificatePolicies);
        if (ext == null) return "";
        PolicyInformation[] infos = CertificatePolicies.getInstance(ext.getParsedValue()).getPolicyInformation();
        return infos.length == 0 ? "" : infos[0].getPolicyIdentifier().getId();
    }

    /**
     * -1 when expired, -2 when not yet valid, 1 when it expires within 30 days, else 0.
     */
    public int isExpired() {
        long now = System.currentTimeMillis();
        if (now > holder.getNotAfter().getTime()) return -1;
        if (now < holder.getNotBefore().getTime()) return -2;
        if (holder.getNotAfter().getTime() - now < EXPIRY_WARNING_DAYS * 24L * 60 * 60 * 1000) return 1;
        return 0;
    }

    // Certificates in folders are never kept behind a biometric.
    public boolean isLocalBio() {
        return false;
    }

    // An X.509 v3 certificate with an RSA key.
    public boolean isValidFormat() {
        return holder.getVersionNumber() == 3 && holder.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm()
                .equals(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.rsaEncryption);
    }

    // True when the certificate lies under the folder of its issuer (<issuer>/USER/<certificate>).
    public boolean isInIssuerPath() {
        if (dirPath == null) return false;
        File dir = new File(dirPath);
        File user = dir.getParentFile();
        File issuerDir = user == null ? null : user.getParentFile();
        return issuerDir != null && issuerDir.getName().equalsIgnoreCase(getIssuerOrg());
    }

    public byte[] getCertData() {
        return certData.clone();
    }

    // The key file's bytes (the password-protected PKCS#8 key), null when there is none.
    public byte[] getKeyData() {
        if (keyPath == null || !new File(keyPath).isFile()) return null;
        try {
            return FileUtil.readFile(keyPath);
        } catch (IOException e) {
            return null;
        }
    }

    public String getDirPath() {
        return dirPath;
    }
}
