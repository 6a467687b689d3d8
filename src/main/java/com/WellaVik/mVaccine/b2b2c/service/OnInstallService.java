/*
 * Takes a package name from the start intent, finds its installed APK path, scans that file with
 * the engine and opens the result list when the scan returns anything; each start then stops
 * itself.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import app.render.ModeRenderer;

import com.WellaVik.mVaccine.b2b2c.activity.ResultLogActivity;
import com.solrelia.smartmedic.core.SmartMedicJni;

/**
 * Scans a package that ScanReceiver reports as installed and, on a finding, opens the result list.
 */
public final class OnInstallService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra skips the scan but still reaches stopSelf.
		String packageName = intent == null ? null : intent.getStringExtra(ModeRenderer.decode(""));
		if (packageName != null) {
			try {
				String apk = getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
				if (!new SmartMedicJni(this, null).checkFile(apk).isEmpty()) {
					// A service has no task of its own, so the activity needs
					// FLAG_ACTIVITY_NEW_TASK.
					startActivity(new Intent(this, ResultLogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
