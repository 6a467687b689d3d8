/*
 * Builds a real X.509 certificate in memory, wraps it as the CertInfo the password screen receives
 * under SELECTED_CERT, and calls the screen's done handler directly with a keypad result. done
 * reads only the mTK_dataLength extra: below the minimum it shows a toast and keeps the screen
 * open, and from the minimum on it finishes with RESULT_OK and the same certificate in its result.
 */
package com.brilalin.serp3_0.ui.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.cert.CertificateParser;
import app.cert2.CertificateInfo;

import com.brilalin.serp3_0.ui.adapter.CertInfo;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class InputCertPwdActivityTest {

    // The keypad's result is refused under 8 characters and handed back with the certificate from 8 on.
    @Test
    public void passwordNeedsEightCharacters() throws Exception {
        // A 1024-bit RSA pair signs the certificate and supplies its public key, so no key files
        // are needed.
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        // The validity runs from now for 90 days, 86400000 ms per day times 90, so the certificate
        // is current while the test runs.
        byte[] der = new JcaX509v3CertificateBuilder(new X500Name("C=kr,O=yessign,CN=CA"), BigInteger.ONE,
                new Date(), new Date(System.currentTimeMillis() + 86400000L * 90),
                new X500Name("C=kr,O=yessign,OU=personal4IB,CN=tester()0001"), kp.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())).getEncoded();
        // CertificateParser reads the DER bytes, and its second argument is the path string
        // "/tmp".
        CertInfo cert = new CertInfo(new CertificateInfo(new CertificateParser(der, "/tmp")));

        // The certificate goes in as the SELECTED_CERT extra, the same key the result is read back
        // from.
        InputCertPwdActivity activity = Robolectric.buildActivity(InputCertPwdActivity.class,
                new Intent().putExtra("SELECTED_CERT", cert)).setup().get();

        // A length of 7 is one short of the minimum, so the screen must refuse it.
        activity.done(new Intent().putExtra("mTK_dataLength", 7));
        assertEquals("비밀번호 최소 8자리를 입력하세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // At exactly 8 the boundary is accepted and the screen finishes.
        activity.done(new Intent().putExtra("mTK_dataLength", 8));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        CertInfo back = org.robolectric.Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("SELECTED_CERT");
        // The subject CN "tester()0001" yields "tester" as the first name part, which shows the
        // returned parcel still holds the certificate.
        assertEquals("tester", back.getCertName()[0]);
    }
}
