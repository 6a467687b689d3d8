/*
 * Callback that hands an implementer one integer permission result code.
 */
package com.brilalin.serp3_0.permission.callback;

public interface PermissionResultListener {

    void onPermissionResult(int permissionCode);
}
