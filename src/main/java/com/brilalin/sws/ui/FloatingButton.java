/*
 * Image button that reports taps through OnFloatingButtonClickListener and, once made movable with
 * a RelativeLayout parent, can be dragged inside that parent. A touch on the button marks it
 * pressed and puts a DragTouchListener on the parent. While the button is movable it declines the
 * gesture, so the parent's listener receives the moves, and each move repositions the button by
 * rewriting its top and left margins, clamped to the parent's bounds. Lifting the finger removes
 * the parent listener and fires the click only if pressed is still set, since every move clears it
 * after 200 ms.
 */
package com.brilalin.sws.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.res2.log.DevLog;

public class FloatingButton extends AppCompatImageView{
	private boolean clickedState ;
	public interface OnFloatingButtonClickListener {
		void onFloatingButtonClick(View button);
	}
	private OnFloatingButtonClickListener clickListener = null;
	/**
	 * Set on ACTION_DOWN over the button and read on ACTION_UP to decide whether a click happened.
	 * Every DragTouchListener shares it, because they are inner instances of this button.
	 */
	private boolean pressed;
	private RelativeLayout parentLayout = null;
	/**
	 * Cached size, taken first from the posted measurement and refreshed by every moveView call.
	 * onTouch subtracts half of each so the button centres on the finger.
	 */
	private int buttonWidth;
	private int buttonHeight;
	private int maxX = 0;
	private int maxY = 0;
	private boolean moveAble;
	
	public FloatingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public FloatingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FloatingButton(Context context) {
		super(context);
		init();
	}

	/**
	 * Starts not movable and with no parent, but a touch listener is still installed, so plain
	 * taps are reported as clicks.
	 */
	private void init(){
		try {
			setClickedState(false);
			setMoveAbleState(false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Example: a 1080 by 1920 parent and a 200 by 200 button give maxX 880 and maxY 1720, so x -30
	 * becomes 0 and x 950 becomes 880. The new LayoutParams replace any earlier rules on the view,
	 * keeping only the size and the top-left margins.
	 */
	private void moveView(View view, int x, int y) {

		try {
			buttonWidth = view.getWidth();
			buttonHeight = view.getHeight();
			maxX = parentLayout.getWidth() - buttonWidth;
			maxY = parentLayout.getHeight() - buttonHeight;
	
			
			if (x <= 0) {
				x = 0;
			} else if (x > maxX){
				x = maxX;
			}
			if (y <= 0) {
				y = 0;
			} else if (y > maxY) {
				y = maxY;
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					buttonWidth, buttonHeight);
			params.setMargins(x, y, 0, 0);
			view.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 버튼의 클릭 상태를 반환한다.
	 * 
	 * @return 버튼클릭상태
	 */
	public boolean getClickedState() {
		return clickedState;
	}

	/**
	 * 버튼의 이동 가능 상태를 반환한다.
	 * 
	 * @return 버튼이동가능상태
	 */
	public boolean getMoveAbleState() {
		return moveAble;
	}
	
	/**
	 * 버튼의 클릭상태를 지정한다.
	 * 
	 * @param clicked 현재버튼의상태
	 */
	public void setClickedState(boolean clicked) {
		clickedState = clicked;
	}

	/**
	 * 버튼의 이동가능 상태를 지정한다.
	 * 
	 * @param moveAble
	 *            버튼이동가능상태
	 * @param parent
	 *            버튼의부모레이아웃
	 */
	public void setMoveAbleState(boolean moveAble, RelativeLayout parent) {
		try {
			this.moveAble = moveAble;
			this.parentLayout = parent;
	
			// Posted so the size is read after layout; read at once, the measured size of a view
			// not yet laid out would still be 0.
			post(new Runnable() {
				@Override
				public void run() {
					// 버튼의 width, height 값을 측정합니다.
					buttonWidth = getMeasuredWidth();
					buttonHeight = getMeasuredHeight();
				}
			});
			
			
			
			// Each call replaces the button's touch listener, so this must be called again with a
			// non-null parent to enable dragging.
			setOnTouchListener(new DragTouchListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 버튼의 이벤트 리스너를 지정한다.
	 * 
	 * @param listener
	 *            버튼클릭리스너
	 */
	public void setOnFloatingButtonClickListener(
			OnFloatingButtonClickListener listener) {
		clickListener = listener;
	}
	
	private class DragTouchListener implements OnTouchListener {
		
		private FloatingButton button = null;
		public DragTouchListener(FloatingButton b) {
			button = b;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// The touch point is shifted by half the button size; for example, a touch at x 500
			// with width 200 gives 400, the left margin that centres the button there. Coordinates
			// are relative to v, which during a drag is the parent layout.
			int x = (int) event.getX() - (buttonWidth / 2);
			int y = (int) event.getY() - (buttonHeight / 2);
			boolean result = true;
			
			DevLog.devLog("kkb","" + v.getClass().getName());
			DevLog.devLog("kkb","" +  event.getAction());
			
			try {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// Only moves that arrive through the parent's listener drag the button; moves
					// reported on the button itself are ignored.
					if ((button.getMoveAbleState()) && (v != button)) {
							moveView(button, x, y);
	
						}
						// Each move queues its own reset, so a drag lasting beyond 200 ms clears
						// pressed and the lift is not treated as a click.
						Handler delayCheck = new Handler();
						delayCheck.postDelayed(new Runnable() {
	
							@Override
							public void run() {
								pressed = false;
							}
						}, 200);
						break;
	
					case MotionEvent.ACTION_DOWN:
						// The parent carries this listener only for the length of one gesture; UP
						// and CANCEL remove it.
						if (parentLayout != null) {
							parentLayout
									.setOnTouchListener(new DragTouchListener(button));
						}

						if (v == button) {
							pressed = true;
							// a movable button leaves the rest of the gesture to the parent layout
							if ((button.getMoveAbleState())) {
								result = false;
							}
						}
						break;
	
					case MotionEvent.ACTION_UP:
						if (parentLayout != null) {
							parentLayout.setOnTouchListener(null);
						}
						result = false;
	
						// pressed is cleared right after the click fires, so a later UP in the
						// same sequence cannot click a second time.
						if ((pressed) && (clickListener != null)) {
							clickListener.onFloatingButtonClick(button);
							pressed = false;
						}
						break;
	
					case MotionEvent.ACTION_CANCEL:
						if (parentLayout != null) {
							parentLayout.setOnTouchListener(null);
						}
						pressed = false;
						break;
	
					default:
						break;
					}
	
					if (parentLayout != null) {
						parentLayout.invalidate();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			DevLog.devLog("kkb","" +  result);
	
			return result;

		}

	}

	
}
