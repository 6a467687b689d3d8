/*
 * Hosts the main screen: a web view that loads a server page for each of five bottom menus, plus a
 * title bar, a bottom bar, coach-mark overlays and popup menus. Pages talk back through
 * onWebAction, and the results of the activities they open come back through onActivityResult,
 * which usually ends in a JavaScript callback into the same web view. A Timer counts down the
 * shared AppConfig.AUTO_LOGOUT_TIME while a login exists; when it hits zero, the activity either
 * relaunches itself with IS_AUTO_LOGOUT or sets a flag that onResume acts on. onNewIntent turns
 * logout, exit and push extras into the matching teardown, which clears SessionManager and
 * TranManager before leaving for the login or intro screen.
 */
package com.brilalin.serp3_0.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.cert.CertException;
import app.cert.CertStore;
import app.cert.CertificateParser;

import app.res2.log.DevLog;
import app.res.json.comm.message.SendMessage;
import app.res2.prefs.PrefsManager;
import app.res2.util.AppUtils;
import app.res2.util.DateTimeUtil;

import com.brilalin.serp3_0.IntroActivity;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.AuthTokenResponse;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.message.EmptyRequest;
import com.brilalin.serp3_0.message.PingRequest;
import com.brilalin.serp3_0.database.cert.AcctDao;
import com.brilalin.serp3_0.cert.parcel.AccountInfo;
import com.brilalin.serp3_0.util.PermissionHelper;
import com.brilalin.serp3_0.ui.bank.ListBankActivity;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.certificate.CertManagementActivity;
import com.brilalin.serp3_0.ui.certificate.ListRegisteredCertActivity;
import com.brilalin.serp3_0.ui.coachmark.CoachMarkLayout;
import com.brilalin.serp3_0.ui.coachmark.CoachMarkView;
import com.brilalin.serp3_0.ui.comm.ActivityLifecycleTracker;
import com.brilalin.serp3_0.ui.comm.CommBottomBar;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.ui.comm.CustomToast;
import com.brilalin.serp3_0.ui.comm.MenuPopupWindow;
import com.brilalin.serp3_0.web.BizWebview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**************************************************************
 * <pre>
 * 설   명 : 메인화면
 * </pre>
 **************************************************************/
public class MainActivity extends BaseActivity implements BizWebview.WebViewListener, TranCallback {

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the returning
     * screens apart, and the company and certificate pickers share one branch.
     */
    private final static int REQ_CD_PICK_COMPANY           = 4101;
    private final static int REQ_CD_POPUPWEB               = 4100;
    private final static int REQ_CD_PICK_CERTIFICATE       = 4103;

    /**
     * Sends server requests and reports their results back to this activity through onTranResponse
     * and onTranError.
     */
    private TranManager      tranManager;
    private CoachMarkView    coachMarkView;
    private CoachMarkLayout  coachMarkInflater;
    private ImageView        coachCloseButton;
    private CommTitleBar     titleBar;
    private BizWebview       webView;
    private CommBottomBar    bottomBar;
    private Timer            logoutTimer;
    /**
     * Number (1 to 5) of the bottom menu whose page is loaded; the title-bar menu button uses it
     * to decide which popup to show.
     */
    private int              selectedMenu;
    /**
     * Extras of the latest launching intent, refreshed in onNewIntent and copied into the login or
     * intro intent on logout.
     */
    private Bundle           launch_extra;
    /**
     * Name of the JavaScript function to call after the bank or certificate picker returns
     * RESULT_OK; it stays set after use until a later page action replaces it.
     */
    private String           pendingCallback;
    /**
     * Set when auto logout fires while the app is in the background; onResume then sends the user
     * to the intro screen and clears it.
     */
    private boolean          isLogoutTimerDialog = false;


    /**
     * Receives a "BOTTOM_MENU_n" id from the web view and switches pages the same way a bottom-bar
     * tap does, minus the coach mark and badge refresh.
     */
    @Override public void onBottomMenuChange(final String menu_id){   this.selectBottomMenu(menu_id);   }
    @Override public void onWebViewTitleChange(final String title,final String type){  this.titleBar.changeWebViewTitle(title,type); }
    /**
     * Page load errors reported by the web view are ignored here.
     */
    @Override public void onReceivedErrorAction(final String data){}

