/*
 * Answers a page's request for device details. _getDeviceInfo_ collects the OS name, the stored
 * user UUID, the model, phone number, MAC address and app version into a JSON object. It passes
 * the object as a string to the page function named in the action's _callback field.
 */
package com.brilalin.serp3_0.web.action;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import app.res2.prefs.PrefsManager;
import app.res2.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoAction extends BaseWebAction {

    public AppInfoAction(WebActionBridge bridge) {
        super(bridge);
    }

    /**
     * Without READ_PHONE_STATE it returns at once, and the callback is never called.
     */
    public void _getDeviceInfo_() throws JSONException {
        final Activity viewActivity = bridge.getBizWebView().getViewActivity();
        if (ContextCompat.checkSelfPermission(viewActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        JSONObject jsonRes = new JSONObject();
        // A failure while filling the object is printed, and the partly filled object is still
        // sent. For example, if the MAC lookup throws, MAC_ADDR and APP_VER are missing.
        try {
            TelephonyManager telephonyManager = (TelephonyManager)viewActivity.getSystemService(Context.TELEPHONY_SERVICE);

            jsonRes.put("OS" , "Android");
            jsonRes.put("DEVICE_ID", PrefsManager.getInstance(bridge.getBizWebView().getContext()).get("KEY_PREF_USER_UUID"));
            jsonRes.put("DEVICE_MODEL", Build.MODEL);
            // A SecurityException drops only the phone number. A null number also leaves
            // DEVICE_PHONENUM out, because JSONObject.put with a null value removes the key.
            try {
                jsonRes.put("DEVICE_PHONENUM", telephonyManager.getLine1Number());
            }
            catch (SecurityException e) {
                e.printStackTrace();
            }
            jsonRes.put("MAC_ADDR", AppUtils.getMacAddress(viewActivity));
            jsonRes.put("APP_VER", AppUtils.getCurrentAppVer(viewActivity, viewActivity.getPackageName()));

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // getString throws JSONException when _callback is missing, and that exception leaves the
        // method.
        String fName = this.getActionData().getString("_callback");
        bridge.getBizWebView().callJavascript(fName, jsonRes.toString());
    }
}
