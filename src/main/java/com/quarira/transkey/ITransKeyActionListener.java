package com.quarira.transkey;

import android.content.Intent;

/**
 * 키패드의 완료/취소를 화면에 알리는 리스너 (TransKeyCtrl.setTransKeyListener).
 */
public interface ITransKeyActionListener
{
    void done(Intent intent);

    void cancel(Intent intent);
}
