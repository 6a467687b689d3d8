/*
 * Runtime-permission helpers for an Activity. requestPermission checks each permission, then takes
 * one of three paths and encodes the outcome as an int. It either shows a rationale alert whose
 * confirm button requests the full array, requests only the denied permissions directly, or
 * reports that nothing is needed. requestShowPermissionDialog instead sends the user to the app's
 * settings screen and finishes the Activity.
 */
package com.brilalin.serp3_0.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.comm.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Wraps a single permission in a one-element array for the array overload, so the return codes
     * are the same.
     */
    public static int requestPermission(final Activity activity, String permission, final int requestCode) {

        String[] permissions = new String[1];
        permissions[0] = permission;
        return requestPermission(activity, permissions, requestCode);
    }

    public static int requestPermission(final Activity activity, final String[] permissions, final int requestCode) {

        // Returns -2 below API 23, 0 when an alert or a request was started, and -1 when no
        // permission is denied and no rationale is due.
        if (Build.VERSION.SDK_INT < 23) {
            return -2;
        }

        boolean shouldShowRationale = false;
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                permissionsToRequest.add(permission);
            }
            // The rationale check runs for every permission whatever its grant state, and the
            // first true result ends the scan. permissionsToRequest is not used on that path,
            // because the alert's confirm button requests the whole permissions array.
            if(activity.shouldShowRequestPermissionRationale(permission)) {
                shouldShowRationale = true;
                break;
            }
        }

        if (shouldShowRationale) {

            DialogHelper.showAlert(activity, null
                    , String.format(activity.getString(R.string.permission_request_msg_service), activity.getString(R.string.app_name))
                    , String.format(activity.getString(R.string.permission_request_msg_service_1), activity.getString(R.string.app_name))
                    , activity.getString(R.string.comm_dialog_btn_confirm)
                    , new DialogHelper.DialogButtonListener() {
                        @Override
                        public void onClickDlgButton(DialogHelper.DialogButton which) {
                            activity.requestPermissions(permissions, requestCode);
                        }
                    }, false);

            return 0;

        } else if (permissionsToRequest.size() > 0) {

            // Only the denied permissions are requested, under the caller's unchanged request
            // code. The result therefore arrives in the Activity's permission-result callback with
            // that same code.
            activity.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), requestCode);
        } else {

            return -1;

        }

        return 0;
    }

    public static void requestShowPermissionDialog(final Activity activity) {

        DialogHelper.showAlert(activity, null
                , String.format(activity.getString(R.string.permission_request_msg_service), activity.getString(R.string.app_name))
                , String.format(activity.getString(R.string.permission_request_msg_service_1), activity.getString(R.string.app_name))
                , activity.getString(R.string.comm_dialog_btn_confirm)
                , new DialogHelper.DialogButtonListener() {
                    @Override
                    public void onClickDlgButton(DialogHelper.DialogButton which) {
                        try {
                            // Opens this app's own details page through a package: URI. If no
                            // activity handles that action, the general application settings
                            // screen opens instead.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);

                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                            activity.startActivity(intent);
                        }
                        // The calling Activity is finished once either settings screen has been
                        // started.
                        activity.finish();
                    }
                }, false);
    }
}
