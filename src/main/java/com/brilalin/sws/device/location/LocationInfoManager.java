/*
 * Collects location fixes from Android's LocationManager for one request at a time, keeps them on
 * a shared stack and reports to the caller's listener. startRequestLocation chooses GPS and/or
 * network providers and registers this object for updates. It marks the request active and, if the
 * timeout is at least one second, starts a one-second countdown. Each fix resets the countdown, is
 * pushed onto the history and counts down the request's update limit. The last counted fix, a
 * disabled provider or an expired countdown all lead to stopRequestLocation, which unregisters,
 * gives the listener a copy of the history and then clears state.
 */
package com.brilalin.sws.device.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import app.res2.util.DateTimeUtil;
import app.res2.log.DevLog;

/**
  * 현재 위치 정보 수집 매니저
  */
public class LocationInfoManager implements LocationListener {

	private final String tag = LocationInfoManager.class.getSimpleName() ;
	
    /**
     * Singleton state; activity and locationManager come from the first getInstance call, and
     * activities passed later are ignored.
     */
    private static LocationInfoManager instance = null;
    private static Activity activity = null;
    private static LocationManager locationManager = null;
    private static Stack<Location> locationHistory = null; // 위치 정보 history
	
    private LocationRequest locationRequest = null; // (Caller Setting Value)
	private LocationInfoListener listener = null; // (Caller Listener)

	private boolean requestStatus; // 요청 상태
	
	/**
	 * Remaining milliseconds; the timer thread decrements it and each fix resets it, both under
	 * the instance lock.
	 */
	private volatile long timeOut; // 남은 timeout 시간
	private Timer timer; // timeout timer
	
	
	private LocationInfoManager(Activity activity) {
		
		LocationInfoManager.activity = activity;
		LocationInfoManager.locationManager = (LocationManager) LocationInfoManager.activity.getSystemService(Context.LOCATION_SERVICE);
		LocationInfoManager.locationHistory = new Stack<Location>();
	}
	
	/** timeout 타이머 시작 */
	private void startTimeout(long timeOutTime) {
		
		this.timeOut = timeOutTime;
		// 타이머 태스트 설정
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				try {
					// Each tick subtracts 1000, so a 3000 ms timeout reaches 0 on the third tick
					// unless a fix resets it first.
					synchronized (LocationInfoManager.this) { timeOut = timeOut - 1000; }
					
					DevLog.devLog(tag, "startTimeout () > now timeout sec :: " +timeOut);
					
					if(timeOut <= 0) {
						DevLog.devLog(tag, "startTimeout () > timeout");
						// The error path runs on the activity's UI thread, not on the timer
						// thread.
						activity.runOnUiThread(new Runnable() {

							@SuppressLint("MissingPermission")
							@Override
							public void run() {
								
								errorCallback(LocationErrorCode.ERR_CD_TIMEOUT);
							}
						});
						
					}
					
				}catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		};
		
