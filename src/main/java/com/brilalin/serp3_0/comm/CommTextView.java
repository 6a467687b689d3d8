/*
 * A TextView that changes its text with a fade when the new text differs from the current one,
 * ignoring case. It fades to transparent over 500 ms, swaps the text as the fade-in starts, and
 * fades back to opaque over 300 ms. The view records itself when attached to a window, so
 * setTextFlash works only after attachment.
 */
package com.brilalin.serp3_0.comm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CommTextView extends TextView{

    public CommTextView(Context context) {
        super(context);
    }

    public CommTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set only in onAttachedToWindow; setTextFlash dereferences it, so it must not be called
     * before the view is attached.
     */
    private TextView attachedView;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedView = this;
    }

    public void setTextFlash(final String text) {
        String orign_text = attachedView.getText().toString().toLowerCase();
        String new_text = text.toLowerCase();


        // The comparison ignores case, so replacing "Hello" with "HELLO" sets the new casing at
        // once with no animation.
        if(new_text.equals(orign_text))
            attachedView.setText(text);
        else{
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(attachedView, "alpha", .0f);
            fadeOut.setDuration(500);
            final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(attachedView, "alpha", 1f);
            fadeIn.setDuration(300);

            // The fade-in starts only when the fade-out ends, and its start listener sets the
            // text, so the change happens while the view is fully transparent.
            fadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fadeIn.start();
                }
            });
            fadeIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    attachedView.setText(text);
                }
            });
            fadeOut.start();
        }
    }


}
