/*
 * Handles the general web actions a page sends through the bridge. Each underscore-named method
 * reads its arguments from the action's JSON data. Each then either drives the hosting BizWebview,
 * starts another screen or app, keeps key/value data in preferences, or downloads a file. Results
 * go back by calling the page function named in the data, with a JSON or plain string. The three
 * Calendar fields keep the last dates between date-picker requests, so a range picker opened for
 * the end date still holds the start date set earlier.
 */
package com.brilalin.serp3_0.web.action;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.Toast;

import app.res2.prefs.PrefsManager;
import app.res2.util.AppUtils;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.permission.PermissionInfo;
import com.brilalin.serp3_0.permission.callback.PermissionResultListener;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.LoginActivity;
import com.brilalin.serp3_0.ui.MainActivity;
import com.brilalin.serp3_0.ui.ReceiptActivity;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.comm.picker.DatePickerHelper;
import com.brilalin.serp3_0.ui.evidence.user.UserInfoPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultAction extends BaseWebAction {

    private Calendar pickedDate = Calendar.getInstance();
    /**
     * Both range pickers share startDate and endDate, which hold the current time until a request
     * sets them.
     */
    private Calendar startDate = Calendar.getInstance();
    private Calendar endDate = Calendar.getInstance();

    public DefaultAction(WebActionBridge bridge) {
        super(bridge);
    }

    public void _hideProgress_() {
        bridge.getBizWebView().hideProgress();
    }

    /**
     * With no data or no _msg, the dialog shows empty text.
     */
    public void _showProgress_() throws JSONException {
        final JSONObject jsonData = this.getActionData();

        String message = "";
        if( jsonData != null && jsonData.has("_msg") ){
            message = jsonData.getString("_msg");
        }
        bridge.getBizWebView().showProgress(message);
    }



    /**
     * A missing _title or _type reaches the listener as null.
     */
    public void _changeAppTitle_() throws JSONException {
        String title = null;
        String titleType = null;
        final JSONObject jsonData = this.getActionData();
        if (jsonData.has("_title"))
            title = jsonData.getString("_title");
        if (jsonData.has("_type"))
            titleType = jsonData.getString("_type");

        bridge.getBizWebView().getOnWebViewListener().onWebViewTitleChange(title, titleType);
    }

    /**
     * A missing _menu_type reaches the listener as a null menu.
     */
    public void _changeBottomMenu_() throws JSONException {
        String menu = null;
        final JSONObject jsonData = this.getActionData();
        if (jsonData.has("_menu_type"))
            menu = jsonData.getString("_menu_type");

        bridge.getBizWebView().getOnWebViewListener().onBottomMenuChange(menu);
    }

    /**
     * Opens a date picker preset to _sett_date, given in yyyyMMdd form. The _call_back name also
     * picks the mode: str_dt_sett sets the start of a range, end_dt_sett sets the end, and any
     * other name opens a single-date picker.
     */
    public void _fn_date_sett_() throws ParseException, JSONException {
        final JSONObject jsonData = this.getActionData();
        // Returns without a picker if either field is missing. A date that does not parse throws
        // ParseException out of the method.
        if (!jsonData.has("_call_back")) { return; }
        if (!jsonData.has("_sett_date")) { return; }

        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);

        String fName = jsonData.getString("_call_back");
        Date date = format.parse(jsonData.getString("_sett_date"));

        DatePickerHelper datePicker;
        // In range mode only the chosen end is overwritten, and the picker gets both calendars.
        // The start mode passes true and the end mode passes false.
        if (fName.equals("str_dt_sett")) {
            startDate.setTime(date);
            datePicker = new DatePickerHelper(bridge.getBizWebView().getViewActivity(), startDate, endDate, true);
        } else if (fName.equals("end_dt_sett")) {
            endDate.setTime(date);
            datePicker = new DatePickerHelper(bridge.getBizWebView().getViewActivity(), startDate, endDate, false);
        } else {
            pickedDate.setTime(date);
            datePicker = new DatePickerHelper(bridge.getBizWebView().getViewActivity(), pickedDate);
        }

        // The picked date is formatted back with the same yyyyMMdd format and sent to the page as
        // a JSON string with a single DATE field.
        datePicker.setOnOnDateListener(new DatePickerHelper.OnDateSetListener() {
            @Override
            public void onDateSet(Date date) {
                try {
                    String pickDate = format.format(date);
                    JSONObject jsonRes = new JSONObject();
                    jsonRes.put("DATE", pickDate);
                    bridge.getBizWebView().callJavascript(fName, jsonRes.toString());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands _url to whichever app handles ACTION_VIEW for it. The page stays loaded in this view.
     */
    public void _webBrowser_() throws JSONException {
        final JSONObject jsonData = this.getActionData();
        String url = "";
        if( jsonData.has("_url") )
            url = jsonData.getString("_url");

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        bridge.getBizWebView().getViewActivity().startActivity(i);
    }

    public void _goReceipt_() {
        bridge.getBizWebView().getViewActivity().startActivity(new Intent(bridge.getBizWebView().getViewActivity(), ReceiptActivity.class));
    }

    /**
     * Does nothing without _store_url; otherwise it hands the URL to an app that views it.
     */
    public void _goAppStore_() throws JSONException {
        final JSONObject jsonData = this.getActionData();
        String storeUrl = "";
        if( jsonData.has("_store_url") == false )
            return;

        storeUrl = jsonData.getString("_store_url");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
        bridge.getBizWebView().getViewActivity().startActivity(intent);
    }

    /**
     * Clears saved users in every case. From MainActivity it also clears the session and goes to
     * LoginActivity; from any other activity it returns to MainActivity. Both intents carry
     * IS_LOGOUT=true, and the current activity finishes.
     */
    public void _logout_() {
        // 저장된 사용자 정보 초기화
        UserInfoPrefs.clearUsers(bridge.getBizWebView().getViewActivity());

        Intent intent = null;
        // Compares exact classes, so a subclass of MainActivity takes the else branch.
        if (bridge.getBizWebView().getViewActivity().getClass() == MainActivity.class) {
            SessionManager.getInstance().clearLoginInfo();
            intent = new Intent(bridge.getBizWebView().getViewActivity(), LoginActivity.class);
        } else {
            intent = new Intent(bridge.getBizWebView().getViewActivity(), MainActivity.class);
        }
        intent.putExtra("IS_LOGOUT", true);

        // CLEAR_TOP removes the activities above an existing instance of the target in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bridge.getBizWebView().getViewActivity().startActivity(intent);
        bridge.getBizWebView().getViewActivity().finish();
    }

    /**
     * Returns silently unless _app_id, _app_scheme and _call_back are all present. Installation is
     * judged by the package name, and the callback receives {"isInstall":"Y"} or
     * {"isInstall":"N"}.
     */
    public void _appInstallYN_() throws JSONException  {
        JSONObject jsonData = this.getActionData();

        if (jsonData.has("_app_id") == false ) {
            return;
        }

        if (jsonData.has("_app_scheme") == false ) {
            return;
        }

        if (jsonData.has("_call_back") == false ) {
            return;
        }

        String packageName = jsonData.getString("_app_id");
        String appScheme = jsonData.getString("_app_scheme");
        String callbackFunction =  jsonData.getString("_call_back");

        JSONObject jsonRes = new JSONObject();
        Boolean isInstalled = AppUtils.isApplicationInstall(bridge.getBizWebView().getViewActivity(), packageName);

        jsonRes.put("isInstall", isInstalled ? "Y" : "N");
        bridge.getBizWebView().callJavascript(callbackFunction, jsonRes.toString());
    }

    /**
     * Opens the _app_scheme URI as a browsable VIEW intent in a new task. If that fails, the
     * exception is printed and the page gets no reply.
     */
    public void _startAppByScheme_() throws JSONException {
        final JSONObject jsonData = this.getActionData();
        if (jsonData.has("_app_scheme") == false) {
            return;
        }
        String appScheme = jsonData.getString("_app_scheme");
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.addCategory(Intent.CATEGORY_BROWSABLE);

            Uri uri = Uri.parse(appScheme);
            i.setData(uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            bridge.getBizWebView().getViewActivity().startActivity(i);;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads what _setStorage_ stored under _key and strips the type prefix. For example, key cfg
     * holding _J_{"a":1} yields {"cfg":{"a":1}}, and _S_abc yields abc. A missing or empty entry
     * yields an empty string, and the page function runs only when _call_back is given.
     */
    public void _getStorage_() {
        try {
            JSONObject jsonData = this.getActionData();
            // A missing _key throws here; the catch below prints it, and no callback is made.
            String key = jsonData.getString("_key");
            String callFunction = jsonData.optString("_call_back");
            String storedData = PrefsManager.getInstance(bridge.getWebViewActivity()).get(key);
            String out = "";

            JSONObject jsonRes = new JSONObject();
            if (!TextUtils.isEmpty(storedData)) {
                if (storedData.startsWith("_J_")) {
                    jsonRes.put(key, new JSONObject(storedData.substring("_J_".length())));
                    out = jsonRes.toString();
                } else {
                    // Any value without _J_ loses its first three characters, which is the length
                    // of the _S_ prefix that _setStorage_ writes.
                    out = storedData.substring("_S_".length());
                }
            }

            if (!callFunction.equals("")) {
                bridge.getBizWebView().callJavascript(callFunction, out);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores _value under _key with a type prefix. A JSONObject gets _J_, and anything else,
     * including arrays, numbers and booleans, is turned into text with _S_, so 5 is stored as
     * _S_5.
     */
    public void _setStorage_() {
        try {
            PrefsManager pref = PrefsManager.getInstance(bridge.getWebViewActivity());
            JSONObject jsonData = this.getActionData();
            String key = jsonData.getString("_key");
            Object value = jsonData.opt("_value");

            // Only a missing _value removes the key. An explicit JSON null comes back from opt as
            // JSONObject.NULL and is stored as _S_null.
            if (value == null) {
                pref.remove(key);
            } else {
                String out = "";
                if (value instanceof JSONObject) {
                    out = "_J_" + value.toString();
                } else {
                    out = "_S_" + value.toString();
                }
                pref.put(key, out);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the whole action JSON to the listener, so the hosting screen decides how to go back.
     */
    public void _back_(){
        bridge.getBizWebView().getOnWebViewListener().onWebAction(this.getActionJson());
    }

    //-file doenload시 권한체크
    public void _downloadFile_() throws JSONException{
        final JSONObject jsonData = this.getActionData();
        // Without write permission, it starts the activity's permission flow with a rationale text
        // and returns. The result listener does nothing, so the download starts only when the
        // action is sent again with the permission held.
        if(!PermissionInfo.hasPermissions(bridge.getBizWebView().getContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})){
            Intent i = new Intent();
            i.putExtra("PER" , new PermissionInfo(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}));
            i.putExtra("SMS",bridge.getBizWebView().getContext().getString(R.string.perm_external_storage_download));
            ((BaseActivity)bridge.getBizWebView().getContext()).setOnPermissionStart(i);

            //외부 저장소 처리
            ((BaseActivity)bridge.getBizWebView().getContext()).setOnPermissionListener(new PermissionResultListener() {
                @Override
                public void onPermissionResult(int result) {
                }
            });
            return;
        }

        // Both fields are required; getString throws JSONException if either is missing.
        String url = jsonData.getString("_file_url");
        String downloadFileName = jsonData.getString("_file_name");

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Copies the WebView's cookies for this URL into the request, so the download manager
        // sends the same session as the page.
        request.addRequestHeader("cookie",  CookieManager.getInstance().getCookie(url));
        request.addRequestHeader("Cache-Control","no-cache");
        request.addRequestHeader("charset", "UTF-8");
        // Saves the file in the public Downloads folder under the name the page gave.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName);

        final DownloadManager downloadManager = (DownloadManager) bridge.getBizWebView().getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        if( downloadManager != null ) {
            // A receiver on the view's context waits for DOWNLOAD_COMPLETE. Broadcasts for other
            // downloads are skipped by comparing ids, and on the matching one the receiver
            // unregisters itself, so it acts once.
            final long downloadId = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                    if (downloadId == id) {
                        bridge.getBizWebView().getContext().unregisterReceiver(this);
                        DownloadManager.Query query =   new DownloadManager.Query();
                        query.setFilterById(downloadId);

                        // A null cursor or an empty result ends handling without a toast.
                        Cursor c = downloadManager.query(query);
                        if (c == null) {
                            return;
                        }
                        if (!c.moveToFirst()) {
                            c.close();
                            return;
                        }

                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
                        int status = c.getInt(columnIndex);
                        int reason = c.getInt(columnReason);
                        c.close();

                        String msg = "";
                        // Only success, paused and failed give a toast, and a failure shows the
                        // numeric reason code in parentheses. Pending and running leave msg empty.
                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                msg = "파일 다운로드를 완료하였습니다." ;
                                break;
                            case DownloadManager.STATUS_PAUSED:
                                msg = "파일 다운로드를 중지하였습니다." ;
                                break;
                            case DownloadManager.STATUS_PENDING:
                                break;
                            case DownloadManager.STATUS_RUNNING:
                                break;
                            case DownloadManager.STATUS_FAILED:
                                msg = "파일 다운로드를 실패하였습니다. (" + reason + ")";
                                break;
                        }

                        if (msg.length() > 0) {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };
            bridge.getBizWebView().getContext().registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Shows the action's data in a one-button alert and does nothing when the button is pressed.
     */
    public void _4000_(){
        DialogHelper.showAlert(bridge.getWebViewActivity(), "Test WebAction =========== \n " +this.getActionData(), bridge.getWebViewActivity().getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
            @Override
            public void onClickDlgButton(DialogHelper.DialogButton btnType) {
            }
        }, false);
    }
}
