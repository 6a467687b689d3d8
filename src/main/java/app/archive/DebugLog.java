/*
 * Sends a message to the Android debug log only while the shared Config debug flag is on.
 */
package app.archive;

import android.util.Log;

import com.solrelia.smartmedic.core.Config;

public final class DebugLog {
	/**
	 * 디버깅 모드인 경우에만 로그메시지를 출력한다.
	 */
	public static void log(String tag, String message){
		// A null tag is replaced by a fixed default tag, so the call still goes through.
		if(tag==null) tag = "SmartMedic";
		if(Config.debug) Log.d(tag, message);
	}
}
