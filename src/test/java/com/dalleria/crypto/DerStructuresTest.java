/*
 * Compares the project's DER encoding and PrivateKeyInfo handling with Bouncy Castle: the INTEGER
 * encodings of 0 and 128, the algorithm identifier read from a newly generated PKCS#8 RSA key, and
 * the fields kept by the key-and-challenge constructor.
 */
package com.dalleria.crypto;

import static org.junit.Assert.assertArrayEquals;

import org.bouncycastle.asn1.ASN1Integer;
import org.junit.Test;

import java.security.KeyPairGenerator;

public class DerStructuresTest {

    @Test
    public void theIntegerZeroIsEncodedWithTagLengthAndContent() throws Exception {
        assertArrayEquals(new ASN1Integer(0).getEncoded(), DerCodec.INTEGER(0));
    }

    @Test
    public void aPositiveIntegerWithItsHighBitSetStaysPositive() throws Exception {
        // 128 has its top bit set, so DER adds a leading zero byte to keep the value positive,
        // giving 02 02 00 80 as Bouncy Castle does.
        assertArrayEquals(new ASN1Integer(128).getEncoded(), DerCodec.INTEGER(128));
    }

    @Test
    public void aPrivateKeyInfoGivesItsAlgorithmIdentifier() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        byte[] pkcs8 = g.generateKeyPair().getPrivate().getEncoded();

        PrivateKeyInfo info = new PrivateKeyInfo(pkcs8);

        assertArrayEquals(org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(pkcs8)
                .getPrivateKeyAlgorithm().getEncoded(), info.getPrivateKeyAlgorithmId());
    }

    @Test
    public void aPrivateKeyInfoBuiltFromAKeyAndChallengeKeepsThem() {
        // Read as DER, these bytes are an INTEGER: tag 2, length 1, value 5.
        byte[] key = {2, 1, 5};
        byte[] challenge = new byte[20];
        challenge[0] = 7;

        PrivateKeyInfo info = new PrivateKeyInfo(key, challenge);

        assertArrayEquals(key, info.getDerPrivateKey());
        assertArrayEquals(challenge, info.getRandom());
    }
}
