/*
 * Provides two UI helpers. adjustFontScale caps the system font scale at 1 and recomputes the
 * scaled text density to match. showMessage shows text as a long toast when app notifications are
 * enabled, and otherwise falls back to a DialogHelper alert with a confirm button.
 */
package com.brilalin.serp3_0.ui.comm;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.brilalin.serp3_0.R;

public class UiUtils {
    public static void adjustFontScale(Context context, Configuration configuration){
        // Only scales of 1 or more are rewritten; 1.3 becomes 1.0, while 0.85 is left as it is.
        if(configuration.fontScale >= 1) {
            configuration.fontScale = (float) 1;

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // With the scale forced to 1, scaledDensity equals density; for example, density 3.0
            // gives 3.0.
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            context.getResources().updateConfiguration(configuration, metrics);
        }
    }

    public static void showMessage(Context context, String message) {
        // Defaults to a dialog that the back key can close.
        showMessage(context, message, true);
    }

    public static void showMessage(Context context, String message, boolean isCancelableOnAndroidDevice) {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.show();
        } else {
            // The message lands in the dialog's second text row through the five-argument
            // overload, and the listener does nothing, so the button only closes the dialog.
            DialogHelper.showAlert(context, message, context.getResources().getString(R.string.confirm), new DialogHelper.DialogButtonListener() {
                @Override
                public void onClickDlgButton(DialogHelper.DialogButton button) {

                }
            }, isCancelableOnAndroidDevice);
        }
    }
}
