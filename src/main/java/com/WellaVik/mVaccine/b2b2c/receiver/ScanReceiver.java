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
		if(!"".equals(BannerCache.getRealtimeCheckYN())) {
			return;
		}
		
		try {
			if (Config.license_key.length() <= 0 || !"".equals(BannerCache.getRealtimeCheckYN())) {
				return;
			}
		
			if (ModeRenderer.anyValidIdentifierName("").equals(intent.getAction()) || 
				PrefsHelper.anyValidIdentifierName("").equals(intent.getAction()))
			{
				if (ToastNotifier.debug) {
					Log.d(logTag, ModeRenderer.anyValidIdentifierName("")+intent.getDataString()+PrefsHelper.anyValidIdentifierName("")+BannerCache.isRunFromScanActivity+ModeRenderer.anyValidIdentifierName("")+BannerCache.isRunFromBackgroundScanActivity);
				}
				
				String packageName = ((String)intent.getDataString()).substring(8);
				
				Intent i = new Intent(context, OnInstallService.class);
				i.setAction(PrefsHelper.anyValidIdentifierName(""));
				i.putExtra(ModeRenderer.anyValidIdentifierName(""), packageName);
				i.putExtra(PrefsHelper.anyValidIdentifierName(""), ToastNotifier.debug);
				
				try {
					context.startService(i);
					
					if (ToastNotifier.debug) {
						Log.d(logTag, ModeRenderer.anyValidIdentifierName(""));
					}
					
				}catch (Exception ex){
					ex.printStackTrace();
				}
				
			} else if(PrefsHelper.anyValidIdentifierName("").equals(intent.getAction())
					|| PrefsHelper.anyValidIdentifierName("").equals(intent.getAction())) {
				if (ToastNotifier.debug) {
					Log.d(logTag, ModeRenderer.anyValidIdentifierName("")+intent.getDataString());
				}
			} else if(PrefsHelper.anyValidIdentifierName("").equals(intent.getAction())) {
				if (ToastNotifier.debug) {
					Log.d(logTag, ModeRenderer.anyValidIdentifierName("")+intent.getDataString());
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
