/*
 * Sends transactions to the server through NetworkRequest and turns replies into TranCallback
 * calls. The requestData overloads optionally show a loading dialog, then sendRequest wraps the
 * payload in a JSON envelope of keys, stored identifiers and the transaction code, with cookie and
 * headers. Replies come back to onNetworkResponse or onNetworkError. Results with RSLT_CD "0000",
 * or "MG" data, go to onTranResponse; everything else goes through showError, which builds a
 * message, usually shows an alert and calls onTranError after confirmation. Each reply's
 * API_SEQ_NO is stored and sent with the next request.
 */
package com.brilalin.serp3_0.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.comm.LoadingDialog;

import app.res.core.json.NetworkRequest;
import app.res.core.json.listener.ResponseListener;
import app.res.core.json.util.JsonUtil;
import app.res2.log.DevLog;
import app.res2.prefs.PrefStore;
import app.res.core.network.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 네트워크연동 및 공통응답처리
 */

public class TranManager implements ResponseListener {
    private final String tag = TranManager.class.getSimpleName();

    private Context context;

    private TranCallback callback;

    private NetworkRequest requestManager;

    public TranManager(Context context, TranCallback callback) {
        this.context = context;
        this.callback = callback;

        // This manager is passed as the ResponseListener, so replies arrive at onNetworkResponse
        // and onNetworkError.
        this.requestManager = new NetworkRequest(this.context, this, 180000);

        // Below API 21 the CookieSyncManager singleton must exist; getInstance throws when it has
        // not been created, and the catch creates it.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            try {
                CookieSyncManager.getInstance();
            } catch (Exception e) {
                CookieSyncManager.createInstance(context);
            }
        }
    }

    /**
     * Created lazily on the UI thread by showLoading and reused for later requests.
     */
    private LoadingDialog loadingView;

    private void hideLoading() {
        if (loadingView == null)
            return;

        loadingView.stopLoading();
    }

    /**
     * The context must be an Activity; otherwise the ClassCastException is caught and no dialog
     * appears. A null message starts the dialog with its default text.
     */
    private void showLoading(final String message) {
        try {

            final Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingView == null) {
                        loadingView = new LoadingDialog(activity);
                    }

                    if (message == null) {
                        loadingView.startLoading();
                    } else {
                        loadingView.startLoading(message);
                    }
                }
            });
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    /**
     * The message is a prefix string followed by "응답코드[code]\n"; for the T codes the response is
     * replaced by this buffer, so the error callback receives the text rather than the original
     * object.
     */
    private void showError(final String tranCode, String errorCode, Object response) {
        hideLoading();

        JSONObject messageObj = null;
        if (response instanceof JSONObject) {
            messageObj = (JSONObject) response;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("응답코드[" + errorCode + "]\n");

        if (errorCode.equals("T005")) {
            sb.insert(0, context.getString(R.string.err_network_connection_unstable_msg));
            response = sb;
        } else if (errorCode.equals("T003")) {
            sb.insert(0, context.getString(R.string.err_network_server_msg));

            if (response != null) {
                if (response instanceof String) {
                    sb.append((String) response);
                }
            }
            response = sb;
        } else if (errorCode.equals("T001")
                || errorCode.equals("T004")
                || errorCode.equals("A999")) {
            sb.insert(0, context.getString(R.string.err_network_default_msg));
            response = sb;
        } else if (errorCode.equals("P002") || errorCode.equals("P001")
                || errorCode.equals("P003")) {
            sb.insert(0, context.getString(R.string.err_network_reg_push_msg));
            if (response != null) {
                // Inserts before the trailing newline, so P001 with response "x" reads "<push
                // message>응답코드[P001]:x\n"; for P codes the response itself is left unchanged.
                sb.insert(sb.length() - 1, ":" + response.toString());
            }
        } else {
            if (response != null) {
                // For other codes, a JSON response adds its RSLT_MSG and "(code)", and a JSON
                // response without RSLT_MSG adds nothing. Any other non-null response adds its
                // toString, and null adds a generic error text.
                if (response instanceof JSONObject) {
                    if (messageObj.has("RSLT_MSG")) {
                        try {
                            String error_msg = messageObj.getString("RSLT_MSG");
                            sb.append(error_msg);
                            sb.append("(" + errorCode + ")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    sb.append(response.toString());
                }
            } else {
                sb.append("오류가 발생하였습니다.");
                sb.append("(" + errorCode + ")");
            }
        }

        // Without a callback the message is built but no dialog is shown.
        if (callback == null)
            return;


        // These two codes skip the dialog and get messageObj directly, which is null unless the
        // response was a JSONObject.
        if (tranCode.equals("SCMS_MOBL_C002") || tranCode.equals("SCMS_MOBL_C001")) {
            callback.onTranError(context, tranCode, messageObj);
        } else {
            final Object payload = response;
            // The callback fires only after the user presses the confirm button, with the possibly
            // rewritten response.
            DialogHelper.showAlert(context, sb, context.getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
                @Override
                public void onClickDlgButton(DialogHelper.DialogButton button) {
                    callback.onTranError(context, tranCode, payload);
                }
            }, false);
        }


    }

    private void sendRequest(String tran_code, boolean POST, boolean ENCRYPT_MODE, JSONObject OBJData) {
        try {
            if (NetworkUtil.getNetworkStatus(context)) {
                // The cookie is always read for the default request URL, even when the transaction
                // goes to another endpoint below.
                String API_URL = AppConfig.SITE_URL + AppConfig.SITE_REQUEST_URL;
                String COOKIE_URL = API_URL;
                CookieManager cManager = CookieManager.getInstance();
                String cookie = cManager.getCookie(COOKIE_URL);

                JSONObject OBJJSONData = new JSONObject();

                // The two FNTR codes use the transfer endpoint, its key and the stored product
                // codes. The listed METC codes use the evidence endpoint and key, and every other
                // code uses the default key.
                if (tran_code.equals("SCMS_FNTR_C002") || tran_code.equals("SCMS_FNTR_C005")) {
                    API_URL = AppConfig.SITE_URL + AppConfig.SITE_TRANS_REQUEST_URL;
                    OBJJSONData.put("API_CRTS_KEY", AppConfig.TRANS_API_CRTS_KEY);
                    OBJJSONData.put("BANK_PROD_CD", PrefStore.getInstance().get("BANK_PROD_CD"));
                    OBJJSONData.put("PROD_CD", PrefStore.getInstance().get("PROD_CD"));

                } else if (tran_code.equals("SCMS_METC_C002") || tran_code.equals("SCMS_METC_C003") || tran_code.equals("SCMS_METC_R006") || tran_code.equals("SCMS_METC_R010") ||
                        tran_code.equals("SCMS_METC_C004") || tran_code.equals("SCMS_METC_R011") || tran_code.equals("SCMS_METC_R004") || tran_code.equals("SCMS_METC_R005") ||
                        tran_code.equals("SCMS_METC_C005") || tran_code.equals("SCMS_METC_C001")) {
                    API_URL = AppConfig.SITE_URL + AppConfig.SITE_EVID_REQUEST_URL;
                    OBJJSONData.put("API_CRTS_KEY", AppConfig.EVID_API_CRTS_KEY);
                } else {
                    OBJJSONData.put("API_CRTS_KEY", AppConfig.API_CRTS_KEY);
                }
                OBJJSONData.put("APP_ID", AppConfig.APP_ID);
                OBJJSONData.put("API_SVC_ID", tran_code);
                OBJJSONData.put("USE_INTT_ID", PrefStore.getInstance().get("USE_INTT_ID"));
                OBJJSONData.put("BIZ_NO", PrefStore.getInstance().get("BIZ_NO"));
                OBJJSONData.put("USER_ID", PrefStore.getInstance().get("USER_ID"));
                OBJJSONData.put("LST_TRAN_YN", "N");
                // This is the value saved from the previous reply by onNetworkResponse.
                OBJJSONData.put("API_SEQ_NO", PrefStore.getInstance().get("API_SEQ_NO"));

                OBJJSONData.put("ENC_YN", ENCRYPT_MODE ? "Y" : "N");
                // With encryption on, REQ_DATA is not added, so this method does not send OBJData.
                if (!ENCRYPT_MODE) {
                    OBJJSONData.put("REQ_DATA", OBJData);
                }
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("charset", "UTF-8");
                header.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                header.put("User", AppConfig.mUserAgent);
                header.put("Cookie", cookie);

                requestManager.setComHeaders(header);

                // POST strips "?" from the URL and sends the envelope as the body; the FNTR codes
                // use requestVolleyNetworkNew. GET appends "JSONData=" plus the JSON text to the
                // URL.
                if (POST) {
                    if (tran_code.equals("SCMS_FNTR_C002") || tran_code.equals("SCMS_FNTR_C005")) {
                        requestManager.requestVolleyNetworkNew(tran_code, true, API_URL.replace("?", ""), OBJJSONData, false);
                    } else {
                        requestManager.requestVolleyNetwork(tran_code, true, API_URL.replace("?", ""), OBJJSONData, false);
                    }
                } else {
                    requestManager.requestVolleyNetwork(tran_code, false, API_URL + "JSONData=" + OBJJSONData.toString(), false);
                }

                // The auto-logout time is reset only when a login response is held.
                resetLogoutTimer();
            } else {
                // With no network the request is not sent and T005 reports an unstable connection.
                showError(tran_code, "T005", null);
            }

        } catch (java.lang.Exception e) {
            e.printStackTrace();
            // Any exception while building or sending, for example a JSONException, is reported as
            // T001.
            showError(tran_code, "T001", null);
        }
    }

    private void showDefaultLoading() {
        showLoading(null);
    }

    private void resetLogoutTimer() {
        boolean isLogin = SessionManager.getInstance().getLoginInfoRes() != null;
        if (isLogin) {
            AppConfig.resetAutoLogoutTime();
        }
    }

    /**
     * Clears session state. On API 21+ it removes all cookies asynchronously and nulls the shared
     * request queue field; below 21 it removes expired and session cookies and resets sync.
     * Exceptions are ignored.
     */
    public static void sessionKill() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean aBoolean) {
                        DevLog.devLog("jdoe", "onReceiveValue >>    " + aBoolean);
                    }
                });

                NetworkRequest.mRequestQueue = null;
            } else {
                CookieManager.getInstance().removeExpiredCookie();
                CookieManager.getInstance().removeSessionCookie();
                CookieSyncManager.getInstance().resetSync();
            }

        } catch (Exception e) {

        }

    }

    /**
     * Every network error becomes T003 with a detail string: a timeout gives
     * "[ServerError:TIMEOUT]" and an HTTP reply gives its status, e.g. "[ServerError:404]". Other
     * Volley errors give "[ServerError:UNKOWN]", and non-Volley objects their toString.
     */
    @Override
    public void onNetworkError(String tranCode, Object object) {
        String errorCode = "";

        if (object instanceof VolleyError) {
            if (object instanceof TimeoutError) {
                errorCode = "[ServerError:TIMEOUT]";
            } else {
                VolleyError error = (VolleyError) object;
                if (error.networkResponse != null) {
                    DevLog.eLog(tag, "onNetworkError VolleyError  networkResponse.statusCode  ::" + error.networkResponse.statusCode);
                    DevLog.eLog(tag, "onNetworkError VolleyError  networkResponse.data  ::" + new String(error.networkResponse.data));
                    errorCode = "[ServerError:" + error.networkResponse.statusCode + "]";
                } else {
                    errorCode = "[ServerError:UNKOWN]";
                }
            }
        } else {
            DevLog.eLog(tag, "onNetworkError object ::" + object.toString());
            errorCode = object.toString();
        }
        showError(tranCode, "T003", errorCode);
    }

    @Override
    public void onNetworkResponse(String tranCode, Object obj) {
        // With no callback the response is dropped and the loading dialog is hidden.
        if (callback == null) {
            hideLoading();
            return;
        }

        try {
            final String TAG = "TAG";
            DevLog.devLog(TAG, "object:: " + obj.toString());

            JSONObject jsonOutput = null;
            try {
                // URL-decoded text is tried first; if decoding rejects malformed escapes or the
                // result is not JSON, the raw text is parsed instead.
                jsonOutput = new JSONObject(URLDecoder.decode(obj.toString(), "UTF-8"));
            } catch (JSONException e) {
                jsonOutput = new JSONObject(obj.toString());
            } catch (IllegalArgumentException e) {
                jsonOutput = new JSONObject(obj.toString());
            }

            DevLog.devLog(tag, "onNetworkResponse tranCode::" + tranCode);
            DevLog.devLog(tag, "onNetworkResponse jsonOutput::" + jsonOutput.toString());

            String API_SEQ_NO = jsonOutput.optString("API_SEQ_NO");
            // optString yields "" when the key is missing, and that value still overwrites the
            // stored sequence number.
            PrefStore.getInstance().put("API_SEQ_NO", API_SEQ_NO);

            // A missing or empty RESP_DATA is an error, reported with RSLT_CD or with T004 when it
            // is absent.
            if (jsonOutput.isNull("RESP_DATA") || TextUtils.isEmpty(jsonOutput.getString("RESP_DATA"))) {
                String errorCode;
                if (jsonOutput.isNull("RSLT_CD")) {
                    errorCode = "T004";
                } else {
                    errorCode = jsonOutput.getString("RSLT_CD");
                }
                showError(tranCode, errorCode, jsonOutput);
                return;
            }

            String rslt_cd = jsonOutput.optString("RSLT_CD");
            // A RESP_DATA that is not an object throws JSONException here, which ends in the T004
            // error after the catch blocks.
            JSONObject OBJRespData = jsonOutput.getJSONObject("RESP_DATA");

            // For "MG" only the raw _tran_res_data array is delivered and RSLT_CD is not checked;
            // without that array it falls through to the T004 message.
            if (tranCode.equals("MG")) {
                JSONArray tran_res_data = null;
                if (!OBJRespData.isNull("_tran_res_data")) {
                    tran_res_data = OBJRespData.getJSONArray("_tran_res_data");
                    callback.onTranResponse(context, tranCode, tran_res_data);
                    hideLoading();
                    return;
                }
            } else if (rslt_cd != null && !TextUtils.isEmpty(rslt_cd)) {
                if (rslt_cd.equals("0000")) {
                    hideLoading();
                    // Success wraps RESP_DATA in a one-element JSONArray, so callers read index 0.
                    JSONArray jsonArray = new JSONArray().put(OBJRespData);
                    callback.onTranResponse(context, tranCode, jsonArray);
                    return;
                } else {
                    showError(tranCode, rslt_cd, OBJRespData);
                    return;
                }
            }

            // Reached when an "MG" reply lacks _tran_res_data or RSLT_CD is empty.
            showError(tranCode, "T004", "응답데이터가 존재하지 않습니다.");

            return;
        } catch (JSONException e) {
            // JSON and encoding failures fall through to T004 below, while any other exception
            // reports A999 and returns.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            showError(tranCode, "A999", null);
            return;
        }
        showError(tranCode, "T004", null);

    }

    /**
     * Sends the given URL as is, without the envelope built by sendRequest. "MG" requests do not
     * reset the logout timer. A non-Activity context throws in the cast, which is reported as
     * T001.
     */
    public void requestData(String tranCode, String url, boolean hasProgress) {
        try {
            if (hasProgress) {
                showDefaultLoading();
            }

            if (NetworkUtil.getNetworkStatus((Activity) context)) {
                requestManager.requestVolleyNetwork(tranCode, true, url, false);
                if (!tranCode.equals("MG")) {
                    resetLogoutTimer();
                }
            } else {
                showError(tranCode, "T005", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(tranCode, "T001", null);
        }

    }

    //Map 형태
    public void requestData(String tran_code, HashMap<String, Object> postParams, boolean hasProgress) throws JSONException {
        // The map is converted to a JSONObject and sent as an unencrypted POST.
        requestData(tran_code, true, false, (JSONObject) JsonUtil.toJSON(postParams), hasProgress);
    }

    public void requestData(String tran_code, HashMap<String, Object> postParams, final boolean hasProgress, String message) throws JSONException {
        requestData(tran_code, true, false, (JSONObject) JsonUtil.toJSON(postParams), hasProgress, message);
    }

    public void requestData(String tran_code, boolean POST, boolean ENCRYPT_MODE, JSONObject OBJData, final boolean hasProgress) {
        if (hasProgress)
            showDefaultLoading();

        // The loading dialog is requested before sending, so a reply or error from sendRequest can
        // hide it.
        sendRequest(tran_code, POST, ENCRYPT_MODE, OBJData);
    }

    public void requestData(String tran_code, boolean POST, boolean ENCRYPT_MODE, JSONObject OBJData, final boolean hasProgress, String message) {
        if (hasProgress)
            showLoading(message);

        sendRequest(tran_code, POST, ENCRYPT_MODE, OBJData);
    }

    public void syncCookieManager() {
        // Hands the site URL to NetworkRequest to sync its session with the WebView.
        requestManager.syncSessionWithWebView(AppConfig.SITE_URL);
    }

}
