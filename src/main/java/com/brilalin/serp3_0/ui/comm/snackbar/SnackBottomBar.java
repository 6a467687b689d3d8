/*
 * A bottom bar view that shows a message with a slide-in animation and hides itself after a given
 * delay. Each call to show restarts the hide timer, so only the latest call decides when the bar
 * disappears. hide can also be called directly.
 */
package com.brilalin.serp3_0.ui.comm.snackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.serp3_0.R;

/**
 * 하단 스낵바
 */
public class SnackBottomBar extends LinearLayout {

	private TextView messageView;

	private Context context;

	/**
	 * Bound to the main looper so that the delayed hide touches the view on the UI thread.
	 */
	private final Handler hideHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param context
	 * @param attrs
	 */
	public SnackBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// 스낵바 레이아웃 설정
		addView(View.inflate(this.context, R.layout.comm_snackbarbottom, null), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		messageView = (TextView)findViewById(R.id.tv_msg_snackbar);
	}

	/**
	 * Durations in milliseconds, meant as the showInterval argument of show.
	 */
	public static final int LENGTH_SHORT = 2500;
	public static final int LENGTH_LONG  = 5000;

	/**
	 * @comment  하단 스낵바 닫음
	 */
	public void hide(Context context) {
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_top));
		setVisibility(View.GONE);
	}

	/**
	 * @comment 하단 스낵바 표시
	 * @param message
	 * @param showInterval
	 * @method show
	 */
	public void show(final Context context, String message, int showInterval) {
		// Concatenating with an empty string turns a null message into the text "null" instead of
		// failing.
		messageView.setText("" + message);
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_top));
		setVisibility(View.VISIBLE);

		// 자동 소멸
		hideHandler.removeCallbacksAndMessages(null);
		// Pending hides from earlier calls were just cleared, so a second show within 2500 ms
		// keeps the bar up for its own full interval.
		hideHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hide(context);
			}
		}, showInterval);
	}

	public void show(final Context context, String message, int showInterval, int mGravity) {
		messageView.setText("" + message);
		// Same as the three-argument show, but also sets the message gravity, which stays in
		// effect for later calls of either show.
		messageView.setGravity(mGravity);
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_top));
		setVisibility(View.VISIBLE);

		// 자동 소멸
		hideHandler.removeCallbacksAndMessages(null);
		hideHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hide(context);
			}
		}, showInterval);
	}

}
