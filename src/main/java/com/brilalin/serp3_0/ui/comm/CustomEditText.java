/*
 * Adds no behaviour to AppCompatEditText; the constructors only pass through so the field can be
 * created in code or inflated from a layout.
 */
package com.brilalin.serp3_0.ui.comm;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 증빙 입력화면(금액, 거래처)에서 레이아웃으로 쓰는 입력 필드.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
