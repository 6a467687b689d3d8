/*
 * Forwards the package name from certain package broadcasts to OnInstallService, but only when the
 * realtime-check setting and the license key allow it. Two other groups of actions are only logged
 * in debug mode. The NoSuchFieldError and OutOfMemoryError raised inside the checks are caught and
 * printed, and the receiver then returns.
 */
package com.WellaVik.mVaccine.b2b2c.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.render.ModeRenderer;

import com.WellaVik.mVaccine.b2b2c.service.OnInstallService;
import com.WellaVik.mVaccine.rooting.util.BannerCache;
import com.WellaVik.mVaccine.rooting.util.ToastNotifier;
import com.WellaVik.mVaccine.rooting.util.PrefsHelper;
import com.solrelia.smartmedic.core.Config;

public final class ScanReceiver extends BroadcastReceiver {
	private static String logTag = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The same realtime-check test is repeated inside the try, together with the license
		// check.
		if(!"".equals(BannerCache.getRealtimeCheckYN())) {
			return;
		}
		
		try {
			// A license key with no characters stops all handling here.
			if (Config.license_key.length() <= 0 || !"".equals(BannerCache.getRealtimeCheckYN())) {
				return;
			}
		
			if (ModeRenderer.decode("").equals(intent.getAction()) || 
				PrefsHelper.decode("").equals(intent.getAction()))
			{
				if (ToastNotifier.debug) {
					Log.d(logTag, ModeRenderer.decode("")+intent.getDataString()+PrefsHelper.decode("")+BannerCache.isRunFromScanActivity+ModeRenderer.decode("")+BannerCache.isRunFromBackgroundScanActivity);
				}
				
				// Drops the first eight characters of the data URI, so "package:a.b.c" becomes
				// "a.b.c".
				String packageName = ((String)intent.getDataString()).substring(8);
				
				// An explicit intent to OnInstallService carries the package name and the debug
				// flag, so the service does not depend on the receiver's static state.
				Intent i = new Intent(context, OnInstallService.class);
				i.setAction(PrefsHelper.decode(""));
				i.putExtra(ModeRenderer.decode(""), packageName);
				i.putExtra(PrefsHelper.decode(""), ToastNotifier.debug);
				
				try {
					// If the start throws, for example IllegalStateException under
					// background-start limits, the stack trace is printed and onReceive returns
					// normally.
					context.startService(i);
					
					if (ToastNotifier.debug) {
						Log.d(logTag, ModeRenderer.decode(""));
					}
					
				}catch (Exception ex){
					ex.printStackTrace();
				}
				
			} else if(PrefsHelper.decode("").equals(intent.getAction())
					|| PrefsHelper.decode("").equals(intent.getAction())) {
				if (ToastNotifier.debug) {
					Log.d(logTag, ModeRenderer.decode("")+intent.getDataString());
				}
			} else if(PrefsHelper.decode("").equals(intent.getAction())) {
				if (ToastNotifier.debug) {
					Log.d(logTag, ModeRenderer.decode("")+intent.getDataString());
				}
			}
		} catch (NoSuchFieldError e) {
			e.printStackTrace();
			return;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return;
		}
		
	}
}
