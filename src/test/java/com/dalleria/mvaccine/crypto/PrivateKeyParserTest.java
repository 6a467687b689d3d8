/*
 * Round-trips a key and its random through PrivateKeyParser.encode and the parsing constructor. It
 * then checks that the algorithm SEQUENCE read back equals the RSAEncryption identifier and that a
 * copy cut short by five bytes throws VidException. It also checks that a CryptoString with no
 * cipher text decrypts to an empty string.
 */
package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Arrays;

public class PrivateKeyParserTest {

    @Test
    public void anEncodedKeyWithItsRandomReadsBack() throws Exception {
        // A 300-byte key needs a two-byte long-form DER length, unlike the 40-byte keys below,
        // whose lengths fit the short form.
        byte[] der = new byte[300];
        Arrays.fill(der, (byte) 7);
        byte[] random = new byte[20];
        Arrays.fill(random, (byte) 9);

        byte[] encoded = new PrivateKeyParser().encode(der, random);
        PrivateKeyParser parsed = new PrivateKeyParser(encoded);

        assertEquals(0, parsed.getVersion());
        assertArrayEquals(der, parsed.getDerPrivateKey());
        assertArrayEquals(random, parsed.getRandom());
    }

    @Test
    public void theAlgorithmSequenceIsReadWhereItStands() throws Exception {
        byte[] encoded = new PrivateKeyParser().encode(new byte[40], null);

        assertArrayEquals(ObjectIdentifiers.RSAEncryption, new PrivateKeyParser(encoded).getSequenceBytes());
    }

    @Test
    public void aTruncatedKeyIsRefused() {
        byte[] encoded = new PrivateKeyParser().encode(new byte[40], null);
        try {
            new PrivateKeyParser(Arrays.copyOf(encoded, encoded.length - 5));
            fail();
        } catch (VidException expected) {
        }
    }

    @Test
    public void aCryptoStringWithoutCipherTextDecryptsToEmptyText() {
        assertEquals("", new CryptoString().decrypt());
    }
}
