/*
 * Robolectric tests that open the certificate management and import screens and check the licence
 * toast each one shows.
 */
package com.brilalin.serp3_0.ui.certificate;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.brilalin.serp3_0.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// Without a licence file the certificate screens refuse: they show the licence state and list nothing.
@RunWith(RobolectricTestRunner.class)
public class CertScreensRefusalTest {

    @Test
    public void managementScreenShowsRefusalAndNoCertificates() {
        CertManagementActivity activity = Robolectric.buildActivity(CertManagementActivity.class).setup().get();
        // The management screen's toast carries a numeric suffix after the colon, and the whole
        // text must match exactly.
        assertEquals("License Not Allowed: -1", ShadowToast.getTextOfLatestToast());
        ListView list = activity.findViewById(R.id.list_view);
        // Footer views are subtracted from the adapter count, so only certificate rows count
        // toward zero.
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void importScreenShowsRefusal() {
        Robolectric.buildActivity(ImportCertActivity.class).setup();
        // The import screen's toast is read only after queued main-looper work has run, and its
        // text has no numeric suffix.
        ShadowLooper.idleMainLooper();
        assertEquals("License Not Allowed", ShadowToast.getTextOfLatestToast());
    }
}
