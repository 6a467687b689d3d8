/*
 * Builds a licence body followed by its own SHA-256 hex digest and checks that LicenseChecker
 * still refuses it with the integrity-check code. It also checks that the double check then fails
 * and that no schema options are exposed.
 */
package license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerTest {

    @Test
    public void aLicenceFileWrittenByHandIsRefused() throws Exception {
        String body = "{\"LICENSE\":{\"SITE_NAME\":\"s\",\"SITE_CODE\":\"s\",\"PRODUCT_NAME\":\"p\",\"LICENSE_TYPE\":\"t\","
                + "\"LICENSE_CODE\":\"c\",\"EXPIRE_DATE\":\"20991231\",\"ISSUER\":\"i\",\"ISSUED_DATE\":\"20240101\"},"
                + "\"FEATURE\":{\"APP_ID\":[\"com.brilalin.serp3_0\"],\"OPTIONS\":\"ALL\"}}";
        StringBuilder sha256 = new StringBuilder();
        // Each byte is masked to 0–255 and printed as two lowercase hex digits, which gives the
        // 64-character digest placed after the body.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8))) {
            sha256.append(String.format("%02x", b & 0xFF));
        }
        LicenseChecker checker = LicenseChecker.getInstance(RuntimeEnvironment.getApplication());

        assertEquals(LicenseException.RSL_ERR_VERIFY_INTEGRITY_CHECK_FAIL, checker.checkLicense(body + "\n" + sha256 + "\n"));
        assertFalse(checker.doubleCheckLicense());
        assertEquals("", checker.getSchema_Options());
    }
}
