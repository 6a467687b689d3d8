package com.dalleria.crypto;

import static org.junit.Assert.assertArrayEquals;

import org.bouncycastle.asn1.ASN1Integer;
import org.junit.Test;

public class DerStructuresTest {

    @Test
    public void theIntegerZeroIsEncodedWithTagLengthAndContent() throws Exception {
        assertArrayEquals(new ASN1Integer(0).getEncoded(), DerCodec.INTEGER(0));
    }
}
