/*
 * Builds a secure-keypad controller on a throwaway activity, types a password on it and returns
 * the keypad's cipher data, so that tests can store or submit a password in enciphered form.
 */
package com.brilalin.serp3_0.ui;

import android.app.Activity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarira.transkey.KeypadTyping;
import com.quarira.transkey.TransKeyCtrl;

import org.robolectric.Robolectric;

import app.keypad.TranskeyIntentBuilder;

/** A password as the login screen's secure keypad gives it: typed on a keypad set up like the login's. */
public final class KeypadInput {

    private KeypadInput() {
    }

    public static String cipherOf(String password) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cursor layout is nested in a scroll view that has a parent of its own before both
        // are passed to init.
        LinearLayout cursors = new LinearLayout(activity);
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        scroll.addView(cursors);
        new LinearLayout(activity).addView(scroll);
        TransKeyCtrl keypad = new TransKeyCtrl(activity);
        keypad.init(TranskeyIntentBuilder.getIntentParam(activity, 4, 2, "", "", 15, 20, "비밀번호는 20자리 입니다", 0, "", 0, 20),
                new FrameLayout(activity), new EditText(activity), scroll, cursors, new ImageButton(activity), new RelativeLayout(activity));
        // Typing goes through KeypadTyping, and getCipherData then returns the enciphered form
        // instead of the plain password.
        KeypadTyping.type(keypad, password);
        return keypad.getCipherData();
    }
}
