package com.quarira.transkey;

/**
 * 최대/최소 길이 알림을 화면이 직접 처리할 때의 콜백.
 */
public interface ITransKeyCallbackListener
{
    void maxTextSizeCallback();

    void minTextSizeCallback();
}
