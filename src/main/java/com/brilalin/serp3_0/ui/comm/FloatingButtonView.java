/*
 * Wraps a FloatingButton from a layout and reports taps to one listener. A press scales the button
 * to 90 percent over 200 ms, and a release or cancel scales it back to full size. A release inside
 * the button's bounds calls the listener. Because onTouch returns true for every event, ordinary
 * touches never reach the registered click handler, which runs only when performClick is called
 * directly. The listener must be set before the first tap.
 */
package com.brilalin.serp3_0.ui.comm;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brilalin.serp3_0.R;
import com.brilalin.sws.ui.FloatingButton;

public class FloatingButtonView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    public interface OnFloatingButtonClickListener {
        void onFloatingButtonClicked();
    }

    private FloatingButton floatingButton;
    private OnFloatingButtonClickListener listener;

    public FloatingButtonView(Context context) {
        super(context);
        initView(context);
    }

    public FloatingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The suppressed lint warning concerns a touch listener that does not call performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is true, so the button is added as a child of this LinearLayout and v
            // is this view.
            View v = inflater.inflate(R.layout.comm_floating_button_view, this, true);
            floatingButton = v.findViewById(R.id.floating_button);
            floatingButton.setOnClickListener(this);
            floatingButton.setOnTouchListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        listener.onFloatingButtonClicked();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Coordinates are relative to the button and truncated by the cast. For example, x of 0.6
        // becomes 0 and fails the x > 0 test.
        int x = (int) motionEvent.getX() ;
        int y = (int) motionEvent.getY();

        final int action = motionEvent.getAction();
        switch (action)
        {
            // Both axes animate together from their current scale, so a release during the press
            // animation reverses from wherever the button has reached.
            case MotionEvent.ACTION_DOWN:
                // Scale Animation 처리
                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(floatingButton, "scaleX", 0.9f);
                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(floatingButton, "scaleY", 0.9f);
                scaleDownX.setDuration(200);
                scaleDownY.setDuration(200);
                AnimatorSet scaleDown = new AnimatorSet();
                scaleDown.play(scaleDownX).with(scaleDownY);
                scaleDown.start();
                break;
            // Cancel shares the restore animation with release, but only ACTION_UP can trigger the
            // listener below.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Scale Animation 처리
                scaleDownX = ObjectAnimator.ofFloat(floatingButton, "scaleX", 1.0f);
                scaleDownY = ObjectAnimator.ofFloat(floatingButton, "scaleY", 1.0f);
                scaleDownX.setDuration(200);
                scaleDownY.setDuration(200);
                scaleDown = new AnimatorSet();
                scaleDown.play(scaleDownX).with(scaleDownY);
                scaleDown.start();

                // Coordinates are relative to the button. Only a release with x and y inside the
                // button's bounds counts as a click.
                if(action == MotionEvent.ACTION_UP && x>0 && y>0 && x<view.getWidth() && y<view.getHeight()) listener.onFloatingButtonClicked();
                break;
        }

        // Consuming ACTION_DOWN is what makes the later UP arrive here. It also stops the button's
        // own click handling from running.
        return true;
    }

    public void setOnFloatingButtonListener(OnFloatingButtonClickListener listener) {
        this.listener = listener;
    }
}
