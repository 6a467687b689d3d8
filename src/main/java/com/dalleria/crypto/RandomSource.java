/*
 * Serves random byte requests by passing each one to CryptoFacade.generateRandom.
 */
package com.dalleria.crypto;

import app.cert.CertException;

public final class RandomSource {

    public byte[] getRand(int numBytes) throws CertException {
        return CryptoFacade.generateRandom(numBytes);
    }

}
