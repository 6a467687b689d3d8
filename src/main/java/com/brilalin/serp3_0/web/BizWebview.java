/*
 * Hosts the app's web pages in a WebView and links them to native code. init sets the user agent,
 * JavaScript, cookies and text zoom, registers a WebActionBridge under the name BrowserBridge, and
 * installs the inner ViewClient and ChromeClient. ViewClient shows the loading dialog when a page
 * starts and hides it when the page finishes, sends tel:, sms: and smsto: links to other apps, and
 * reports load errors to the WebViewListener. ChromeClient turns JavaScript alerts and confirms
 * into native dialogs, and native code answers the page through callJavascript, which loads a
 * javascript: URL. init must run before any page loads, because the listener, bridge and clients
 * are set only there.
 */
package com.brilalin.serp3_0.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.res2.log.DevLog;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.comm.LoadingDialog;
import com.brilalin.serp3_0.web.action.WebActionBridge;

import java.text.MessageFormat;

public class BizWebview extends WebView {

    /**
     * Callbacks to the hosting screen. ViewClient calls onReceivedErrorAction; DefaultAction calls
     * the title, bottom-menu and onWebAction callbacks from its page actions.
     */
    public interface WebViewListener {
        void onWebViewTitleChange(String title, String type);
        void onBottomMenuChange(String menu);
        void onReceivedErrorAction(String errMsg);
        void onWebAction(Object action);
    }

    /**
     * Stays null until init runs; ViewClient skips error reporting while it is null.
     */
    private WebViewListener listener;
    private WebActionBridge actionBridge;

    /**
     * Created once in the constructor and reused for every page load and for the page's own
     * progress requests.
     */
    private LoadingDialog progressDialog;
    private Activity viewActivity;

    public Activity getViewActivity() {
        return viewActivity;
    }

    public BizWebview(Context context, AttributeSet attSet) {
        super(context, attSet);
        // The cast throws ClassCastException unless the view is built with an Activity context.
        // The web actions later use this activity for dialogs, intents and permission checks.
        viewActivity = (Activity) context;
        progressDialog = new LoadingDialog(viewActivity);
    }

    public void init(WebViewListener webViewListener) {
        WebSettings webSettings  = getSettings();
        webSettings.setUserAgentString(AppConfig.mUserAgent);

        webSettings.setJavaScriptEnabled(true);
        // Fixed at 100 so the system font-size setting does not scale page text.
        webSettings.setTextZoom(100);
        // From Lollipop on, mixed-content compatibility mode lets an HTTPS page load some HTTP
        // resources, and third-party cookies must be switched on for each WebView. Older versions
        // start CookieSyncManager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(this, true);
        } else {
            CookieSyncManager.getInstance().startSync();
        }
        setScrollbarFadingEnabled(true);

        // 스크롤바가 표시되는 것을 방지
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        listener = webViewListener;

