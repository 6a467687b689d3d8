/*
 * Checks that AlertDialogs.showError, given an exception with no message, shows a dialog whose
 * message is the exception's fully qualified class name.
 */
package com.brilalin.sws.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogsTest {

    @Test
    public void anErrorWithoutAMessageShowsItsClassName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AlertDialogs.showError(activity, new NullPointerException());

        // ShadowAlertDialog keeps the most recently shown AlertDialog, so this reads the dialog
        // that showError just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("java.lang.NullPointerException", shadowOf(dialog).getMessage().toString());
    }
}
