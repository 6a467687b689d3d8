package com.quarira.transkey;

/**
 * 입력 변화 알림: 0 = 입력, 1 = 지우기, 2 = 전체 지우기.
 */
public interface InputListener
{
    void input(int type);
}