        // The bridge gets this view so its actions can reach the activity, the listener and
        // callJavascript. Pages reach it as the global BrowserBridge object.
        actionBridge = new WebActionBridge(this);
        addJavascriptInterface(actionBridge, "BrowserBridge");
        setWebViewClient(new ViewClient());
        setWebChromeClient(new ChromeClient());
    }

    /**
     * Runs the plain init first, because initServiceAction needs the bridge that init creates.
     */
    public void init(WebViewListener webViewListener, boolean isService) {
        init(webViewListener);
        if( isService ) {
            actionBridge.initServiceAction();
        }
    }

    public WebViewListener getOnWebViewListener() {
        return listener;
    }

    /**
     * Built-in zoom and zoom support follow bOn together. The wide viewport and overview mode are
     * turned on whatever bOn is, so the page is laid out at its viewport width and zoomed out to
     * fit.
     */
    public void setZoomInControl(boolean bOn) {
        getSettings().setBuiltInZoomControls(bOn);
        getSettings().setSupportZoom(bOn);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
    }

    private class ViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            DevLog.devLog("nryoo", "onPageStarted::: " + url);
            // Shows the dialog with empty text on every navigation, including redirects.
            showProgress(null);
            // A page start counts as activity only when login info exists, and then it pushes back
            // the automatic logout timer.
            if (SessionManager.getInstance().getLoginInfoRes() != null) {
                AppConfig.resetAutoLogoutTime();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Dismisses the dialog from onPageStarted, and also any dialog the page opened with
            // its own progress action.
            hideProgress();
            super.onPageFinished(view, url);
            DevLog.devLog("nryoo", "onPageFinished::: " + CookieManager.getInstance().getCookie(url));
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DevLog.eLog("nryoo", "onReceivedError::: [" + errorCode + "]" + description + "[" + failingUrl + "]");
            // Stops the current load. Any exception from stopLoading is ignored, so the error
            // still reaches the listener.
            try {
                view.stopLoading();
            } catch (Exception e) {
            }
            if (listener != null) {
                // The text sent on is the error code, a line break, and a fixed Korean notice
                // asking the user to check the network connection.
                StringBuilder sb = new StringBuilder();
                sb.append(errorCode);
                sb.append(" \n ");
                sb.append("WebView 통신 중 오류가 발생하였습니다.\n네트워크 연결을 확인 후 진행해 주세요.");
                listener.onReceivedErrorAction(sb.toString());
            }
        }

        /**
         * This string overload applies on versions before N. The request overload below applies
         * the same rules from N on.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DevLog.devLog("nryoo", "shouldOverrideUrlLoading::: " + url);

            Intent intent;
            // tel: opens the dialer with the number filled in instead of placing a call. sms: and
            // smsto: open a messaging app.
            if (url.startsWith("tel:")) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            }
            else if (url.startsWith("sms:") || url.startsWith("smsto:")) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            }
            else {
                // Any other URL stays in this view. With back history the view loads it itself and
                // returns true; on the first page it returns false, so WebView loads it as usual.
                if (view.canGoBack()) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
            // If no app handles the intent, the failure is only logged. True is still returned, so
            // WebView never tries to load the tel or sms URL itself.
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DevLog.eLog("nryoo", "No activity to handle::: " + url);
            }
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final String url = request.getUrl().toString();
            DevLog.devLog("nryoo", "Build.VERSION_CODES.N shouldOverrideUrlLoading::: " + url);

            Intent intent;
            if (url.startsWith("tel:")) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            }
            else if (url.startsWith("sms:") || url.startsWith("smsto:")) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            }
            else {
                if (view.canGoBack()) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DevLog.eLog("nryoo", "No activity to handle::: " + url);
            }
            return true;
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            String log_text = MessageFormat.format("[ {0}, line > {1}, level > {2} ]\n{3}"
                    ,message.sourceId(),message.lineNumber(), message.messageLevel().name(), message.message());
            DevLog.eLog("WEBVIEW CONSOLE LOG", log_text);
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning false while the activity is finishing leaves the alert to WebView's
            // default handling, instead of opening a dialog on a closing window.
            if (viewActivity.isFinishing())
                return false;

            DevLog.devLog("nryoo", "onJsAlert::: " + url);
            // The single button confirms the result, which lets the page's alert() return.
            // Returning true tells WebView the alert is handled here.
            DialogHelper.showAlert(viewActivity, message, viewActivity.getString(R.string.comm_dialog_btn_confirm)
                    , new DialogHelper.DialogButtonListener() {
                @Override
                public void onClickDlgButton(DialogHelper.DialogButton btnType) {
                    result.confirm();
                }
            }, false);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult  result) {
            if (viewActivity.isFinishing())
                return false;

            DevLog.devLog("nryoo", "onJsConfirm::: " + url);
            // Cancel is the left button and confirm the right, so the page's confirm() gets false
            // or true. Any other button type leaves the result unanswered.
            DialogHelper.showAlertOkCancel(viewActivity, message
                    , viewActivity.getString(R.string.comm_dialog_btn_cancel)
                    , viewActivity.getString(R.string.comm_dialog_btn_confirm)
                    , new DialogHelper.DialogButtonListener() {
                @Override
                public void onClickDlgButton(DialogHelper.DialogButton btnType) {
                    if (btnType == DialogHelper.DialogButton.LEFT_BTN)
                        result.cancel();
                    else if (btnType == DialogHelper.DialogButton.RIGHT_BTN)
                        result.confirm();
                }
            }, false);
            return true;
        }
    }

    public void loadURL(String url) {
        loadUrl(url);
    }

    public void postLoadURL(String url, byte[] params) {
        postUrl(url, params);
    }

    /**
     * Runs a global page function with no arguments; for example, fName "refresh" loads
     * javascript:refresh();. A null name is ignored, and the name is inserted without escaping.
     */
    public void callJavascript(String fName) {
        if (fName == null)
            return;

        DevLog.eLog("nryoo", "javascript:" + fName);

        loadUrl("javascript:" + fName + "();");
    }

    public void callJavascript(String fName, String params) {
        if (fName == null)
            return;

        DevLog.eLog("nryoo", "javascript:" + fName + "('" + params + "')");

        // 작은따옴표 문자열 안에 값이 그대로 전달되도록 이스케이프
        String arg = params == null ? null : params.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. For example, it's becomes it\'s and the page receives it's. A null
        // params becomes 'null', so the page gets the string null.
        loadUrl("javascript:" + fName + "('" + arg + "');");
    }

    @Override
    protected void onDetachedFromWindow() {
        if (progressDialog != null)
            progressDialog.stopLoading();
        super.onDetachedFromWindow();
    }

    /**
     * A null message becomes empty. The text is updated on every call, but show runs only when the
     * dialog is hidden, so a second call just changes the text.
     */
    public void showProgress(String msg) {
        if (progressDialog != null) {
            String str = msg != null ? msg : "";
            progressDialog.startLoading(str);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Does nothing when the dialog is already hidden, so the page's own hide request and
     * onPageFinished can both run.
     */
    public void hideProgress() {
        if (progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
