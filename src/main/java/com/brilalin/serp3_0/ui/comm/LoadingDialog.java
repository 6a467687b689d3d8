/*
 * Provides a full-screen dialog with a transparent background that plays the frame animation set
 * as the background of iv_loading. The constructor configures the window and then sets the
 * content, in that order. startLoading starts the animation and shows the dialog as
 * non-cancelable, and stopLoading stops the animation and dismisses the dialog.
 */
package com.brilalin.serp3_0.ui.comm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalin.serp3_0.R;

public class LoadingDialog extends Dialog {
    /**
     * Taken from the image view once in the constructor and reused by every start and stop.
     */
    private AnimationDrawable loadingAnimation;

    public LoadingDialog(Context context) {
        super(context);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // requestFeature has to come before setContentView below; the platform throws if a feature
        // is requested after content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.layout_comm_loading);

        ImageView iv = findViewById(R.id.iv_loading);
        // The cast requires iv_loading's background to be an AnimationDrawable; any other drawable
        // throws at construction.
        loadingAnimation = (AnimationDrawable) iv.getBackground();
    }

    /**
     * Any exception from starting or showing is printed and swallowed, so the caller gets no
     * signal that the dialog failed to appear.
     */
    public void startLoading() {
        try {
            loadingAnimation.start();
            setCancelable(false);
            show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startLoading(String loadingText) {
        try {
            loadingAnimation.start();

            // A null text leaves the label as an earlier call set it, and an empty text hides it;
            // for example, startLoading("Saving") followed by startLoading(null) still shows
            // "Saving".
            if(loadingText != null){
                TextView textView = findViewById(R.id.tv_loading_text);
                textView.setText(loadingText);
                if(!loadingText.isEmpty()){
                    textView.setVisibility(View.VISIBLE);
                }    else{
                    textView.setVisibility(View.GONE);
                }
            }

            setCancelable(false);
            show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopLoading()
    {
        // The guard makes a call while the dialog is hidden, or a repeated call, do nothing.
        if(isShowing()) {
            loadingAnimation.stop();
            dismiss();
        }
    }

}
