package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.WellaVik.mVaccine.rooting.util.BannerCache;
import com.solrelia.smartmedic.core.Config;
import com.solrelia.smartmedic.core.SmartMedicJni;

/**
 * Runs a full scan with the engine (started from the scan notification) and opens the result list when
 * the engine reports a finding; otherwise finishes with Config.EMPTY_VIRUS.
 */
public final class BackgroundScanActivity extends Activity implements SmartMedicJni.SmartMedicCallback {
	private int found = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BannerCache.isRunFromBackgroundScanActivity = true;
		new SmartMedicJni(this, this).checkAll(false, false);
		BannerCache.isRunFromBackgroundScanActivity = false;
		if (found > 0) {
			startActivity(new Intent(this, ResultLogActivity.class).putExtras(getIntent()));
		} else {
			setResult(Config.EMPTY_VIRUS);
		}
		finish();
	}

	@Override
	public void onEvent(int cb, String message) {
		if (cb == SmartMedicJni.CB_FILE_END && message != null && message.length() > 0) {
			found++;
		}
	}

	@Override
	public void onStatus(int status, String message) {
	}
}