		// 타이머 시작(1초 간격)
	    timer = new Timer();
	    // First tick after one second, then one every second.
	    timer.scheduleAtFixedRate(timerTask ,DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS);
	}
	
	/** 요청 상태값 설정 */
	private void setRequestStatus(boolean status) {
		
		this.requestStatus = status;
	}
	/** 위치 이력 정보 삭제 */
	private void clearLocationHistory() {
		
		this.locationHistory.clear();
	}
	
	/** timeout 타이머 종료 */
	private void stopTimeout() {
		// The null check lets stopRequestLocation call this even when no timer was started.
		if(timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
	        timeOut = 0;
		}
	}
	
	/** 에러 callback */
	private void errorCallback(LocationErrorCode errCd) {
		// 1. 위치 정보 수집 중지
		stopRequestLocation();
		// 2. 에러 Listener Callback
		if(listener != null) {
			// By now stopRequestLocation has already given the listener onStopUpdateLocationInfo,
			// so the listener sees the stop before the error.
			listener.onErrorLocationInfo(errCd);
		}
	}
	
	/** Instance 셋팅 */
	synchronized static public LocationInfoManager getInstance(Activity activity) {
		
		if (instance == null )
        	instance = new LocationInfoManager(activity);
			
        return instance;
    }
	
	/** 마지막 위치 정보 */
	public Location getLastLocationInfo() {
		
		// The top of the stack is the most recent fix.
		return this.locationHistory.isEmpty() ? null : this.locationHistory.peek();
	}
	
	/** 위치 정보 이력 정보 */
	public Stack<Location> getLocationHistory() {
		
		// Returns the live stack, which stopRequestLocation clears.
		return this.locationHistory;
	}
	
	/** 요청 상태값 */
	public boolean isRequestStatus() {
		
		return this.requestStatus;
	}	
	
	@Override
	public void onLocationChanged(Location location) {
		DevLog.devLog(tag, 
				"onLocationChanged > time :: " + DateTimeUtil.currDateTimeMillisend() 
				+ " / provider :: " + location.getProvider()
				+ " / getLatitude :: " + location.getLatitude()
				+ " / getLongitude :: " + location.getLongitude());

		// 0. timeout 갱신
		synchronized (this) { timeOut = locationRequest.getTimeOut(); }
		
		// 1. 위치 이력 정보 저장
		locationHistory.push(location);
		
		// 2. 업데이트 카운팅 체크
		int updateCnt = locationRequest.getUpdateCnt();
		
		// A count of 1 marks the last fix. With a limit of 3, the first fix sees 3, the second 2,
		// and the third sees 1 and ends the request.
		boolean isEndLocation = updateCnt == 1 ? true : false;
        DevLog.devLog(tag, "onLocationChanged > Current Update Count :: " +updateCnt);
        DevLog.devLog(tag, "onLocationChanged > isEndLocation :: " +isEndLocation);
		
		// setUpdateCnt ignores values below 1, so an unlimited count of 0 stays 0 and a finished
		// count stays at 1.
		locationRequest.setUpdateCnt(--updateCnt);
        DevLog.devLog(tag, "onLocationChanged > After Update Count :: " +updateCnt);
		
		// 3. Caller Listner Callback
		if(listener != null) {
			// The listener hears about the end fix before stopRequestLocation sends it the
			// history.
			listener.onUpdateLocationInfo(location, isEndLocation);
		}
		
		// 4. 종료 수신일 경우 위치 수집 중지
		if(isEndLocation) {
			
			stopRequestLocation();
		}
	}

	@SuppressLint("MissingPermission")
	@Override
	public void onProviderDisabled(String provider) {
		DevLog.devLog(tag, "onProviderDisabled :: " +provider);
		// One disabled provider ends the whole request, even when two were registered.
		errorCallback(LocationErrorCode.ERR_CD_PROVIDER_DISABLE);
	}

	@Override
	public void onProviderEnabled(String provider) {
		DevLog.devLog(tag, "onProviderEnabled :: " +provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		DevLog.devLog(tag, "onStatusChanged provider :: " +provider + " / status " +status);
	}
	
	public void startRequestLocation(LocationRequest request, LocationInfoListener listener) {
		
		List<String> providers = LocationUtil.getEnableProviderList(activity, true);

		// Preference is both providers, then GPS alone, then network alone; an empty list ends in
		// ERR_CD_PROVIDER.
		if(providers.contains(LocationManager.GPS_PROVIDER) && providers.contains(LocationManager.NETWORK_PROVIDER)) {
			startRequestLocation(Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER), request, listener);
		}else if(providers.contains(LocationManager.GPS_PROVIDER)){
			startRequestLocation(LocationManager.GPS_PROVIDER, request, listener);			
		}else if(providers.contains(LocationManager.NETWORK_PROVIDER)){
			startRequestLocation(LocationManager.NETWORK_PROVIDER, request, listener);			
		}else {
			startRequestLocation(new ArrayList<String>(), request, listener);	
		}
	}
	
	/** 위치 수집 요청(단일 Provider) */
	public void startRequestLocation(String provider, LocationRequest request, LocationInfoListener listener) {
		
		List<String> providers = new ArrayList<String>();
		providers.add(provider);
		
		startRequestLocation(providers, request, listener);
	}
	
	/** 위치 수집 요청(Provider List) */
	@SuppressLint("MissingPermission") 
	public void startRequestLocation(List<String> providers, LocationRequest request, LocationInfoListener listener) {
		
		LocationErrorCode errCode = null;
		
		// Rejected through errorCallback, which also stops the running request and clears its
		// history. The previous listener receives both callbacks, because the new listener has not
		// been stored yet.
		if(isRequestStatus()) {
			errCode = LocationErrorCode.ERR_CD_ALREADY_REQUEST_STATUS;
		}else {
			// 0. 최신의 요청 조건 및 Listener 저장
			this.locationRequest = request;
			this.listener = listener;
			
			// A null or empty list skips registration and reports ERR_CD_PROVIDER.
			if(providers != null && !providers.isEmpty()) {
				// 1. 위치 수집 요청
				for (String provider : providers) {
					DevLog.devLog(tag, "startRequestLocation () request > provider :: " +provider + " / minTime (ms) :: " +request.getMinTime() + " / minDistance (m) :: " +request.getMinDistance());
					
			    	// The same object is registered for each provider, so one removeUpdates(this)
			    	// drops all of them.
			    	locationManager.requestLocationUpdates(provider, request.getMinTime(), request.getMinDistance(), this);
				}
				// 2. 요청 상태 셋팅
				setRequestStatus(true);
				// 3. timeout 설정시(1초 이상의 값) 설정된 값 기준으로 timeout 타이머 시작
				if(this.locationRequest.getTimeOut() >= LocationRequest.MIN_TIME_OUT)
					startTimeout(this.locationRequest.getTimeOut());
				// Returning here skips the error callback below.
				return;
			}
			errCode = LocationErrorCode.ERR_CD_PROVIDER;
		}
		// 2. 에러 callback
		errorCallback(errCode);
	}
	
	/** 위치 수집 요청 중지 */
	public Stack<Location> stopRequestLocation() {
		
		// Copied before clearing so the listener and the caller keep the fixes after the shared
		// stack is emptied.
		Stack<Location> history = (Stack<Location>) LocationInfoManager.locationHistory.clone();

		locationManager.removeUpdates(this);
		
		if(listener != null)
			listener.onStopUpdateLocationInfo(history);
		
		// 2. 요청 상태 변경
		setRequestStatus(false);
		
		// 3. timeout 종료
		stopTimeout();
		
		// 4. 위치 이력 정보 초기화
		clearLocationHistory();
		
		// The returned copy keeps stack order, with the latest fix on top.
		return history;
	}
}
