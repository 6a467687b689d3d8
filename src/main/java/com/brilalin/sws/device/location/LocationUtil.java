package com.brilalin.sws.device.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.res2.log.DevLog;

/**
  * 위치 정보 유틸 
  */
public class LocationUtil {

	/** 위치 기준 주소 정보 요청
	 * @param activity 
	 */
	public static Address getAddress(Activity activity, Location location) {
		
		// Returns null when the lookup fails, the coordinates are rejected, or nothing is found;
		// at most one result is requested.
		Address targetAddress = null;
		Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
		try {
			// Geocoder lookup is synchronous and may block on network I/O, so keep it off the main
			// thread.
			List<Address> list = geocoder.getFromLocation(
					location.getLatitude(), 
					location.getLongitude(), 
					1);

			if (list != null) {
				if (list.size() > 0) {
					targetAddress = list.get(0);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		}
		
		return targetAddress;
	}
	
	/** 사용 가능한 provider list(모든 Provider)
	 * @param context 
	 */
	public static List<String> getAllProviderList(Context context){
		
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> list = lm.getAllProviders();
		// Never returns null; an empty list is returned instead.
		return list == null ? new ArrayList<String>() : list;
	}
	
	/** 가장 적합한 provider 
	 * @Param boolean isOnlyEnableProvider (1 : 활성화 provider만 수집.(isEnabled = true))
	 */
	public static String getBestProvider(Context context, Criteria criteria, boolean isOnlyEnableProvider){
		
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String bestProvider = lm.getBestProvider(criteria, isOnlyEnableProvider);
		
		// A null or empty result becomes "", so callers test for empty rather than null.
		return TextUtils.isEmpty(bestProvider) ? "" : bestProvider;
	}
	
	/** 사용 가능한 provider list
	 * @param context 
	 */
	public static List<String> getEnableProviderList(Context context, Criteria criteria, boolean isOnlyEnableProvider){
		
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Criteria filters the list; the flag limits it to enabled providers.
		List<String> list = lm.getProviders(criteria, isOnlyEnableProvider);
		
		return list == null ? new ArrayList<String>() : list;
	}
	
	/** 사용 가능한 provider list
	 * @param context 
	 */
	public static List<String> getEnableProviderList(Context context, boolean isOnlyEnableProvider){
		
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// With true, only currently enabled providers are listed.
		List<String> list = lm.getProviders(isOnlyEnableProvider);
		
		return list == null ? new ArrayList<String>() : list;
	}

	
	/**
	 * gps 연결상태 체크
	 * (
	 * 		GPS,Network 
	 * 				=> 둘 다 : 		GPS 권장
	 * 				=> 한쪽 한개 > : 		GPS 권장
	 * 				=> 둘 다 잠김 : 	false.)
	 * @param context
	 * @return boolean
	 */
	public static boolean isEnableGPS(Context context) {
		
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);    
		
		// Also returns true when only the network provider is enabled.
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			DevLog.devLog("LocationUtil", "GPS_PROVIDER Enable :: "+lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
			return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			DevLog.devLog("LocationUtil", "NETWORK_PROVIDER Enable :: "+lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
			return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		return false;
	}
	
	/**
	 * gps setting 설정화면 나가기
	 * @param context
	 */
	public static void moveGpsSetting(Context context) {
		
	    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    // No FLAG_ACTIVITY_NEW_TASK is added, so pass an Activity context.
	    context.startActivity(intent);
	}
	
	/**
	 * 설정화면 나가기.(결과 받기 request code : 4096)
	 * @param activity
	 */
	public static void moveResultGpsSetting(Activity activity) {
		
		// The caller's onActivityResult must check for request code 4096.
		moveResultGpsSetting(activity, 4096);
	}
	
	/**
	 * gps setting 설정화면 나가기.(결과 받기 request code 사용자 설정)
	 * @param activity
	 * @param requestCode
	 */
	public static void moveResultGpsSetting(Activity activity, int requestCode) {
		
	    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    activity.startActivityForResult(intent, requestCode);
	}	
}
