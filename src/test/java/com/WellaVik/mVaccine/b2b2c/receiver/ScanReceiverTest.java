package com.WellaVik.mVaccine.b2b2c.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.WellaVik.mVaccine.b2b2c.service.OnInstallService;
import com.solrelia.smartmedic.core.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.render.ModeRenderer;

@RunWith(RobolectricTestRunner.class)
public class ScanReceiverTest {

    @Test
    public void anInstallBroadcastReachesTheReceiverWhichStartsTheInstallScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent installed = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app"));
        BroadcastReceiver receiver = null;
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(installed, 0)) {
            if (info.activityInfo.name.equals(ScanReceiver.class.getName())) {
                receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
            }
        }
        assertNotNull(receiver);

        // begins behind the engine's licence key (Config.license_key, set by the engine's setup),
        // and hands the receiver the action its hidden names (ModeRenderer.decode("")) compare with
        Config.license_key = "licensed";
        try {
            receiver.onReceive(app, new Intent(ModeRenderer.decode(""), installed.getData()));
        } finally {
            Config.license_key = "";
        }

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(OnInstallService.class.getName(), service.getComponent().getClassName());
    }
}
