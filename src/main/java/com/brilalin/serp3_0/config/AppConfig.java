/*
 * Holds process-wide settings as static fields: a release flag, server URLs, API keys and the
 * auto-logout time. Most values are picked from ISRELEASE when the class loads. setReleaseMode
 * later recomputes the URL fields for the new mode, while final fields such as ISVACCINE and
 * ISAPPIRON keep their load-time values. A system property can send the base URLs to another
 * server, both at load time and on each setReleaseMode call. resetAutoLogoutTime replaces the
 * logout time from a stored preference.
 */
package com.brilalin.serp3_0.config;

import android.content.Context;

import app.res2.log.DevLog;
import app.res2.prefs.PrefStore;
import app.res2.util.AppUtils;

/**
 * Class Name : AppConfig.java<br>
 * Description : 앱 설정 정보 클래스
 */
public class AppConfig {	
	/**
	 * Not final, so setReleaseMode can change it; fields initialised from it below keep its
	 * load-time value unless setReleaseMode recomputes them.
	 */
	public static  boolean ISRELEASE = true; // true : 배포, false : 개발
	
	
	public static final String MASTER_ID = "YOUR_MASTER_ID";
	
	public static final boolean ISVACCINE = ISRELEASE;
	
	public static final boolean ISAPPIRON = ISRELEASE;

	public static final String TAG = "appdev";


	// 자동로그아웃 시간	10분 
	public static long AUTO_LOGOUT_TIME = 10 * 60 * 1000;

	/**
	 * The preference holds seconds: a stored "900" gives 900 * 1000 = 900000 ms. An empty value
	 * keeps the current time (600000 ms by default), and a non-numeric value makes Long.parseLong
	 * throw.
	 */
	public static void resetAutoLogoutTime() {
		String SESSION_TIME_OUT = PrefStore.getInstance().get("SESSION_TIME_OUT");
		if (!SESSION_TIME_OUT.isEmpty()) {
			AUTO_LOGOUT_TIME = Long.parseLong(SESSION_TIME_OUT) * 1000;
		}
		DevLog.eLog("AppConf", "AUTO_LOGOUT_TIME :" + AUTO_LOGOUT_TIME);
	}



	/**
	 * Copied from ISRELEASE at load; setReleaseMode keeps the two in step.
	 */
	private static boolean releaseMode = ISRELEASE;
	public static boolean isReleasetMode(){

		return releaseMode;
	}

	// releaseMode : true 이면 운영 모드
	public static void setReleaseMode(Context context, boolean releaseMode){
		AppConfig.releaseMode = releaseMode;
		ISRELEASE = AppConfig.releaseMode;
		SITE_MG_URL = ISRELEASE ? "https://www.portal.example/MgGate?master_id="+MASTER_ID : "https://mg-dev.portal.example/MgGate?master_id="+MASTER_ID;
		SITE_URL = ISRELEASE ? "https://api.service.example" : "http://cms.dev.service.example";
		// Runs before the version suffix is added, so an overriding backend URL also gets the
		// suffix.
		useBackendUrl();
		try {
			// Appends the app version with dots turned into dashes, so version 3.0.1 adds
			// "_v3-0-1". If the lookup throws, the URL stays without it. The value set at class
			// load never carries this suffix.
			SITE_MG_URL = SITE_MG_URL+"_v"+AppUtils.getCurrentAppVer(context, context.getPackageName()).replaceAll("\\.","-");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SITE_REQUEST_URL = ISRELEASE ? "/gw/MoblGateWay?" : "/gw/MoblGateWay?";
		APPIRON_AUTHCHECK_URL = releaseMode ? "https://app2.coocon.co.kr/authCheck.call":"https://app2dev.coocon.co.kr/authCheck.call";
		DevLog.devLog("AppConf", "CURRENT_MODE : "+ AppConfig.releaseMode);
	}
	
	public static String SITE_MG_URL = ISRELEASE ? "https://www.portal.example/MgGate?master_id="+MASTER_ID : "https://mg-dev.portal.example/MgGate?master_id="+MASTER_ID;
	public static String SITE_URL = ISRELEASE ? "https://api.service.example" : "http://cms.dev.service.example";
	static { useBackendUrl(); }

	// 시스템 속성 serp.backend.url (예: http://<루프백 주소>:<포트>) 이 있으면 기준 URL 을 그 서버로 돌린다
	private static void useBackendUrl() {
		// With no property set, the empty default leaves both URLs unchanged.
		String url = System.getProperty("serp.backend.url", "");
		if (!url.isEmpty()) { SITE_MG_URL = url + "/MgGate?master_id=" + MASTER_ID; SITE_URL = url; }
	}
	public static String SITE_REQUEST_URL = ISRELEASE ? "/gw/MoblGateWay?" : "/gw/MoblGateWay?";
	public static String SITE_EVID_REQUEST_URL = ISRELEASE ? "/gw/MetcGateWay?" : "/gw/MetcGateWay?";
	public static String SITE_TRANS_REQUEST_URL = ISRELEASE ? "/GateWay?" : "/GateWay?";

	public static String API_CRTS_KEY = ISRELEASE ? "YOUR_API_CRTS_KEY" : "YOUR_API_CRTS_KEY";
	public static String EVID_API_CRTS_KEY = ISRELEASE ? "YOUR_EVID_API_CRTS_KEY" : "YOUR_EVID_API_CRTS_KEY";

	public static String TRANS_API_CRTS_KEY = ISRELEASE ? "YOUR_TRANS_API_CRTS_KEY" : "YOUR_TRANS_API_CRTS_KEY";
	public static String APP_ID = ISRELEASE ? "YOUR_APP_ID" : "YOUR_APP_ID";

	public static String mUserAgent = "Mozilla/5.0 (Linux; U; Android 2.1; en-us; sdk Build/ERD79) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17";
	//앱아이론
	public static String APPIRON_AUTHCHECK_URL = releaseMode ? "https://app2.coocon.co.kr/authCheck.call":"https://app2dev.coocon.co.kr/authCheck.call"; 
	
	
	
	public static int CERT_LOAD_MODE = 7;
	public static int CERT_SAVE_MODE = 4;
}
