package com.quarira.transkey;

/**
 * 키패드 뷰의 키 누름을 TransKeyCtrl 에 전달한다.
 */
public interface KeypadActionListener
{
    /** 키를 누르기 시작했을 때 (확대 팝업). */
    void onDrawPopup(KeyInfo keyInfo);

    /** 키가 눌렸을 때. */
    void onKey(KeyInfo keyInfo);
}
