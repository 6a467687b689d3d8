/*
 * Holds one DER decode call's outputs: bytes consumed, content length, content bytes, integer
 * value and tag number.
 */
package com.dalleria.crypto;

public final class Asn1Result {
    public boolean bool;
    public byte[] dest;
    public int len;
    public int num;
    public int ret;
    public int spec;
    public int unusedBit;

    public Asn1Result() {
    }

    public Asn1Result(int size) {
        this.dest = new byte[size];
    }
}