    /**
     * Back is handed to the page's fn_page_back script; the page can answer with a "back" web
     * action, which leads to confirmExit.
     */
    @Override
    public void onBackPressed(){    this.webView.callJavascript("fn_page_back");    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(final Bundle instanceState){
        super.onCreate(instanceState);
        this.setContentView(R.layout.activity_main);

        // Below API 30, certificates may still sit in shared storage, so the storage permission is
        // requested until a copy has stored at least one certificate and set CERT_EXT_TO_INT to
        // "Y".
        if(Build.VERSION.SDK_INT < 30 && !PrefsManager.getInstance(this).get("CERT_EXT_TO_INT").equals("Y")){   this.requestStoragePermission();   }
        this.launch_extra = this.getIntent() != null ? this.getIntent().getExtras() : null;
        this.tranManager = new TranManager(this,this);
        this.coachMarkView = this.findViewById(R.id.coachmark_view);
        this.coachCloseButton = this.findViewById(R.id.btn_coach_close);
        this.coachCloseButton.setOnClickListener(new View.OnClickListener() {
            // Closing the coach mark ends the overlay and hides the close button again.
            @Override public void onClick(final View view) {    coachMarkView.finish();     coachCloseButton.setVisibility(View.GONE);  }
        });
        this.coachMarkInflater = new CoachMarkLayout(this);

        this.titleBar = this.findViewById(R.id.ll_title);
        // The title bar and the bottom bar both route their taps to this activity's onClick.
        this.titleBar.setOnClickListener(this);

        this.webView = this.findViewById(R.id.webView);
        // The second argument to init is passed as true here; the web view reports back through
        // the WebViewListener methods of this class.
        this.webView.init(this,true);

        // 초기 화면 로드
        this.selectedMenu = 1;
        // Starts on the first bottom menu, so selectedMenu is set to 1 to match the page loaded.
        this.webView.loadURL(AppConfig.SITE_URL + "/main_0001_01.act");

        // The two-page coach mark for menu 1 shows only until its preference key holds "Y".
        this.showCoachMark("SHOW_COACH_MARK_MENU_1", new View[] { this.coachMarkInflater.getView(R.layout.view_coachmark_1_1), this.coachMarkInflater.getView(R.layout.view_coachmark_1_2) });

        this.bottomBar = this.findViewById(R.id.ll_b_menu);
        this.bottomBar.setOnClickListener(this);
        // Must run after bottomBar is looked up, because it sets the bottom bar's new-icon
        // directly from the login response.
        applyLoginBadges();

        this.startAutoLogoutTimer();

        Intent intent = getIntent();
        DevLog.devLog("jdoe","Maint PUSH_INFO ::  "+intent.hasExtra("PUSH_INFO"));
        if(intent != null){
            if(intent.hasExtra("PUSH_INFO") && intent.getBooleanExtra("PUSH_INFO", false)){
                try {
                    BizInfoResponse info = SessionManager.getInstance().getLoginInfoRes();
                    // A push only opens the notice page when its USER_ID and USER_BIZ_NO match the
                    // logged-in account; a missing login or extra throws and is only printed.
                    if (intent.getStringExtra("USER_ID").equals(info.getUSER_ID()) &&
                            intent.getStringExtra("USER_BIZ_NO").equals(info.getBIZ_NO())){
                        // Clicking the notice icon routes through onClick, which opens the notice
                        // page in a popup web view.
                        this.findViewById(R.id.iv_notice_menu).performClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a three-entry popup for the title-bar menu button while menu 2 is selected.
     */
    private void showMainMenu(final View anchor){
        String title[] = new String[]{"계좌관리", "공동인증서 관리", "이체결과조회"};

        final String URL_1 = "/acct_0005_01.act";
        final String URL_3 = "/trns_0009_01.act";

        // Entry 1 opens a page through openPopupWeb, entry 2 opens certificate management with
        // list type 0, and entry 3 opens the transfer page in PopupWebActivity for a result, so
        // its callback returns through REQ_CD_POPUPWEB.
        final MenuPopupWindow menuWin = new MenuPopupWindow(this,3, title, null, false,new MenuPopupWindow.Menu3Listener() {
            @Override
            public void onMenu1Click(final PopupWindow win) {
                openPopupWeb(URL_1);
                win.dismiss();
            }
            @Override
            public void onMenu2Click(final PopupWindow win) {
                final Intent intent = new Intent(MainActivity.this, CertManagementActivity.class);
                intent.putExtra("CERT_LIST_TYPE", 0);
                startActivity(intent);
                win.dismiss();
            }

            @Override
            public void onMenu3Click(final PopupWindow win) {
                final Intent intent = new Intent(MainActivity.this, PopupWebActivity.class);
                intent.putExtra("WEBVIEW_LOAD_URL", URL_3);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, REQ_CD_POPUPWEB);
                win.dismiss();
            }
        },this.getResources().getDisplayMetrics().widthPixels/3);

        Rect frame = MenuPopupWindow.locateView(anchor);
        int x = this.getResources().getDisplayMetrics().widthPixels;
        // The left edge ends up at screenWidth minus popup width minus 30 dp, so the popup's right
        // side sits 30 dp from the screen's right edge; e.g. width 1080, popup 360, 30 dp = 90 px
        // gives x = 630.
        int v = frame.left - (x-(menuWin.getPopupWidth()+MenuPopupWindow.dpToPx(this,30)));
        menuWin.showAtLocation(anchor, Gravity.NO_GRAVITY, frame.left-v, frame.bottom);
    }

    /**
     * One-entry popup used while menu 4 is selected; its only entry asks the page to open its
     * report settings through fn_mrpt_use_sett.
     */
    private void showReportMenu(final View  anchor){
        final String title[] = new String[]{"보고서 설정"};

        final MenuPopupWindow menuWin = new MenuPopupWindow(this,1, title, null, false,
                    new MenuPopupWindow.Menu1Listener() {
                        @Override
                        public void onMenu1Click(PopupWindow win) {
                            webView.callJavascript("fn_mrpt_use_sett");
                            win.dismiss();
                        }
                    }, this.getResources().getDisplayMetrics().widthPixels / 3);

        Rect frame = MenuPopupWindow.locateView(anchor);
        int x = this.getResources().getDisplayMetrics().widthPixels;
        // Same placement as the main menu: the popup's right edge is held 30 dp in from the screen
        // edge and its top sits at the anchor's bottom.
        int v = frame.left - (x-(menuWin.getPopupWidth()+MenuPopupWindow.dpToPx(this,30)));
        menuWin.showAtLocation(anchor, Gravity.NO_GRAVITY, frame.left - v, frame.bottom);
    }

    /**
     * Starts the coach mark stored under key unless that preference already reads "Y", and returns
     * true only when it was started.
     */
    private boolean showCoachMark(final String key,final View[] layouts){
        boolean result = false;
        if(!PrefsManager.getInstance(this).get(key).equals("Y")){
            result = true;
            CoachMarkView.TutorialListener listener = new CoachMarkView.TutorialListener() {
                @Override public void onChangeTutorial(final int step,final boolean lastOne,final boolean finished) {
                    // The close button appears only on the last step, so the user pages through
                    // every step before the overlay can be closed.
                    coachCloseButton.setVisibility(lastOne ? View.VISIBLE : View.GONE);    }
                @Override
                public void onFinishTutorial() {}
            };
            this.coachMarkView.start(key,layouts,listener);
        }
        return result;
    }

    @Override
    public void onClick(final View view){
        // BaseActivity handles the click first, then the view id picks the action below.
        super.onClick(view);

        switch(view.getId()){
            case R.id.iv_notice_menu :
                this.openPopupWeb("/smsg_0001_01.act");
                break;
            case R.id.b_menu1:
                // Each bottom-menu case makes the web view visible, loads that menu's page, stores
                // the menu number and marks it in the bottom bar; selectBottomMenu repeats these
                // steps for string ids.
                this.webView.setVisibility(View.VISIBLE);
                this.webView.loadURL(AppConfig.SITE_URL + "/main_0001_01.act");
                this.selectedMenu = 1;
                this.bottomBar.setOnSelectMenu(this.selectedMenu);
                break;
            case R.id.b_menu2:
                // Menu 2 is the only bottom menu with its own coach mark.
                this.showCoachMark("SHOW_COACH_MARK_MENU_2",new View[] { this.coachMarkInflater.getView(R.layout.view_coachmark_2) });
                this.webView.setVisibility(View.VISIBLE);
                this.webView.loadURL(AppConfig.SITE_URL + "/main_0004_01.act");
                this.selectedMenu = 2;
                this.bottomBar.setOnSelectMenu(this.selectedMenu);
                break;
            case R.id.b_menu3:
                this.webView.setVisibility(View.VISIBLE);
                this.webView.loadURL(AppConfig.SITE_URL + "/trco_0001_01.act");
                this.selectedMenu = 3;
                this.bottomBar.setOnSelectMenu(this.selectedMenu);
                // Menu 3 also refreshes badge icons from the counts held in SessionManager.
                refreshBadges();
                break;
            case R.id.b_menu4:
                this.webView.setVisibility(View.VISIBLE);
                this.webView.loadURL(AppConfig.SITE_URL + "/mrpt_0000_01.act");
                this.selectedMenu = 4;
                this.bottomBar.setOnSelectMenu(this.selectedMenu);
                // 상태바 알림 제거.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Opening menu 4 clears every status-bar notification posted by the app.
                notificationManager.cancelAll();
                break;
            case R.id.b_menu5:
                this.webView.setVisibility(View.VISIBLE);
                this.webView.loadURL(AppConfig.SITE_URL + "/view_0001_01.act");
                this.selectedMenu = 5;
                this.bottomBar.setOnSelectMenu(this.selectedMenu);
                break;
            case R.id.iv_title_avatar :
                try{
                    SendMessage tranData = new EmptyRequest();
                    // The avatar tap sends an empty request under this code; the response is
                    // handled in onTranResponse.
                    tranManager.requestData("SCMS_MOBL_R009",tranData.getSendMessage(),true);
                }catch(Exception e){    e.printStackTrace();    }
                break;
            case R.id.iv_title_right_menu :
                // The right title button's tag picks the action: exact "X" closes search and exact
                // "S" opens it; any other tag containing "M" shows a menu that depends on
                // selectedMenu.
                final String tag = (String)view.getTag();
                if(null == tag ) return;
                if(tag.equals("X"))
                    this.webView.callJavascript("schClose");
                else if(tag.equals("S"))
                    this.webView.callJavascript("schView");
                else if(tag.contains("M")){
                    // Menu 2 gets the account popup, menu 4 the report popup, and every other menu
                    // opens the view page in a popup.
                    if(this.selectedMenu == 2) { showMainMenu(view); }
                    else if(this.selectedMenu == 4) showReportMenu(view);
                    else{
                        this.openPopupWeb("/view_0001_01.act");
                    }
                }
                break;
        }
    }

    @Override
    public void onTranResponse(final Context context, final String trGrpCd, final Object resTranData){
        try {
            switch (trGrpCd) {
                case "SCMS_MOBL_R009":
                    final AuthTokenResponse info = new AuthTokenResponse(resTranData);
                    if(!AppUtils.isApplicationInstall(this,"com.brilalin.avatar")){
                        this.openPopupWeb("/mcom_0002_01.act");
                    }else if("S002".equals(info.getRESP_CD())){
                        this.openPopupWeb("/mcom_0003_01.act");
                    }else if("0000".equals(info.getRESP_CD())){
                       final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse("avatar://login?user_info="+info.getUSER_INFO()));
                        // NEW_TASK lets the deep-link target start in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(intent);
                    }
                    break;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onTranError(final Context context, final String trGrpCd,final Object data){}

    @Override
    public void onWebAction(final Object actionData ) {
        // Every action except "back" reads actionParam; all of them but "fn_acct_add" need an
        // _action_data object.
        JSONObject action = (JSONObject) actionData;
        try {
            // The action code picks the branch; "back" needs no data, and when _action_data is
            // present it is parsed once for all branches.
            final String actionCode = action.getString("_action_code");
            JSONObject actionParam = null;
            if(action.has("_action_data")) {
                actionParam = action.getJSONObject("_action_data");
            }

            // For "emp" the _cnt value becomes the bottom badge count and for "msg" the title
            // badge count; any other _menu value changes no count, but the icons are still
            // refreshed.
            if(actionCode.equals("fn_badge_add")){
                if(actionParam.has("_menu")) {
                    final String what = actionParam.getString("_menu");
                    final int badge = actionParam.getInt("_cnt");
                    if(what.equals("emp"))
                        SessionManager.getInstance().setBottomBadge(badge);
                    else if(what.equals("msg")){
                        SessionManager.getInstance().setTitleBadge(badge);
                    }
                    this.refreshBadges();
                }
            } else if(actionCode.equals("fn_badge_del")){
                if(actionParam.has("_menu")) {
                    final String what = actionParam.getString("_menu");
                    if(what.equals("emp"))
                        SessionManager.getInstance().setBottomBadge(0);
                    else if(what.equals("msg")){
                        SessionManager.getInstance().setTitleBadge(0);
                    }
                    this.refreshBadges();
                }
            } else if(actionCode.equals("back")) {
                confirmExit();
            } else if(actionCode.equals("fn_acct_reg")) {
                // The callback is saved before the bank list opens, so onActivityResult can call
                // it once the picker returns RESULT_OK.
                if(actionParam.has("_call_back")) {
                    this.pendingCallback = actionParam.getString("_call_back");
                }
                final Intent intent = new Intent(this, ListBankActivity.class);
                if(actionParam.has("_ib_type")) {
                    // Passes the optional _ib_type along as ORG_TYPE_CODE so the picker can filter
                    // its list.
                    intent.putExtra("ORG_TYPE_CODE", actionParam.getString("_ib_type"));
                }
                this.startActivityForResult(intent, REQ_CD_PICK_COMPANY);
            } else if(actionCode.equals("fn_acct_add")) {
                // Here the data object is optional: with no _action_data, the certificate picker
                // opens with no callback or type, and its return then just reloads the page.
                if(actionParam != null && actionParam.has("_call_back")) {
                    this.pendingCallback = actionParam.getString("_call_back");
                }
                final Intent intent = new Intent(this, ListRegisteredCertActivity.class);
                if(actionParam != null && actionParam.has("_ib_type")) {
                    intent.putExtra("ORG_TYPE_CODE", actionParam.getString("_ib_type"));
                }
                this.startActivityForResult(intent, REQ_CD_PICK_CERTIFICATE);
            } else if(actionCode.equals("fn_acct_del")) {
                final String accNo = actionParam.getString("_acct_no");
                final String bankCode = actionParam.getString("_bank_cd");
                // Removes the stored account keyed by bank code and account number; the page's
                // callback runs only when deleteAcct returns true.
                boolean result = new AcctDao(this).deleteAcct(bankCode, accNo);
                if(result && actionParam.has("_call_back")) {
                    final String callBack = actionParam.getString("_call_back");
                    this.webView.callJavascript(callBack);
                }
            } else if(actionCode.equals("fn_local_acct_sel")) {
                // Builds {"ACCT_LIST":[{"BANK_CD":...,"ACCT_NO":...},...]} from the locally stored
                // accounts; a null list yields an empty array, and the JSON text is passed to the
                // page callback.
                final ArrayList<AccountInfo> accountList = new AcctDao(this).selectUserAcctList();
                final JSONObject json = new JSONObject();
                final JSONArray acctList = new JSONArray();
                if(accountList != null) {
                    final int acctCnt = accountList.size();

                    for(int i = 0; i < acctCnt; ++i) {
                        final AccountInfo eachAcct = accountList.get(i);
                        final JSONObject data = new JSONObject();
                        data.put("BANK_CD", eachAcct.getBANK_CD());
                        data.put("ACCT_NO", eachAcct.getACCT_NO());
                        acctList.put(data);
                    }
                }
                json.put("ACCT_LIST", acctList);
                if(actionParam.has("_call_back")) {
                    final String callBack = actionParam.getString("_call_back");
                    this.webView.callJavascript(callBack, json.toString());
                }
            }
        }catch( JSONException ex){  ex.printStackTrace();  }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 9005: {
                // 사용자권한 승인
                 if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                     copyCertsToInternal();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void copyCertsToInternal() {
        // The certificate copy runs in an AsyncTask; count, kept on the task, is read back in
        // onPostExecute.
        new AsyncTask<Void, Void, Void>() {
            int count = 0;
            @Override
            protected Void doInBackground(final Void... arg0) {
                ArrayList<CertificateParser> certList = new ArrayList<>();
                int loadingMode = 11;

                CertStore store = CertStore.getInstance(MainActivity.this);
                // With no CertStore instance, certList stays empty, so the save loop below does
                // nothing.
                if (store == null) {
                    Toast.makeText(MainActivity.this, "License Not Allowed: " + CertStore.getLibraryState(MainActivity.this), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        store.setCertLoadingMode(loadingMode);
                        certList = store.getArrCert();
                    } catch (CertException e) {
                        DevLog.e(e);
                    }
                }

                for (CertificateParser cert : certList) {
                    byte[] certData = cert.getCertData();
                    byte[] priKeyData = cert.getKeyData();
                    boolean result = false;
                    try {
                        // Each certificate and its key are saved again using the saving mode from
                        // AppConfig; only saves that return true are counted, and an IOException
                        // skips that one certificate.
                        store.setCertSavingMode(AppConfig.CERT_SAVE_MODE);
                        result = store.saveCert(certData, priKeyData);
                    } catch (IOException e) {
                        DevLog.e(e);
                    }
                    if (result) {
                        count++;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // The flag is written only when at least one certificate was saved, so a copy that
                // saves none runs again on the next start.
                if (count > 0) {
                    PrefsManager.getInstance(MainActivity.this).put("CERT_EXT_TO_INT", "Y");
                    // The count toast appears only in non-release builds.
                    if(!AppConfig.ISRELEASE){
                        Toast.makeText(MainActivity.this, count + " 개의 인증서를 복사하였습니다.", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        switch (requestCode) {
            case REQ_CD_POPUPWEB:
                // A returned callback name takes precedence: it runs with the returned parameter
                // or an empty string; otherwise a returned menu type switches the bottom menu.
                if(data != null && data.hasExtra("WEBVIEW_CALL_BACK")) {
                    final String callBack = data.getStringExtra("WEBVIEW_CALL_BACK");
                    String parameters = "";
                    if(data.hasExtra("WEBVIEW_CALL_BACK_PARAM")) {
                        parameters = data.getStringExtra("WEBVIEW_CALL_BACK_PARAM");
                    }
                    this.webView.callJavascript(callBack, parameters);
                } else if(data != null && data.hasExtra("WEBVIEW_CALL_MENU_TYPE")) {
                    final String menu_type = data.getStringExtra("WEBVIEW_CALL_MENU_TYPE");
                    this.selectBottomMenu(menu_type);
                }
                // Badges are refreshed on every popup return, since the popup page may have
                // changed the counts.
                refreshBadges();
                break;
            // Results under this code forward their parameter to the page's fn_trnsExecfinish;
            // without a parameter, nothing happens.
            case 8196://fn_trnsExecfinish
                if(data != null && data.hasExtra("WEBVIEW_CALL_BACK_PARAM")) {
                    this.webView.callJavascript("fn_trnsExecfinish", data.getStringExtra("WEBVIEW_CALL_BACK_PARAM"));
                }
                break;
            case REQ_CD_PICK_COMPANY:
            case REQ_CD_PICK_CERTIFICATE:
                // Without a saved callback, or when the picker did not return RESULT_OK, the page
                // is reloaded; the callback runs only for a successful pick.
                if(this.pendingCallback == null) {
                    this.webView.reload();
                } else if(resultCode == RESULT_OK) {
                    this.webView.callJavascript(this.pendingCallback);
                } else {
                    this.webView.reload();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Polls every 30 s, with a 1 s start delay, taking 30000 from the shared AUTO_LOGOUT_TIME on
     * each tick while a login exists; e.g. a value of 600000 reaches 0 on the 20th tick, about 571
     * s after start.
     */
    private void startAutoLogoutTimer(){

        try
        {
            TimerTask logoutTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Ticks with no login response in SessionManager leave the countdown
                        // untouched.
                        boolean isLoginYN = SessionManager.getInstance().getLoginInfoRes() != null ? true : false ;
                        DevLog.eLog("AutoLogout", "isLoginYN ::    " + isLoginYN);

                        if (isLoginYN)
                        {
                            AppConfig.AUTO_LOGOUT_TIME -= 30000;
                            DevLog.eLog("AutoLogout", "LAST_TRAN_TIME :::    " + AppConfig.AUTO_LOGOUT_TIME);

                            if (AppConfig.AUTO_LOGOUT_TIME <= 0)
                            {
                                // Timer tasks run on a background thread, so launching activities
                                // and showing the toast is posted to the UI thread.
                                MainActivity.this.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            // Resetting first lets the countdown start over, so
                                            // this branch doesn't fire again on the next tick.
                                            AppConfig.resetAutoLogoutTime();

                                            if (!isLogoutTimerDialog){
                                                // In the foreground, the activity relaunches itself
                                                // with IS_AUTO_LOGOUT, which onNewIntent turns into
                                                // logoutToLogin; in the background, a toast is shown
                                                // and isLogoutTimerDialog defers the logout to
                                                // onResume.
                                                if(!ActivityLifecycleTracker.getAppStatus().equals(ActivityLifecycleTracker.AppStatus.BACKGROUND)){
                                                    Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("IS_AUTO_LOGOUT", true);
                                                    startActivity(intent);
                                                }else{
                                                    String title = getString(R.string.auto_logout_push_title);
                                                    String msg = getString(R.string.auto_logout);
                                                    CustomToast toast = new CustomToast(MainActivity.this);
                                                    toast.showToast(title, msg, DateTimeUtil.Formatter.CurrDate("yyyy-MM-dd"), 1);
                                                    isLogoutTimerDialog = true;
                                                }

                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };

            // Any earlier timer is cancelled so only one countdown task subtracts from the shared
            // time.
            if (logoutTimer != null) {logoutTimer.cancel();}

            this.logoutTimer = new Timer();
            this.logoutTimer.scheduleAtFixedRate(logoutTask, 1000L, 30000L);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling and purging stops the task from running after the activity is gone.
        if (this.logoutTimer != null) {
            DevLog.devLog("asmith","MainActivity mLogoutTimer cancel()");
            this.logoutTimer.cancel();
            this.logoutTimer.purge();
            logoutTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // launch_extra is refreshed first so that logoutToLogin or logoutToIntro forward the
        // extras of this new intent.
        this.launch_extra = intent != null ? intent.getExtras() : null;
        // Checks run in a fixed order: logout keys first, then IS_FINISH_APP, then PUSH_INFO; the
        // first match wins.
        if(intent.hasExtra("IS_LOGOUT") || intent.hasExtra("IS_AUTO_LOGOUT")){
            logoutToLogin(intent.hasExtra("IS_LOGOUT") ? "IS_LOGOUT" : "IS_AUTO_LOGOUT");
        }else if(intent.hasExtra("IS_FINISH_APP")){
            // Exiting the app sends the logout request and clears the login before the process is
            // killed.
            sendLogoutRequest();
            SessionManager.getInstance().clearLoginInfo();
            finish();
            AppUtils.requestKillProcess(this);
        }else if(intent.hasExtra("PUSH_INFO") && intent.getBooleanExtra("PUSH_INFO", false)){
            try {
                BizInfoResponse info = SessionManager.getInstance().getLoginInfoRes();
                // A push for a different user or business number ends the current session and
                // returns to the intro screen; a match opens the notice page.
                if (!intent.getStringExtra("USER_ID").equals(info.getUSER_ID())||
                        !intent.getStringExtra("USER_BIZ_NO").equals(info.getBIZ_NO())){
                    logoutToIntro();
                }else{
                    this.findViewById(R.id.iv_notice_menu).performClick();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Teardown order: notify the server, clear the cached login, end the transaction session,
     * reset the countdown, then leave for the intro screen with the saved extras.
     */
    private void logoutToIntro() {
        sendLogoutRequest();
        SessionManager.getInstance().clearLoginInfo();
        TranManager.sessionKill();
        AppConfig.resetAutoLogoutTime();
        Intent intent = new Intent(this, IntroActivity.class);
        if(this.launch_extra != null) {
            intent.putExtras(this.launch_extra);
        }
        // CLEAR_TOP removes activities stacked above the intro screen, if it is in the back stack,
        // and this activity finishes itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void requestStoragePermission(){
        int result = PermissionHelper.requestPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                9005);

        // For these two return values the copy starts at once rather than waiting for
        // onRequestPermissionsResult.
        if (result == -1 ||
                result == -2) {
            copyCertsToInternal();
        }
    }

    private void sendLogoutRequest(){
        try{
            SendMessage tranData = new PingRequest();
            // The logout notice reuses the ping message under its own code; any failure building
            // or sending it is printed and ignored.
            tranManager.requestData("SCMS_MOBL_R003", tranData.getSendMessage(), false);
        }catch(Exception e){    e.printStackTrace();    }
    }

    /**
     * logoutKey ("IS_LOGOUT" or "IS_AUTO_LOGOUT") is put on the login intent as true; launch_extra
     * is copied after it, so for a shared key the launch extras win.
     */
    private void logoutToLogin(String logoutKey) {
        // Loading stops first so the page makes no more requests while the session is torn down.
        this.webView.stopLoading();

        sendLogoutRequest();
        SessionManager.getInstance().clearLoginInfo();
        TranManager.sessionKill();
        AppConfig.resetAutoLogoutTime();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(logoutKey, true);
        if(this.launch_extra != null) {
            intent.putExtras(this.launch_extra);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Maps "BOTTOM_MENU_1" to "BOTTOM_MENU_5" onto the same pages as the bottom-bar buttons; an
     * unknown id loads nothing and reselects the current menu.
     */
    private void selectBottomMenu(final String what){
        this.webView.setVisibility(View.VISIBLE);
        switch (what){
            case "BOTTOM_MENU_1":
                this.webView.loadURL(AppConfig.SITE_URL + "/main_0001_01.act");
                this.selectedMenu = 1;
                break;
            case "BOTTOM_MENU_2":
                this.webView.loadURL(AppConfig.SITE_URL + "/main_0004_01.act");
                this.selectedMenu = 2;
                break;
            case "BOTTOM_MENU_3":
                this.webView.loadURL(AppConfig.SITE_URL + "/trco_0001_01.act");
                this.selectedMenu = 3;
                break;
            case "BOTTOM_MENU_4":
                this.webView.loadURL(AppConfig.SITE_URL + "/mrpt_0000_01.act");
                this.selectedMenu = 4;
                // 상태바 알림 제거.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                break;
            case "BOTTOM_MENU_5":
                this.webView.loadURL(AppConfig.SITE_URL + "/view_0001_01.act");
                this.selectedMenu = 5;
                break;
            default:break;
        }
        bottomBar.setOnSelectMenu(this.selectedMenu);
    }

    /**
     * Shows the title badge and the new-icon on bottom item 1 only when the counts in
     * SessionManager are non-zero.
     */
    private void refreshBadges(){
        if(0 != SessionManager.getInstance().getTitleBadge() )
            this.titleBar.setTitleBadge(true);
        else
            this.titleBar.setTitleBadge(false);

        this.bottomBar.setVisibleNewIcon(1, 0 != SessionManager.getInstance().getBottomBadge() ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the icons from the login response's Y/N flags and stores its counts in SessionManager,
     * so later refreshBadges calls start from the login values; with no login response it does
     * nothing.
     */
    private void applyLoginBadges(){
        try {
            BizInfoResponse info = SessionManager.getInstance().getLoginInfoRes();
            if(null == info) return;

            if(info.getTRCO_BADGE_YN().equals("Y"))
                this.bottomBar.setVisibleNewIcon(1, View.VISIBLE);
            else
                this.bottomBar.setVisibleNewIcon(1, View.GONE);
            SessionManager.getInstance().setBottomBadge(info.getTRCO_BADGE_CNT());

            if(info.getSMSG_BADGE_YN().equals("Y"))
                this.findViewById(R.id.iv_notice_menu).findViewById(R.id.img_new).setVisibility(View.VISIBLE);
            else
                this.findViewById(R.id.iv_notice_menu).findViewById(R.id.img_new).setVisibility(View.GONE);
            SessionManager.getInstance().setTitleBadge(info.getSMSG_BADGE_CNT());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // A logout deferred while in the background is finished here: the intro screen opens, then
        // the flag and the countdown are reset.
        if(this.isLogoutTimerDialog) {
            Intent intent = new Intent(getBaseContext(), IntroActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.isLogoutTimerDialog = false;
            AppConfig.resetAutoLogoutTime();
        }

        super.onResume();
    }
}
