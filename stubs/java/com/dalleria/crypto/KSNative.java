/*
 * Serves the cryptographic calls through one lazily created shared instance; most members return a
 * non-negative length, or 0 on success, and a negative code on failure. Hash, HMAC and SEED
 * streaming each keep a single context in a field, so the calls must run init, then update, then
 * final, one stream of each kind at a time. Each final clears its context, so a later update or
 * final without a new init gives ERR_INVALID_INPUT. Results are copied into caller arrays by
 * copyOut, which refuses an array shorter than the result, and inputs that come with a length are
 * cut to that length by slice. Public keys are parsed by trying SubjectPublicKeyInfo, then PKCS#1,
 * then a certificate; private keys are parsed by trying PKCS#8, then PKCS#1.
 */
package com.dalleria.crypto;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.PKCS12PfxPdu;
import org.bouncycastle.pkcs.PKCS12PfxPduBuilder;
import org.bouncycastle.pkcs.PKCS12SafeBag;
import org.bouncycastle.pkcs.PKCS12SafeBagBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.bc.BcPKCS12MacCalculatorBuilder;
import org.bouncycastle.pkcs.bc.BcPKCS12MacCalculatorBuilderProvider;
import org.bouncycastle.operator.bc.BcDefaultDigestProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the certificate library's native part (libKSNative): each member the library calls
 * is handed on to the JDK or BouncyCastle (digests, HMAC, random, SEED/ARIA/3-key DES in CBC, RSA,
 * PKCS#12, CMS SignedData, certificate chain check). Members that no served package can do
 * (KCDSA, the CMP issuance engine, the relay and QR key schedules, password-based key re-encoding)
 * return the library's error code.
 *
 * Algorithm numbers as the library passes them: hash 2 = SHA-1, 3 = SHA-256; HMAC 0x100 | hash;
 * symmetric cipher 2 = SEED, 4 = ARIA, mode 2 = CBC, padding 1 = none, 4 = PKCS#5; RSA padding
 * 1 = PKCS#1 v1.5, 2 = OAEP. Keys are DER: RSA public keys as PKCS#1 RSAPublicKey, SubjectPublicKeyInfo
 * or a certificate; private keys as PKCS#1 RSAPrivateKey or PKCS#8 PrivateKeyInfo.
 */
public final class KSNative {
    // the library's "not supported" code (Translator: -8000)
    public static final int ERR_NOT_SUPPORTED = -8000;
    // bad argument
    public static final int ERR_INVALID_INPUT = -8002;
    // signature did not verify (CryptoFacade.verify treats it as false)
    public static final int ERR_VERIFY_FAILED = -3033;
    // generic failure of a served call
    public static final int ERR_FAILED = -8001;
    // the CMP engine is not available (a CMP error, see CertException.IS_RSKSW_CMP_ERR)
    public static final int ERR_CMP_NOT_AVAILABLE = -7001;
    // wrong password for a PKCS#12 file
    public static final int ERR_PASSWORD = -8501;

    private static final String CMP_MESSAGE = "CMP engine not available";

    private static KSNative instance;
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private final SecureRandom random = new SecureRandom();
    private int state = 0;
    private MessageDigest hashCtx;
    private Mac hmacCtx;
    private BufferedBlockCipher seedEnc;
    private BufferedBlockCipher seedDec;

    private KSNative() {
    }

    public static synchronized KSNative getInstance() {
        if (instance == null) {
            instance = new KSNative();
        }
        return instance;
    }

    // ---- module state ----

    public int changeState(int newState) {
        state = newState;
        return 0;
    }

    public int getState() {
        return state;
    }

    // ---- random, digests, HMAC ----

    public int getRandom(byte[] out, int len) {
        if (out == null || len <= 0 || len > out.length) return ERR_INVALID_INPUT;
        byte[] r = new byte[len];
        random.nextBytes(r);
        System.arraycopy(r, 0, out, 0, len);
        return len;
    }

    private static String hashName(int alg) {
        switch (alg & 0xFF) {
            case 2: return "SHA-1";
            case 3: return "SHA-256";
            default: return null;
        }
    }

    public int hash(byte[] out, byte[] in, int len, int alg) {
        String name = hashName(alg);
        if (name == null) return ERR_NOT_SUPPORTED;
        try {
            MessageDigest md = MessageDigest.getInstance(name);
            md.update(in, 0, len);
            return copyOut(md.digest(), out);
        } catch (Exception e) {
            return ERR_FAILED;
        }
    }

    public int hash_init(int alg) {
        String name = hashName(alg);
        if (name == null) return ERR_NOT_SUPPORTED;
        try {
            hashCtx = MessageDigest.getInstance(name);
            return 0;
        } catch (Exception e) {
            return ERR_FAILED;
        }
    }

    public int hash_update(byte[] in, int len) {
        if (hashCtx == null) return ERR_INVALID_INPUT;
        hashCtx.update(in, 0, len);
        return 0;
    }

    public int hash_final(byte[] out) {
        if (hashCtx == null) return ERR_INVALID_INPUT;
        byte[] d = hashCtx.digest();
        hashCtx = null;
        return copyOut(d, out);
    }

    private static String hmacName(int alg) {
        switch (alg & 0xFF) {
            case 2: return "HmacSHA1";
            case 3: return "HmacSHA256";
            default: return null;
        }
    }

    public int hmac(byte[] out, byte[] data, int dataLen, byte[] key, int keyLen, int alg) {
        int rc = hmac_init(key, keyLen, alg);
        if (rc < 0) return rc;
        hmac_update(data, dataLen);
        return hmac_final(out);
    }

    public int hmac_init(byte[] key, int keyLen, int alg) {
        String name = hmacName(alg);
        if (name == null) return ERR_NOT_SUPPORTED;
        try {
            hmacCtx = Mac.getInstance(name);
            hmacCtx.init(new SecretKeySpec(key, 0, keyLen, name));
            return 0;
        } catch (Exception e) {
            return ERR_FAILED;
        }
    }

    public int hmac_update(byte[] in, int len) {
        if (hmacCtx == null) return ERR_INVALID_INPUT;
        hmacCtx.update(in, 0, len);
        return 0;
    }

    public int hmac_final(byte[] out) {
        if (hmacCtx == null) return ERR_INVALID_INPUT;
        byte[] d = hmacCtx.doFinal();
        hmacCtx = null;
        return copyOut(d, out);
    }

    // ---- block ciphers ----

    private static BlockCipher engine(int alg) {
        switch (alg) {
            case 2: return new SEEDEngine();
            case 4: return new ARIAEngine();
            default: return null;
        }
    }

    private static BufferedBlockCipher cbc(BlockCipher engine, int padding) {
        CBCBlockCipher cbc = new CBCBlockCipher(engine);
        if (padding == 4) return new PaddedBufferedBlockCipher(cbc, new PKCS7Padding());
        if (padding == 1) return new BufferedBlockCipher(cbc);
        return null;
    }

    private static int runCipher(boolean encrypt, byte[] out, byte[] in, int inLen, byte[] iv, int ivLen,
                                 byte[] key, int keyLen, BlockCipher engine, int mode, int padding) {
        if (engine == null || mode != 2) return ERR_NOT_SUPPORTED;
        BufferedBlockCipher c = cbc(engine, padding);
        if (c == null) return ERR_NOT_SUPPORTED;
        try {
            c.init(encrypt, new ParametersWithIV(new KeyParameter(key, 0, keyLen), iv, 0, ivLen));
            byte[] buf = new byte[c.getOutputSize(inLen)];
            int n = c.processBytes(in, 0, inLen, buf, 0);
            n += c.doFinal(buf, n);
            if (n > out.length) return ERR_INVALID_INPUT;
            System.arraycopy(buf, 0, out, 0, n);
            return n;
        } catch (Exception e) {
            return ERR_FAILED;
        }
    }

    public int sym_encrypt(byte[] out, byte[] in, int inLen, byte[] iv, int ivLen, byte[] key, int keyLen,
                           int alg, int mode, int padding) {
        return runCipher(true, out, in, inLen, iv, ivLen, key, keyLen, engine(alg), mode, padding);
    }

    public int sym_decrypt(byte[] out, byte[] in, int inLen, byte[] iv, int ivLen, byte[] key, int keyLen,
                           int alg, int mode, int padding) {
        return runCipher(false, out, in, inLen, iv, ivLen, key, keyLen, engine(alg), mode, padding);
    }

    public int TDESCBCdecrypt(byte[] out, byte[] in, int inLen, byte[] key, int keyLen, byte[] iv, int ivLen) {
        return runCipher(false, out, in, inLen, iv, ivLen, key, keyLen, new DESedeEngine(), 2, 1);
    }

    public int seed_encrypt_init(byte[] key, byte[] iv, int padding) {
        seedEnc = cbc(new SEEDEngine(), padding);
        if (seedEnc == null) return ERR_NOT_SUPPORTED;
        seedEnc.init(true, new ParametersWithIV(new KeyParameter(key), iv));
        return 0;
    }

    public int seed_encrypt_update(byte[] out, byte[] in, int len) {
        if (seedEnc == null) return ERR_INVALID_INPUT;
        return seedEnc.processBytes(in, 0, len, out, 0);
    }

    public int seed_encrypt_final(byte[] out) {
        if (seedEnc == null) return ERR_INVALID_INPUT;
        try {
            return seedEnc.doFinal(out, 0);
        } catch (Exception e) {
            return ERR_FAILED;
        } finally {
            seedEnc = null;
        }
    }

    public int seed_decrypt_init(byte[] key, byte[] iv, int padding) {
        seedDec = cbc(new SEEDEngine(), padding);
        if (seedDec == null) return ERR_NOT_SUPPORTED;
        seedDec.init(false, new ParametersWithIV(new KeyParameter(key), iv));
        return 0;
    }

    public int seed_decrypt_update(byte[] out, byte[] in, int len) {
        if (seedDec == null) return ERR_INVALID_INPUT;
        return seedDec.processBytes(in, 0, len, out, 0);
    }

    // Ends the decryption; anything the padding held back is dropped (the caller reads no output).
    public int seed_decrypt_final() {
        if (seedDec == null) return ERR_INVALID_INPUT;
        try {
            seedDec.doFinal(new byte[seedDec.getOutputSize(0) + 16], 0);
            return 0;
        } catch (Exception e) {
            return ERR_FAILED;
        } finally {
            seedDec = null;
        }
    }

    // ---- RSA ----

    static PublicKey publicKey(byte[] der, int len) throws Exception {
        byte[] b = slice(der, len);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        try {
            return kf.generatePublic(new X509EncodedKeySpec(SubjectPublicKeyInfo.getInstance(b).getEncoded()));
        } catch (Exception notSpki) {
            try {
                org.bouncycastle.asn1.pkcs.RSAPublicKey k = org.bouncycastle.asn1.pkcs.RSAPublicKey.getInstance(b);
                return kf.generatePublic(new RSAPublicKeySpec(k.getModulus(), k.getPublicExponent()));
            } catch (Exception notPkcs1) {
                return certificate(b).getPublicKey();
            }
        }
    }

    static PrivateKey privateKey(byte[] der, int len) throws Exception {
        byte[] b = slice(der, len);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        try {
            return kf.generatePrivate(new PKCS8EncodedKeySpec(
                    org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(b).getEncoded()));
        } catch (Exception notPkcs8) {
            org.bouncycastle.asn1.pkcs.PrivateKeyInfo info = new org.bouncycastle.asn1.pkcs.PrivateKeyInfo(
                    new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                    RSAPrivateKey.getInstance(b));
            return kf.generatePrivate(new PKCS8EncodedKeySpec(info.getEncoded()));
        }
    }

    static X509Certificate certificate(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
    }

    private static String rsaTransformation(int padding) {
        switch (padding) {
            case 1: return "RSA/ECB/PKCS1Padding";
            case 2: return "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
            default: return null;
        }
    }

    public int asym_encrypt(byte[] out, byte[] in, int inLen, byte[] key, int keyLen, int padding) {
        String t = rsaTransformation(padding);
        if (t == null) return ERR_NOT_SUPPORTED;
        try {
            Cipher c = Cipher.getInstance(t);
            c.init(Cipher.ENCRYPT_MODE, publicKey(key, keyLen));
            return copyOut(c.doFinal(in, 0, inLen), out);
        } catch (Exception e) {
            return ERR_FAILED;
        }
    }

    public int asym_decrypt(byte[] out, byte[] in, int inLen, byte[] key, int keyLen, int padding) {
        String t = rsaTransformation(padding);
        if (t == null) return ERR_NOT_SUPPORTED;
        try {
            Cipher c = Cipher.getInstance(t);
            c.init(Cipher.DECRYPT_MODE, privateKey(key, keyLen));
            return copyOut(c.doFinal(in, 0, inLen), out);
        } catch (Exception e) {
            return ERR_FAILED;
        }
    }

    private static String signatureName(int hashAlg) {
        switch (hashAlg & 0xFF) {
            case 2: return "SHA1withRSA";
            case 3: return "SHA256withRSA";
            default: return null;
        }
    }

    // PKCS#1 v1.5 signature (padding 1) of data with the private key.
    public int asym_sign(byte[] out, byte[] data, int dataLen, byte[] key, int keyLen, int hashAlg, int padding) {
        String name = signatureName(hashAlg);
        if (name == null || padding != 1) return ERR_NOT_SUPPORTED;
        try {
            Signature s = Signature.getInstance(name);
            s.initSign(privateKey(key, keyLen));
            s.update(data, 0, dataLen);
            return copyOut(s.sign(), out);
        } catch (Exception e) {
            return ERR_FAILED;
        }
    }

    public int asym_verify(byte[] data, int dataLen, byte[] sig, int sigLen, byte[] key, int keyLen, int hashAlg,
                           int padding) {
        String name = signatureName(hashAlg);
        if (name == null || padding != 1) return ERR_NOT_SUPPORTED;
        try {
            Signature s = Signature.getInstance(name);
            s.initVerify(publicKey(key, keyLen));
            s.update(data, 0, dataLen);
            return s.verify(slice(sig, sigLen)) ? 0 : ERR_VERIFY_FAILED;
        } catch (java.security.SignatureException e) {
            return ERR_VERIFY_FAILED;
        } catch (Exception e) {
            return ERR_FAILED;
        }
    }

    public int asym_sign_kcdsa(byte[] out, byte[] a, int aLen, byte[] b, int bLen, byte[] c, int cLen, byte[] d,
                               int dLen, int n, int n2) {
        return ERR_NOT_SUPPORTED;
    }

    public int asym_verify_kcdsa(byte[] a, int aLen, byte[] b, int bLen, byte[] c, int cLen, byte[] d, int dLen,
                                 int n, int n2) {
        return ERR_NOT_SUPPORTED;
    }

    // New RSA key pair: pub = PKCS#1 RSAPublicKey, pri = PKCS#1 RSAPrivateKey, lens = their lengths.
    public int generateKeyPairRSA(byte[] pub, byte[] pri, int[] lens, int bits) {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(bits, random);
            KeyPair kp = g.generateKeyPair();
            byte[] p = SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()).parsePublicKey().getEncoded();
            byte[] s = org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(kp.getPrivate().getEncoded())
                    .parsePrivateKey().toASN1Primitive().getEncoded();
            lens[0] = copyOut(p, pub);
            lens[1] = copyOut(s, pri);
            return (lens[0] < 0 || lens[1] < 0) ? ERR_INVALID_INPUT : 0;
        } catch (Exception e) {
            return ERR_FAILED;
        }
    }

    public int checkKeyPairRSA(byte[] pub, int pubLen, byte[] pri, int priLen) {
        try {
            RSAPublicKey p = (RSAPublicKey) publicKey(pub, pubLen);
            java.security.interfaces.RSAPrivateKey s = (java.security.interfaces.RSAPrivateKey) privateKey(pri, priLen);
            if (!p.getModulus().equals(s.getModulus())) return ERR_FAILED;
            BigInteger m = new BigInteger(1, new byte[] {0x12, 0x34, 0x56});
            return m.modPow(p.getPublicExponent(), p.getModulus()).modPow(s.getPrivateExponent(), s.getModulus())
                    .equals(m) ? 0 : ERR_FAILED;
        } catch (Exception e) {
            return ERR_FAILED;
        }
    }

    // Wraps a PKCS#1 RSAPublicKey into a SubjectPublicKeyInfo.
    public int SubjectPublicKeyInfo(byte[] out, byte[] pub, int pubLen) {
        try {
            SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(
                    new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                    org.bouncycastle.asn1.pkcs.RSAPublicKey.getInstance(slice(pub, pubLen)));
            return copyOut(spki.getEncoded(), out);
        } catch (Exception e) {
            return ERR_INVALID_INPUT;
        }
    }

    // ---- certificates ----

    // 0 when cert is in its validity period and signed by chainCert's key; else an error code.
    public int KSVerifyChain(byte[] cert, int certLen, byte[] chainCert, int chainLen) {
        try {
            X509Certificate c = certificate(slice(cert, certLen));
            X509Certificate ca = certificate(slice(chainCert, chainLen));
            c.checkValidity();
            c.verify(ca.getPublicKey());
            return 0;
        } catch (java.security.cert.CertificateExpiredException e) {
            return -8052;
        } catch (java.security.cert.CertificateNotYetValidException e) {
            return -8053;
        } catch (java.security.SignatureException e) {
            return ERR_VERIFY_FAILED;
        } catch (Exception e) {
            return ERR_INVALID_INPUT;
        }
    }

    // CmsSigner's algorithm number of the certificate's signature algorithm.
    public int getSignAlg(byte[] cert) {
        try {
            String oid = certificate(cert).getSigAlgOID();
            if (PKCSObjectIdentifiers.sha1WithRSAEncryption.getId().equals(oid)) return CmsSigner.SIGN_ALGID_SHA1RSA;
            if (PKCSObjectIdentifiers.sha256WithRSAEncryption.getId().equals(oid)) return CmsSigner.SIGN_ALGID_SHA256RSA;
            return ERR_NOT_SUPPORTED;
        } catch (Exception e) {
            return ERR_INVALID_INPUT;
        }
    }

    // ---- signing ----

    private static String signatureNameForCert(X509Certificate c) {
        return PKCSObjectIdentifiers.sha1WithRSAEncryption.getId().equals(c.getSigAlgOID()) ? "SHA1withRSA"
                : "SHA256withRSA";
    }

    // CMS SignedData over data signed with cert and key; encapsulated unless detached.
    private static int cmsSign(byte[] out, byte[] data, byte[] cert, byte[] key, boolean detached) {
        if (data == null || cert == null || key == null) return ERR_INVALID_INPUT;
        try {
            X509Certificate c = certificate(cert);
            ContentSigner signer = new JcaContentSignerBuilder(signatureNameForCert(c)).build(privateKey(key, key.length));
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().build()).build(signer, c));
            gen.addCertificates(new JcaCertStore(Collections.singletonList(c)));
            CMSSignedData sd = gen.generate(new CMSProcessableByteArray(data), !detached);
            return copyOut(sd.getEncoded(), out);
        } catch (Exception e) {
            return ERR_FAILED;
        }
    }

    // PKCS#1 v1.5 signature of msg with the certificate's signature hash.
    private static int rawSign(byte[] out, byte[] msg, byte[] cert, byte[] key) {
        if (msg == null || cert == null || key == null) return ERR_INVALID_INPUT;
        try {
            Signature s = Signature.getInstance(signatureNameForCert(certificate(cert)));
            s.initSign(privateKey(key, key.length));
            s.update(msg);
            return copyOut(s.sign(), out);
        } catch (Exception e) {
            return ERR_FAILED;
        }
    }

    public int CMSSign(byte[] out, byte[] plain, byte[] cert, byte[] key) {
        return cmsSign(out, plain, cert, key, false);
    }

    // refData: the signer's reference data; no served call attaches it, so only its absence is served.
    public int CMSSign(byte[] out, byte[] plain, byte[] cert, byte[] key, byte[] refData) {
        if (refData != null && refData.length > 0) return ERR_NOT_SUPPORTED;
        return cmsSign(out, plain, cert, key, false);
    }

    public int CMSSignDetached(byte[] out, byte[] plain, byte[] cert, byte[] key, byte[] refData) {
        if (refData != null && refData.length > 0) return ERR_NOT_SUPPORTED;
        return cmsSign(out, plain, cert, key, true);
    }

    public int KoscomSign(byte[] out, byte[] plain, byte[] cert, byte[] key) {
        return cmsSign(out, plain, cert, key, false);
    }

    public int BriefSign(byte[] out, byte[] msg, byte[] cert, byte[] key) {
        return rawSign(out, msg, cert, key);
    }

    public int KoscomBriefSign(byte[] out, byte[] msg, byte[] cert, byte[] key) {
        return rawSign(out, msg, cert, key);
    }

    public int GpkiBriefSign(byte[] out, byte[] msg, int msgLen, byte[] cert, int certLen, byte[] key, int keyLen,
                             int signAlg) {
        if (signAlg != CmsSigner.SIGN_ALGID_SHA1RSA && signAlg != CmsSigner.SIGN_ALGID_SHA256RSA) {
            return ERR_NOT_SUPPORTED;
        }
        return rawSign(out, slice(msg, msgLen), slice(cert, certLen), slice(key, keyLen));
    }

    // Signing with a certificate but no key (a key held elsewhere) is not served.
    public int BriefSign(byte[] out, byte[] msg, int msgLen, byte[] cert, int certLen, int alg) {
        return ERR_NOT_SUPPORTED;
    }

    public int BriefSign_withHash(byte[] out, byte[] msg, int msgLen, byte[] cert, int certLen, int alg) {
        return ERR_NOT_SUPPORTED;
    }

    public int AthenticatedAttributes(byte[] out, byte[] cert, byte[] msg, int alg, byte[] password) {
        return ERR_NOT_SUPPORTED;
    }

    // Wrapping an outside PKCS#1 signature into CMS is not served.
    public int CMSSignFromPkcs1(byte[] out, byte[] pkcs1, byte[] cert, byte[] tsaUrl) {
        return ERR_NOT_SUPPORTED;
    }

    public int CMSSignFromPkcs1(byte[] out, byte[] pkcs1, byte[] cert, byte[] tsaUrl, byte[] refData) {
        return ERR_NOT_SUPPORTED;
    }

    // CMS SignedData of the file's content. A time-stamp authority or a third-party signer is not served.
    public int CMSSignFile(byte[] out, byte[] cert, byte[] key, byte[] filePath, byte[] tpSignerCert, byte[] tsaUrl) {
        if (!isEmpty(tpSignerCert) || !isEmpty(tsaUrl)) return ERR_NOT_SUPPORTED;
        try {
            File f = new File(new String(filePath, StandardCharsets.UTF_8));
            byte[] data = new byte[(int) f.length()];
            FileInputStream in = new FileInputStream(f);
            try {
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) break;
                    off += n;
                }
            } finally {
                in.close();
            }
            return cmsSign(out, data, cert, key, false);
        } catch (IOException e) {
            return -8009;
        }
    }

    // CMS SignedData of plain (encapsulated; detached when simpleSign). No time-stamp authority or
    // third-party signer is served.
    public int CmsSignAll(byte[] out, byte[] tsaUrl, int tsaUrlLen, byte[] cert, int certLen, byte[] key, int keyLen,
                          byte[] tpSignerCert, int tpSignerCertLen, byte[] tsaUrl2, int tsaUrl2Len, int tokenType,
                          boolean simpleSign, byte[] plain, int plainLen) {
        if (tsaUrlLen > 0 || tpSignerCertLen > 0 || tsaUrl2Len > 0) return ERR_NOT_SUPPORTED;
        return cmsSign(out, slice(plain, plainLen), slice(cert, certLen), slice(key, keyLen), simpleSign);
    }

    public int EnvIDNandRandom(byte[] fileName, byte[] y, int yLen, byte[] signedData, int signedDataLen,
                               byte[] certRandom, int certRandomLen) {
        return ERR_NOT_SUPPORTED;
    }

    public int EnvIDNandRandomWhitoutIDN(byte[] fileName, byte[] y, int yLen, byte[] certRandom, int certRandomLen) {
        return ERR_NOT_SUPPORTED;
    }

    // ---- PKCS#8 / PKCS#12 ----

    public int pkcs8UtilChangePassword(byte[] out, byte[] key, int keyLen, byte[] oldPw, int oldLen, byte[] newPw,
                                       int newLen) {
        return ERR_NOT_SUPPORTED;
    }

    public int pkcs8PbesEncode(byte[] out, byte[] data, int dataLen, byte[] password, int passwordLen, byte[] salt,
                               int iterations, int algorithmId, int kekBitSize, String encryptionAlgo) {
        return ERR_NOT_SUPPORTED;
    }

    private static char[] chars(byte[] password, int len) {
        return new String(password, 0, len, StandardCharsets.UTF_8).toCharArray();
    }

    // PFX holding the certificate and the encrypted key file (PKCS#8 EncryptedPrivateKeyInfo) as a
    // shrouded key bag, MAC-protected with the password.
    private int pfxEncode(byte[] out, byte[][] certs, byte[][] keys, byte[] pw, int pwLen) {
        try {
            PKCS12PfxPduBuilder b = new PKCS12PfxPduBuilder();
            for (int i = 0; i < certs.length; i++) {
                PKCS12SafeBag certBag = new PKCS12SafeBagBuilder(new X509CertificateHolder(certs[i])).build();
                PKCS12SafeBag keyBag = new PKCS12SafeBag(new org.bouncycastle.asn1.pkcs.SafeBag(
                        PKCSObjectIdentifiers.pkcs8ShroudedKeyBag,
                        org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo.getInstance(keys[i])));
                b.addData(certBag);
                b.addData(keyBag);
            }
            PKCS12PfxPdu pfx = b.build(new BcPKCS12MacCalculatorBuilder(), chars(pw, pwLen));
            return copyOut(pfx.getEncoded(), out);
        } catch (Exception e) {
            return ERR_INVALID_INPUT;
        }
    }

    public int pkcs12PFXEncode(byte[] out, byte[] key, int keyLen, byte[] cert, int certLen, byte[] pw, int pwLen) {
        return pfxEncode(out, new byte[][] {slice(cert, certLen)}, new byte[][] {slice(key, keyLen)}, pw, pwLen);
    }

    public int pkcs12PFXEncodeEx(byte[] out, byte[] key, int keyLen, byte[] cert, int certLen, byte[] kmCert,
                                 int kmCertLen, byte[] pw, int pwLen, byte[] kmKey, int kmKeyLen) {
        if (kmCertLen <= 0 || kmKeyLen <= 0) return pkcs12PFXEncode(out, key, keyLen, cert, certLen, pw, pwLen);
        return pfxEncode(out, new byte[][] {slice(cert, certLen), slice(kmCert, kmCertLen)},
                new byte[][] {slice(key, keyLen), slice(kmKey, kmKeyLen)}, pw, pwLen);
    }

    // Fills certs/keys (in bag order) from the PFX after checking its MAC; returns the pair count.
    private int pfxDecode(byte[][] certsOut, byte[][] keysOut, byte[] pfxDer, int len, byte[] pw, int pwLen) {
        try {
            PKCS12PfxPdu pfx = new PKCS12PfxPdu(slice(pfxDer, len));
            if (pfx.hasMac() && !pfx.isMacValid(new BcPKCS12MacCalculatorBuilderProvider(
                    BcDefaultDigestProvider.INSTANCE), chars(pw, pwLen))) {
                return ERR_PASSWORD;
            }
            int nc = 0;
            int nk = 0;
            for (org.bouncycastle.asn1.pkcs.ContentInfo ci : pfx.getContentInfos()) {
                if (!PKCSObjectIdentifiers.data.equals(ci.getContentType())) continue;
                for (PKCS12SafeBag bag : new org.bouncycastle.pkcs.PKCS12SafeBagFactory(ci).getSafeBags()) {
                    Object v = bag.getBagValue();
                    if (v instanceof X509CertificateHolder && nc < certsOut.length) {
                        certsOut[nc++] = ((X509CertificateHolder) v).getEncoded();
                    } else if (v instanceof PKCS8EncryptedPrivateKeyInfo && nk < keysOut.length) {
                        keysOut[nk++] = ((PKCS8EncryptedPrivateKeyInfo) v).getEncoded();
                    }
                }
            }
            return Math.min(nc, nk);
        } catch (Exception e) {
            return ERR_INVALID_INPUT;
        }
    }

    public int pkcs12PFXDecode(byte[] keyOut, byte[] certOut, byte[] pfx, int len, byte[] pw, int pwLen) {
        byte[][] certs = new byte[1][];
        byte[][] keys = new byte[1][];
        int n = pfxDecode(certs, keys, pfx, len, pw, pwLen);
        if (n < 0) return n;
        if (n < 1) return ERR_INVALID_INPUT;
        if (copyOut(keys[0], keyOut) < 0 || copyOut(certs[0], certOut) < 0) return ERR_INVALID_INPUT;
        return 0;
    }

    public int pkcs12PFXDecodeEx(byte[] keyOut, byte[] certOut, byte[] kmKeyOut, byte[] kmCertOut, byte[] pfx,
                                 int len, byte[] pw, int pwLen, int kmType) {
        byte[][] certs = new byte[2][];
        byte[][] keys = new byte[2][];
        int n = pfxDecode(certs, keys, pfx, len, pw, pwLen);
        if (n < 0) return n;
        if (n < 1) return ERR_INVALID_INPUT;
        if (copyOut(keys[0], keyOut) < 0 || copyOut(certs[0], certOut) < 0) return ERR_INVALID_INPUT;
        if (n > 1 && (copyOut(keys[1], kmKeyOut) < 0 || copyOut(certs[1], kmCertOut) < 0)) return ERR_INVALID_INPUT;
        return 0;
    }

    // ---- relay and QR key schedules (the library's own, not served) ----

    public int icrpcore(byte[] hashOut, byte[] keyOut, byte[] ivOut, byte[] random, int len) {
        return ERR_NOT_SUPPORTED;
    }

    public int icrpcore2(byte[] hashOut, byte[] keyOut, byte[] ivOut, byte[] random, int len) {
        return ERR_NOT_SUPPORTED;
    }

    public int qrdecrypt(byte[] out, byte[] in, int len, int securityLevel) {
        return ERR_NOT_SUPPORTED;
    }

    // ---- CMP issuance engine (not served) ----

    public int cmpInitCtx() { return ERR_CMP_NOT_AVAILABLE; }

    public int cmpIssueInit(String refCode, String authCode, int certType, byte[] exPub, int exPubLen, byte[] exPri,
                            int exPriLen, int keyOption, int protectionOption) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmpIssue1(byte[] out) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmpIssue2(byte[] out, byte[] response, int len, int protectionOption) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmpIssue3(byte[] out, byte[] response, int len, int protectionOption) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmpUpdateInit(byte[] password, int passwordLen, byte[] oldCert, int oldCertLen, byte[] oldKey,
                             int oldKeyLen, byte[] extra, int extraLen, int certType, int option) {
        return ERR_CMP_NOT_AVAILABLE;
    }

    public int cmpUpdate1(byte[] out) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmpUpdate2(byte[] out, byte[] response, int len) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmpUpdate3(byte[] out, byte[] response, int len) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmpFinal() { return ERR_CMP_NOT_AVAILABLE; }

    public int cmpFinal(byte[] password, int passwordLen, int option, byte[] extra) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmp_PKIMessage(byte[] out, int bodyType) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmp_dPKIMessage(byte[] in, int len, int bodyType) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmp_PKIProtectionSrc(byte[] out, int bodyType) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmp_setPKIProtectionSign(byte[] sig, int len, int bodyType) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmpPOPOSignSrc(byte[] out, byte[] data, int len) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmp_setPOPOSign(byte[] sig, int len) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmpGetUserCert(byte[] out) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmpGetUserKey(byte[] out) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmpGetKmCert(byte[] out) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmpGetKmKey(byte[] out) { return ERR_CMP_NOT_AVAILABLE; }

    public int cmpGetRandom4Exkey(byte[] out) { return ERR_CMP_NOT_AVAILABLE; }

    // Message of the last CMP error.
    public int cmpGetErrMsg(byte[] out) {
        return copyOut(CMP_MESSAGE.getBytes(StandardCharsets.UTF_8), out);
    }

    // ---- helpers ----

    private static boolean isEmpty(byte[] b) {
        return b == null || b.length == 0;
    }

    private static byte[] slice(byte[] b, int len) {
        if (b == null) return null;
        if (len == b.length) return b;
        byte[] r = new byte[len];
        System.arraycopy(b, 0, r, 0, len);
        return r;
    }

    // Copies src into out; its length, or ERR_INVALID_INPUT when out is too small.
    private static int copyOut(byte[] src, byte[] out) {
        if (out == null || src.length > out.length) return ERR_INVALID_INPUT;
        System.arraycopy(src, 0, out, 0, src.length);
        return src.length;
    }
}
