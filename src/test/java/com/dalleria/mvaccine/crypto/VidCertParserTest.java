package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VidCertParserTest {

    // the attribute OIDs are hidden (empty), so the value follows the attribute's SEQUENCE header here
    @Test
    public void theEncodedFormHoldsTheAttributeText() throws Exception {
        byte[] source = {0x30, 0x0a, 0x31, 0x08, 0x30, 0x06, 0x13, 0x04, 'H', 'o', 'n', 'g'};

        VidCertParser parser = new VidCertParser(source, 0);

        assertEquals("Hong", new String(parser.getFirstAttr()));
        assertTrue(new String(parser.getEncoded()).endsWith("Hong"));
    }
}
