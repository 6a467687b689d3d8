/*
 * Drives a TransKeyCtrl under Robolectric by pressing keypad keys through KeypadTyping, then reads
 * its cipher data back with CipherDataDecryptor and the intent builder's fixed secure key. setUp
 * wires the control to throwaway views and records the done and cancel callbacks in order. The
 * tests cover typed text, backspace, the eight-key limit with its toast, and showKeypad being
 * refused.
 */
package com.quarira.transkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.keypad.TranskeyIntentBuilder;

@RunWith(RobolectricTestRunner.class)
public class TransKeyCtrlTest {

    private TransKeyCtrl ctrl;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout cursors = new LinearLayout(activity);
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        scroll.addView(cursors);
        new LinearLayout(activity).addView(scroll);
        ctrl = new TransKeyCtrl(activity);
        // The eight-key limit and the toast text that keysBeyondTheMaximumLengthAreRefused expects
        // come from these parameters.
        ctrl.init(TranskeyIntentBuilder.getIntentParam(activity, 4, 2, "", "비밀번호", 15, 8, "8자리까지 입력됩니다", 0, "", 0, 20),
                new FrameLayout(activity), new EditText(activity), scroll, cursors, new ImageButton(activity), new RelativeLayout(activity));
        ctrl.setTransKeyListener(new ITransKeyActionListener() {
            @Override
            public void done(Intent intent) {
                events.add("done");
            }

            @Override
            public void cancel(Intent intent) {
                events.add("cancel");
            }
        });
    }

    /**
     * Decrypts with SEED and the same secure key that KeypadTyping installs, so a match means the
     * cipher data holds exactly the keys that were typed.
     */
    private static String readBack(String cipherData) {
        CipherDataDecryptor helper = new CipherDataDecryptor("SEED");
        helper.setSecureKey(TranskeyIntentBuilder.TRANS_SECURE_KEY);
        return helper.getDecryptCipherDataOld(cipherData);
    }

    @Test
    public void keysTypedOnTheKeypadDecryptToTheTypedText() {
        KeypadTyping.type(ctrl, "Ab1 !z");

        assertEquals(6, ctrl.getInputLength());
        // Each key adds 32 characters of cipher data, so six keys give 192.
        assertEquals(6 * 32, ctrl.getCipherData().length());
        assertEquals("Ab1 !z", readBack(ctrl.getCipherData()));

        ctrl.finishTransKey(true);
        assertEquals("done", events.get(0));
    }

    @Test
    public void backspaceDropsTheLastKeyAndCancelReachesTheScreen() {
        KeypadTyping.type(ctrl, "pw9");
        // The key at -8 on a type-5 view acts as backspace here and drops the last of the three
        // keys typed.
        KeypadTyping.click(KeypadTyping.showView(ctrl, 5).getKey(-8));

        assertEquals(2, ctrl.getInputLength());
        assertEquals("pw", readBack(ctrl.getCipherData()));

        ctrl.finishTransKey(false);
        assertEquals("cancel", events.get(0));
    }

    @Test
    public void keysBeyondTheMaximumLengthAreRefused() {
        KeypadTyping.type(ctrl, "123456789");

        // The ninth key is refused, so the length stays at 8 and the latest toast shows the limit
        // message passed to init.
        assertEquals(8, ctrl.getInputLength());
        assertEquals("12345678", readBack(ctrl.getCipherData()));
        assertEquals("8자리까지 입력됩니다", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showingTheKeypadIsRefusedWithoutALicenceFile() {
        // Without a licence file, showKeypad cancels straight away: the listener gets cancel, the
        // control is not shown, and no cipher data exists.
        ctrl.showKeypad(5);

        assertEquals("cancel", events.get(0));
        assertTrue(!ctrl.isShown());
        assertNull(ctrl.getCipherData());
    }
}
