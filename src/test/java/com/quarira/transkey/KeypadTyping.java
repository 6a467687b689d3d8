package com.quarira.transkey;

import android.content.res.Resources;

import java.lang.reflect.Field;

import app.keypad.TranskeyIntentBuilder;

/**
 * Types text on a TransKeyCtrl through its keypad view's keys, as a user does.
 *
 * Two steps of the keypad can't run here: showKeypad() is refused by the keypad licence check (no
 * licence file) and, past it, the key drawables are looked up under hidden (empty) names. So the
 * keypad view of the wanted type is put in place directly, and each key press ends at the key image
 * looked up under a hidden resource type (Resources.NotFoundException) after the key went into the
 * cipher data, the input length and the dummy text. A key that adds no image (backspace, a key
 * refused at the maximum length) ends at the key sound, whose audio service is looked up under a
 * hidden name (null, NullPointerException in playKeySound).
 *
 * Typing begins behind one more hidden step: TransKeyCtrl.initOptions reads the secure key that the
 * keypad intent carries under a hidden extra name (intent.getByteArrayExtra("")), so the keypad made
 * a random key of its own. type() hands it the key the intent builder put in that extra.
 */
public final class KeypadTyping {

    private KeypadTyping() {
    }

    public static void type(TransKeyCtrl ctrl, String text) {
        // stands for the key the keypad intent carries under the hidden extra (intent.getByteArrayExtra(""))
        ctrl.setSecureKey(TranskeyIntentBuilder.TRANS_SECURE_KEY);
        for (char c : text.toCharArray()) {
            press(ctrl, c);
        }
    }

    public static void press(TransKeyCtrl ctrl, char c) {
        int type = 5;
        int index = indexOf(KeyTable.type5Codes, c);
        for (int t = 4; t <= 9 && index < 0; t++) {
            index = indexOf(KeyTable.codesOf(t), c);
            type = t;
        }
        KeypadView view = showView(ctrl, type);
        click(c == ' ' ? view.getSpaceKey() : view.getKey(index));
    }

    /** Puts a keypad view of the given type in place, as changeKeyPadType() would. */
    public static KeypadView showView(TransKeyCtrl ctrl, int keyPadType) {
        KeypadView view = new KeypadView(ctrl.context, keyPadType);
        view.setKeypadActionListener(ctrl);
        try {
            Field field = TransKeyCtrl.class.getDeclaredField("keypadView");
            field.setAccessible(true);
            field.set(ctrl, view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ctrl.setOnTouchEnable(true);
        return view;
    }

    /** Presses a key; the key image or the key sound (hidden names) ends the press. */
    public static void click(KeyInfo key) {
        try {
            key.performClick();
        } catch (Resources.NotFoundException hiddenImageName) {
            // the key image is looked up under a hidden name
        } catch (NullPointerException e) {
            if (!e.getStackTrace()[0].getMethodName().equals("playKeySound")) {
                throw e;
            }
            // the audio service for the key sound is looked up under a hidden name
        }
    }

    private static int indexOf(int[] codes, char c) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == c) {
                return i;
            }
        }
        return -1;
    }
}
