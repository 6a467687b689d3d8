/*
 * Feeds Bouncy Castle encodings of PBKDF2 parameters to PbeParameters.dPBESParam, with and without
 * the optional key length, and expects it to return the position just past the structure.
 */
package com.dalleria.crypto;

import static org.junit.Assert.assertEquals;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PBKDF2Params;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.junit.Test;

public class PbeParametersTest {
    private static final byte[] SALT = {1, 2, 3, 4, 5, 6, 7, 8};

    // PBKDF2-params with a PRF AlgorithmIdentifier, once with a key length and once without
    @Test
    public void pbkdf2ParamsWithAPrfAreReadToTheirEnd() throws Exception {
        AlgorithmIdentifier prf = new AlgorithmIdentifier(PKCSObjectIdentifiers.id_hmacWithSHA256, DERNull.INSTANCE);
        byte[] withKeyLength = new PBKDF2Params(SALT, 2048, 16, prf).getEncoded();
        byte[] withoutKeyLength = new PBKDF2Params(SALT, 2048, prf).getEncoded();

        // Starting from offset 0, the returned position equals the encoding's length only if every
        // field was consumed, including the PRF AlgorithmIdentifier at the end.
        assertEquals(withKeyLength.length, new PbeParameters().dPBESParam(withKeyLength, 0));
        assertEquals(withoutKeyLength.length, new PbeParameters().dPBESParam(withoutKeyLength, 0));
    }
}
