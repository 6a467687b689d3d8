package com.brilalin.sws.device.location;

import android.text.format.DateUtils;

/**
 * 위치정보 요청시 필요한 조건
 */
public class LocationRequest {

	// 기본값
	public static final long DEFAULT_REQ_MIN_TIME = 0; // long
	public static final float DEFAULT_REQ_MIN_DISTANCE = 0; // float
	public static final long DEFAULT_TIME_OUT = 0; // long
	public static final int DEFAULT_UPDATE_CNT = 0; // int
	
	// 최소 Timeout(단위 millisecond)
	public static final long MIN_TIME_OUT = DateUtils.SECOND_IN_MILLIS; // long
	
	private long minTime = DEFAULT_REQ_MIN_TIME; // 1. 최소 업데이트 Interval 시간 기준(millisecond) 
	private float minDistance = DEFAULT_REQ_MIN_DISTANCE; // 2. 최소 업데이트 Interval 거리 기준(meter)  ((0: minTime 기준, n(n > 0): n 이상 거리 이동시)
	private long timeOut = DEFAULT_TIME_OUT; // 3. 최대 위치 수집 제한 시간 (millisecond) (0: 시간 제한 없음. 회수에 따른 종료)
	/**
	 * LocationInfoManager lowers this on each fix through setUpdateCnt, changing this object.
	 */
	private int updateCnt = DEFAULT_UPDATE_CNT; // 4. 최대 위치 수집 회수 count (0: 회수 제한 없음. 시간 제한에 따른 종료)
	
	public float getMinDistance() {
		return minDistance;
	}
	public long getMinTime() {
		return minTime;
	}
	public long getTimeOut() {
		return timeOut;
	}
	public int getUpdateCnt() {
		return updateCnt;
	}

	/** 최소 업데이트 Interval 거리 기준(m)
	 * 0: minTime 기준, n(n > 0): n 이상 거리 이동시
	 */
	public void setMinDistance(float minDistance) {
		this.minDistance = minDistance;
	}

	/** 최소 업데이트 Interval 시간 기준
	 * @param minTime
	 */
	public void setMinTime(long minTime) {
		this.minTime = minTime;
	}

	/** 최대 위치 수집 제한 시간 (millisecond)
	 * (timeout 설정 값은 1초 이상, 미설정시 회수에 따라서 위치정보 수집 해제함.
	 */
	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}

	/** 최대 위치 수집 회수 count
	 * @param updateCnt (n(n >= 1): n 만큼 회수 제한, 0: 회수 제한 없음)
	 */
	public void setUpdateCnt(int updateCnt) {
		// Values below 1 are ignored, so a count above 0 cannot be set back to 0. Example: 3, then
		// setUpdateCnt(0), stays 3.
		if(updateCnt >= 1) {
			this.updateCnt = updateCnt;
		}
	}

	
}
