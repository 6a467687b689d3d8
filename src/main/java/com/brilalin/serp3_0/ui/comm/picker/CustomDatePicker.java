/*
 * A DatePicker that, on each new touch, asks its ancestors not to intercept the gesture, so a
 * scrolling container around it does not take over drags on the date fields.
 */
package com.brilalin.serp3_0.ui.comm.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.DatePicker;

/**
 * 터치 시작 시 부모 뷰의 터치 가로채기를 막는 DatePicker
 */
public class CustomDatePicker extends DatePicker {

	public CustomDatePicker(Context context) {
		super(context);
	}

	public CustomDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		int act = ev.getActionMasked();
		if (act == MotionEvent.ACTION_DOWN) {
			ViewParent p = getParent();
			if (p != null) {
				p.requestDisallowInterceptTouchEvent(true);
			}
		}
		// Returning false lets the events keep flowing to the picker's own children.
		return false;
	}
}
