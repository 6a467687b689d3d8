package com.brilalin.serp3_0.ui.comm.snackbar;

/**
 * 스낵바 표시 여부 플래그
 */
public class SnackbarFlags {

	/** 비용 제출 완료 시 */
	public static boolean SHOW_SUBMIT_SUCCESS = false;
	
	/** 국세청 전송 완료 시 */
	public static boolean SHOW_SEND_TO_TAX	  = false;
	
	/** 삭제 성공 시 */
	public static boolean SHOW_DELETE_SUCCESS = false;

	/** 지출증빙 수정을 완료한 경우 */
	public static boolean SHOW_UPDATE_RECEIPT_SUCCESS = false;

}
