/*
 * Holds a permission array in a Serializable object and offers static checks against the current
 * grant state. getPermissions lists the permissions still missing, and hasPermissions answers
 * whether all of them are granted.
 */
package com.brilalin.serp3_0.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PermissionInfo implements Serializable {

    public static final String KEY_PER = "PER";
    public static final String KEY_SMS = "SMS";

    private String[] permissions;

    public static final int REQUEST_CODE_CHECKEDS_PERMISSIONS = 0;        // 권한 확인
    public static final int REQUEST_CODE_SETTINGS_PERMISSIONS = 1;        // 설정에서 권한 재설정

    public PermissionInfo(String[] permissions) {
        this.permissions = permissions;
    }

    /**
     * Returns a new list, in input order, of every permission not granted. The list is empty when
     * all are granted or when the array is empty.
     */
    public static List<String> getPermissions(Context context, String[] permissions) {
        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String per : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(context, per);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(per);
            }
        }
        return listPermissionsNeeded;

    }

    public static boolean hasPermissions(Context ctx, String[] permissions){
        // Below API 23, or with a null context or array, no check runs and the result is true.
        // Otherwise the first permission that is not granted returns false.
        if (Build.VERSION.SDK_INT >= 23 && ctx != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the stored array itself, so changes made to the result also appear in this object.
     */
    public String[] getListPermission() {
        String[] rePermissions =  this.permissions;
        return rePermissions;
    }

}
