package com.brilalin.serp3_0.dialog;

/**
 * Class Name : ButtonType.java<br>
 * Description : 대화상자 버튼 이벤트 구분 타입 클래스(왼쪽버튼/오른쪽버튼 구분)<br>
 */
public enum ButtonType {
	/**
	 * Passed to DialogButtonListener.onClickDlgButton to say which button was pressed.
	 */
	LEFT_BTN,
	RIGHT_BTN,
	;
}
