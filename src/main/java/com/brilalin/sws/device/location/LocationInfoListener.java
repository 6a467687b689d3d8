/*
 * Callbacks from LocationInfoManager: one per fix with an end flag, a copy of the history on stop,
 * and an error code.
 */
package com.brilalin.sws.device.location;

import android.location.Location;

import java.util.Stack;

/**
  * 수집된 위치 정보에 대한 Listner
  */
public interface LocationInfoListener {

	public void onUpdateLocationInfo(Location location, boolean isEndLocation);
	
	public void onStopUpdateLocationInfo(Stack<Location> locationHistory);
	
	public void onErrorLocationInfo(LocationErrorCode errCode);
}
