package com.brilalin.serp3_0.util;

import android.view.View;

/**
 * 여러 뷰에 같은 클릭 리스너를 한 번에 지정한다.
 */
public class ViewClickBinder {

    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }
}
