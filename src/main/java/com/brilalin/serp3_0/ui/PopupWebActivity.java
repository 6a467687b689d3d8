/*
 * Hosts a BizWebview popup and bridges its page to native screens. onCreate builds the address
 * from AppConfig.SITE_URL plus the path in WEBVIEW_LOAD_URL, then loads it by GET or, when
 * WEBVIEW_LOAD_URL_PARAM is present, by POST. The page drives native code through onWebAction,
 * which receives a JSON object naming an action; depending on the action it returns a callback to
 * the parent screen, opens the certificate list, updates badges in SessionManager, or deletes or
 * lists locally stored accounts. Results from child screens come back through onActivityResult and
 * are passed to the page as JavaScript calls. pendingCallback links the fn_acct_add action to the
 * 4103 result.
 */
package com.brilalin.serp3_0.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.database.cert.AcctDao;
import com.brilalin.serp3_0.cert.parcel.AccountInfo;
import com.brilalin.serp3_0.ui.certificate.ListRegisteredCertActivity;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.web.BizWebview;

import app.res2.log.DevLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupWebActivity extends BaseActivity  implements BizWebview.WebViewListener {

    private CommTitleBar titleBar;
    private BizWebview webView;
    /**
     * Set by the fn_acct_add action when the page supplies _call_back, and read when request 4103
     * returns.
     */
    private String pendingCallback = null;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Child popups, such as the notice popup opened from onClick, put their callback name
            // and parameter into the result intent through their own "back" action. The named
            // function runs here with an empty string when no parameter was sent.
            case 4100: {
                if (data == null) return;
                if(data != null){
                    if(data.hasExtra("WEBVIEW_CALL_BACK")) {
                        String callback = data.getStringExtra("WEBVIEW_CALL_BACK");
                        String param = "";
                        if(data.hasExtra("WEBVIEW_CALL_BACK_PARAM")) {
                            param = data.getStringExtra("WEBVIEW_CALL_BACK_PARAM");
                        }
                        webView.callJavascript(callback,param);
                    }
                }
                break;
            }
            // Calls the fixed page function fn_trnsExecfinish, and only when a parameter came
            // back.
            case 8196://fn_trnsExecfinish
                if (data == null) return;
                if (data.hasExtra("WEBVIEW_CALL_BACK_PARAM")) {
                    webView.callJavascript("fn_trnsExecfinish", data.getStringExtra("WEBVIEW_CALL_BACK_PARAM"));
                }

                break;
            // Result of the certificate list. With no pending callback, or when the result is not
            // RESULT_OK, the page is reloaded; otherwise the stored callback is invoked with no
            // argument.
            case 4103:
                if(pendingCallback == null){
                    webView.reload();
                    return;
                }
                if(resultCode == RESULT_OK){
                    webView.callJavascript(pendingCallback);
                }else{
                    webView.reload();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        webView.callJavascript("fn_page_back");
    }

    @Override
    public void onBottomMenuChange(String menuType) {
        // Reuses the launching intent so the caller receives the chosen menu type under
        // WEBVIEW_CALL_MENU_TYPE together with RESULT_OK.
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("WEBVIEW_CALL_MENU_TYPE", menuType);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.iv_title_right_menu:
                // The tag on the right title icon selects the page function: "X" calls schClose
                // and "S" calls schView. Any other tag does nothing.
                String tag = (String)view.getTag();
                if(tag == null) return;
                if (tag.equals("X")) {
                    webView.callJavascript("schClose");
                } else if (tag.equals("S")) {
                    webView.callJavascript("schView");
                }else if (tag.equals("M")) {
                    Toast.makeText(this, "메뉴버튼입니다.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_notice_menu:
                // Opens a nested popup with request code 4100, so a callback returned by its
                // "back" action runs in this page.
                Intent intent = new Intent(this, PopupWebActivity.class);
                intent.putExtra("WEBVIEW_LOAD_URL", "/smsg_0001_01.act");
                startActivityForResult(intent, 4100);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popupweb);

        titleBar = (CommTitleBar) findViewById(R.id.ll_title);
        titleBar.setOnClickListener(this);

        webView = (BizWebview) findViewById(R.id.popup_webView);

        // The web view must be initialised with this activity as its listener before any load, or
        // the page actions and title changes would not reach this class.
        webView.init(this,true); //Activity에 초기화하기

        //호출페이지주소
        Intent intent = getIntent();
        if (intent != null) {
            String loadURL = "";
            if (intent.hasExtra("WEBVIEW_LOAD_URL")) {

                String urlSrc = intent.getStringExtra("WEBVIEW_LOAD_URL");

                // With an empty path the user sees an alert, and the popup closes on dismiss; the
                // return skips loading.
                if(urlSrc.isEmpty()){
                    DialogHelper.showAlert(PopupWebActivity.this, "WEBVIEW_LOAD_URL 정보가 없습니다..", getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
                        @Override
                        public void onClickDlgButton(DialogHelper.DialogButton dialogButton) {
                            finish();
                        }
                    }, false);
                    return;
                }

                // The path is forced to start with "/" before it is appended to the site address.
                // For example, "smsg_0001_01.act" becomes AppConfig.SITE_URL +
                // "/smsg_0001_01.act".
                if(!urlSrc.startsWith("/")){
                    urlSrc = "/"+urlSrc;
                }

                loadURL = AppConfig.SITE_URL + urlSrc;
                DevLog.dLog("nryoo","PopupWebActivity loadURL ===============    "+loadURL);
            }
            //postURL로 호출 했을경우
            if (intent.hasExtra("WEBVIEW_LOAD_URL_PARAM")) {
                String param = intent.getStringExtra("WEBVIEW_LOAD_URL_PARAM");
                DevLog.dLog("nryoo","PopupWebActivity loadURL ===============    "+param);
                // The POST body is the parameter string encoded with the platform default charset,
                // which on Android is UTF-8.
                webView.postLoadURL(loadURL, param.getBytes());
            }
            //postURL로 호출 안 할경우
            else {
                webView.loadURL(loadURL);
            }
            //zoom-in 컨트롤이 사용가능한경우
            if (intent.hasExtra("WEBVIEW_ZOOMIN_YN")) {
                // Only the exact value "Y" turns zoom controls on.
                if(intent.getStringExtra("WEBVIEW_ZOOMIN_YN").equals("Y")){
                    webView.setZoomInControl(true);
                }
            }
        }
    }

    @Override
    public void onWebAction(Object item) {

        JSONObject json = (JSONObject) item;
        try {
            String actionCode = json.getString("_action_code");
            JSONObject actionData = null;
            if (json.has("_action_data")) {
                actionData = json.getJSONObject("_action_data");
            }

            //뒤로가기 요청인 경우
            if (actionCode.equals("back")) {

                // The callback and parameter are written onto this activity's own launch intent,
                // which goes back to the parent as the result data with RESULT_CANCELED. The
                // parent reads them in its 4100 handler.
                Intent intent = getIntent();
                //콜백값이 있는경우
                if(actionData != null){
                    JSONObject obj = json.getJSONObject("_action_data");
                    //콜백함수가 존재하는 경우
                    if(obj.has("_callback")) {
                        String callback = obj.getString("_callback");
                        intent.putExtra("WEBVIEW_CALL_BACK", callback);
                        if(obj.has("_param")){
                            String param = obj.getString("_param");
                            intent.putExtra("WEBVIEW_CALL_BACK_PARAM", param);
                        }
                    }
                    // 콜백없이 파라미터만 넘어온경우.

                    else if(obj.has("_param")){
                        String param = obj.getString("_param");
                        intent.putExtra("WEBVIEW_CALL_BACK_PARAM", param);
                    }
                }
                setResult(RESULT_CANCELED,intent);
                finish();
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            // 공인인증서 목록 조회 화면으로 이동
            if (actionCode.equals("fn_acct_add")) {
                // The callback is saved before launching, so the 4103 result can call it.
                // _ib_type, when present, is passed to the certificate list as ORG_TYPE_CODE.
                if(actionData != null && actionData.has("_call_back")) {
                    pendingCallback = actionData.getString("_call_back");
                }
                Intent intent = new Intent(this, ListRegisteredCertActivity.class);
                if(actionData != null && actionData.has("_ib_type")) {
                    intent.putExtra("ORG_TYPE_CODE", actionData.getString("_ib_type"));
                }
                startActivityForResult(intent, 4103);
                return;
            }

            if(actionCode.equals("fn_badge_add")){
                // _menu "emp" sets the bottom badge and "msg" sets the title badge to _cnt. Other
                // values are ignored.
                String gbn = actionData.getString("_menu");
                int badgeCount = actionData.getInt("_cnt");
                if(gbn.equals("emp")) {
                    SessionManager.getInstance().setBottomBadge(badgeCount);
                }else if(gbn.equals("msg")) {
                    SessionManager.getInstance().setTitleBadge(badgeCount);
                }
                return;
            }

            // Clears the same badge chosen by _menu by setting it to zero.
            if(actionCode.equals("fn_badge_del")){
                String gbn = actionData.getString("_menu");
                if(gbn.equals("emp")) {
                    SessionManager.getInstance().setBottomBadge(0);
                }else if(gbn.equals("msg")) {
                    SessionManager.getInstance().setTitleBadge(0);
                }
                return;
            }

            if(actionCode.equals("fn_acct_del")){
                // Deletes the local account matching _bank_cd and _acct_no. The page callback runs
                // only when the delete reports success.
                String acctNo = actionData.getString("_acct_no");
                String bankCd = actionData.getString("_bank_cd");
                AcctDao acctDao = new AcctDao(this);
                boolean success = acctDao.deleteAcct(bankCd, acctNo);
                if(success){
                    if(actionData.has("_call_back")) {
                        String callBack = actionData.getString("_call_back");
                        webView.callJavascript(callBack);
                    }
                }
                return;
            }

            // 보안장치계좌 목록 조회
            if(actionCode.equals("fn_local_acct_sel")){
                AcctDao acctDao = new AcctDao(this);
                // Returns the locally stored accounts as
                // {"ACCT_LIST":[{"BANK_CD":...,"ACCT_NO":...}]}. A null list from the DAO yields
                // an empty ACCT_LIST, and the result reaches the page only if it supplied
                // _call_back.
                ArrayList<AccountInfo> list = acctDao.selectUserAcctList();


                JSONObject resultObj = new JSONObject();
                JSONArray resultArray = new JSONArray();
                if(list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        AccountInfo temp = list.get(i);
                        JSONObject obj = new JSONObject();
                        obj.put("BANK_CD", temp.getBANK_CD());
                        obj.put("ACCT_NO", temp.getACCT_NO());
                        resultArray.put(obj);
                    }
                }

                resultObj.put("ACCT_LIST", resultArray);
                if(actionData.has("_call_back")) {
                    String callback = actionData.getString("_call_back");
                    DevLog.devLog("dddd",resultObj.toString());
                    webView.callJavascript(callback, resultObj.toString());
                }
                return;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedErrorAction(String message) {
        // A load error is shown to the user, and the popup closes once the dialog is dismissed.
        DialogHelper.showAlert(PopupWebActivity.this, message, getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
            @Override
            public void onClickDlgButton(DialogHelper.DialogButton dialogButton) {
                finish();
            }
        }, false);
    }


    @Override
    public void onWebViewTitleChange(String title, String menuType) {
        // Forwards the page's title and menu type to the title bar, which updates the header.
        titleBar.changeWebViewTitle(title,menuType);
    }
}
