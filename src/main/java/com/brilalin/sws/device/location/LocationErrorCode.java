package com.brilalin.sws.device.location;

/**
  * 위치 정보 에러 코드
  */
public enum LocationErrorCode {

	ERR_CD_ALREADY_REQUEST_STATUS, // 이미 요청중
	ERR_CD_PROVIDER,  // Provider Error
	ERR_CD_PROVIDER_DISABLE,  // Provider Disable
	/**
	 * Raised when no fix arrives for timeOut ms after the last fix.
	 */
	ERR_CD_TIMEOUT, // 요청 가능 시간 초과
	ERR_CD_UNKNOWN; // 알수 없는 때
	
	
}
