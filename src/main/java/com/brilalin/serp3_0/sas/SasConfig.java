/*
 * Static setup for the SASManager library: initialize registers the application context and sets
 * debug and crypto modes from IS_RELEASE, setCertStoragePath publishes certificate folders to
 * SASEnvironment, and setCryptoKey stores a 16-character key. IS_RELEASE is read only inside
 * initialize, so it must be changed before that call.
 */
package com.brilalin.serp3_0.sas;

import android.content.Context;
import android.text.TextUtils;

import app.res2.log.DevLog;

import kr.co.coocon.sasapi.SASManager;
import kr.co.coocon.sasapi.common.SASEnvironment;
import kr.co.coocon.sasapi.common.SASException;

public class SasConfig {
	 
	public static boolean IS_RELEASE = true;

	public static String CRYPT_KEY = "";

	public static String CERT_STORAGE_LOCATION_FILTER = SASEnvironment.getString("_SAS_CONFIG_LOCATION_OF_CERTIFICATE");

	/**
	 * SAS 세팅 초기화
	 */
	public static void initialize(Context context) 
	{

		try
		{
			SASManager.initInstance();			
		}
		catch(SASException e)
		{
			
		}

		SASManager.setContext(context.getApplicationContext());

		// Debug and crypto modes are always opposite: a release build gets crypto on and debug
		// off.
		SASManager.setDebugMode(IS_RELEASE ? false : true);
		SASManager.setCryptoMode(IS_RELEASE ? true : false);
		SASManager.setV8Mode(true);

	}

	/**
	 * 인증서 파일 위치 세팅 (여러 경로는 ';' 로 연결)
	 */
	public static void setCertStoragePath(String... strings) {

		if(strings == null) return;

		String certStorageLocationFilter = "";

		for (int i = 0; i < strings.length; i++) {
			if (strings[i] == null)
				continue;

			// Each path gets a trailing '/' and all but the last are followed by ';', so ("/a",
			// "/b/") becomes "/a/;/b/".
			String certDir = (strings[i].endsWith("/") ? strings[i] : strings[i] + "/");

			if (i == strings.length - 1) {
				certStorageLocationFilter += certDir;
			} else {
				certStorageLocationFilter += (certDir + ";");
			}
		}

		if (!TextUtils.isEmpty(certStorageLocationFilter)) {
			CERT_STORAGE_LOCATION_FILTER = certStorageLocationFilter;

			SASEnvironment.setString("_SAS_CONFIG_LOCATION_OF_CERTIFICATE", CERT_STORAGE_LOCATION_FILTER);

			DevLog.devLog("ScrapConfig", "SASEnvironment.setString() >> " + SASEnvironment.getString("_SAS_CONFIG_LOCATION_OF_CERTIFICATE") );
		}
	}

	/**
	 * SAS 보안 설정 ( 16자리 고유 키값 입력 )
	 * 
	 * @return 키가 16자리여서 저장되었으면 true
	 */
	public static boolean setCryptoKey(String str) {

		// A null str throws; any length other than 16 leaves CRYPT_KEY as it was and returns
		// false.
		if(str.length() == 16) {
			CRYPT_KEY = str;
			return true;
		}

		return false;
	}
}
