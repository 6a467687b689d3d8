package com.brilalin.serp3_0.dialog.listener;

import com.brilalin.serp3_0.dialog.ButtonType;

/**
 * Class Name : DialogButtonListener.java<br>
 * Description : 대화상자 버튼 클릭 이벤트 인터페이스<br>
 */
public interface DialogButtonListener {
	
	/**
	 * 팝업창의 버튼 클릭 이벤트
	 */
	public void onClickDlgButton(int popupType, ButtonType menuType);

	
}
