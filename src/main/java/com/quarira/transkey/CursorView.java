package com.quarira.transkey;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * 입력칸의 커서. imageMode 가 아니면 검은 세로선으로 보인다.
 */
public class CursorView extends View
{
    public boolean imageMode = false;

    public CursorView(Context context)
    {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
