/*
 * Checks under Robolectric that a location request made while both the GPS and network providers
 * are switched off reaches the listener's error callback with ERR_CD_PROVIDER.
 */
package com.brilalin.sws.device.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Stack;

@RunWith(RobolectricTestRunner.class)
public class LocationInfoManagerTest {

    @Test
    public void aRequestWithGpsAndNetworkOffReportsTheProviderError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager lm = activity.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // A one-slot array lets the anonymous listener hand the code back, because a captured
        // local must be effectively final; it stays null if no error arrives.
        final LocationErrorCode[] error = new LocationErrorCode[1];

        LocationInfoManager.getInstance(activity).startRequestLocation(new LocationRequest(), new LocationInfoListener() {
            @Override
            public void onUpdateLocationInfo(Location location, boolean isEndLocation) {
            }

            @Override
            public void onStopUpdateLocationInfo(Stack<Location> locationHistory) {
            }

            @Override
            public void onErrorLocationInfo(LocationErrorCode errCode) {
                error[0] = errCode;
            }
        });

        // The check follows the call directly, with no wait or looper step in between, so the
        // error must already have been delivered when startRequestLocation returns.
        assertEquals(LocationErrorCode.ERR_CD_PROVIDER, error[0]);
    }
}
