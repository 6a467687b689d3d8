package com.brilalin.serp3_0.config.state;

import android.graphics.Bitmap;

/**
 * Process-wide static state. Values persist until they are overwritten or the process ends.
 */
public class PhotoState {
	/** 사진촬영 시 임시파일명 */
	public static String TAKE_PHOTO_FILE_NAME;
	/** 사진촬영 시 임시파일 경로 */
	public static String TAKE_PHOTO_FILE_PATH;
	/** 촬영한 사진의 비트맵 */
	public static Bitmap TAKE_PHOTO_BITMAP;
	
	/** 갤러리 사진 선택 */
	public static final int PHOTOPICK = 100;
	
}
