/*
 * Tries to log in without user input and hands the outcome back to the caller through setResult.
 * onCreate takes the user id, password and business number from one of four places: the stored
 * preferences after an auto-logout (only once the user confirms a dialog), the intent for a
 * business switch, the intent for a push launch, or the stored preferences by default.
 * requestLogin then sends SCMS_MOBL_R002 through TranManager, and the reply arrives in
 * onTranResponse. On a "0000" reply the session and push settings are saved and SCMS_MOBL_C001
 * registers the FCM token; the activity finishes with RESULT_OK only when that second transaction
 * returns. Every failed login finishes with RESULT_CANCELED, and it clears the stored auto-login
 * data unless changeBizMode is set.
 */
package com.brilalin.serp3_0.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.message.LoginRequest;
import com.brilalin.serp3_0.message.PushRegisterRequest;
import com.brilalin.serp3_0.data.db.SecureDbManager;
import com.brilalin.serp3_0.push.FcmTokenHelper;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.comm.UiUtils;
import com.brilalin.serp3_0.ui.bank2.SessionManager;

import app.res2.log.DevLog;
import app.res2.prefs.PrefStore;
import app.res2.prefs.PrefsManager;

import org.json.JSONArray;

/**
 * 저장된 정보 또는 전달받은 정보로 자동로그인을 요청하고 그 결과를 돌려준다.
 */
public class AutoLoginActivity extends BaseActivity implements TranCallback {

    /**
     * Sends both transactions. This activity is its callback, so every reply is routed to
     * onTranResponse or onTranError.
     */
    private TranManager trxRequester;
    private Intent intent;
    /**
     * Filled by one branch of onCreate and read by requestLogin. After a successful reply userId
     * is written back to preferences, and userPwd and bizNo are too when changeBizMode is set.
     */
    private String userId, userPwd, bizNo;
    //사업자 로그인으로 전환할때 사용.
    private boolean changeBizMode;

    /**
     * Set only in the PUSH_INFO branch of onCreate.
     */
    private boolean fromPush;

    @SuppressLint("MissingPermission")
    private void registerPushToken(Context context){
        FcmTokenHelper.getToken(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String token = (String)msg.obj;
                DevLog.devLog("nryoo", token);
                // An exception while building or sending the request is only logged, and no result
                // is set on this path.
                try{
                    PushRegisterRequest request = new PushRegisterRequest();
                    request.set_pushserver_kind("FCM");
                    request.set_push_id(token);
                    request.set_model_name(Build.MODEL);
                    request.set_os(Build.VERSION.RELEASE);
                    request.set_company_id("BRILALIN");
                    PrefsManager prefsManager = PrefsManager.getInstance(context);
                    // The device id sent to the server is the UUID kept in preferences under
                    // KEY_PREF_USER_UUID.
                    request.set_device_id(prefsManager.get("KEY_PREF_USER_UUID"));
                    request.set_remark("Android");
                    request.set_gubn("C");
                    trxRequester.requestData("SCMS_MOBL_C001", request.getSendMessage(), false);
                }catch(Exception e){
                    DevLog.e(e);
                }
            }
        });
    }

    /**
     * Removes the auto-login flag, password and business number but leaves APP_LOGIN_ID in place.
     */
    private void clearAutoLoginInfo() {
        PrefsManager.getInstance(this).remove("APP_IS_AUTO_LOGIN");
        PrefsManager.getInstance(this).remove("APP_LOGIN_PWD");
        PrefsManager.getInstance(this).remove("APP_BIZ_NO");
    }

    /**
     * Sends SCMS_MOBL_R002 with the current field values, and the reply is handled in
     * onTranResponse. The password is put into PrefStore right after the request is sent, before
     * the outcome is known.
     */
    private void requestLogin() {
        try {
            LoginRequest msg = new LoginRequest();
            msg.setUSER_ID(userId);
            msg.setPWD(userPwd);
            msg.setBIZ_NO(bizNo);
            trxRequester.requestData("SCMS_MOBL_R002", msg.getSendMessage(), false);

            // 패스워드를 PrefStore에 저장한다.
            PrefStore prefStore = PrefStore.getInstance();
            prefStore.put("USER_PWD", userPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 타이틀 제거
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must exist before requestLogin runs, because every branch below, and the confirm dialog,
        // ends up sending through it.
        trxRequester = new TranManager(this, this);
        intent = getIntent();
        //자동로그아웃 하여 있는 상태
        if (intent.hasExtra("IS_AUTO_LOGOUT")) {
            intent.removeExtra("IS_AUTO_LOGOUT");
            userId = PrefsManager.getInstance(this).get("APP_LOGIN_ID");
            userPwd = PrefsManager.getInstance(this).get("APP_LOGIN_PWD");
            bizNo = PrefsManager.getInstance(this).get("APP_BIZ_NO");
            // If any of the three stored values is missing, the activity cancels at once without
            // asking the user.
            if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(userPwd) || TextUtils.isEmpty(bizNo)){
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            // The login is sent only from the dialog callback. The return after the dialog keeps
            // onCreate from reaching the requestLogin call at its end.
            DialogHelper.showAlertOkCancel(AutoLoginActivity.this,"정상적으로 로그아웃 되었습니다.",getString(R.string.auto_logout)
                    , "다시 로그인하시겠습니까?", "취소", getString(R.string.confirm),
                    new DialogHelper.DialogButtonListener() {
                        @Override
                        public void onClickDlgButton(DialogHelper.DialogButton dialogButton) {
                            // 확인 클릭 시 다시 로그인
                            if (dialogButton == DialogHelper.DialogButton.RIGHT_BTN) {
                                requestLogin();
                                return;
                            }
                            // 취소 클릭
                            clearAutoLoginInfo();
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }, false);
            return;
        }
        //사업자 로그인으로 전환
        else if (intent.hasExtra("CHANGE_BIZ")) {
            // With this flag set, a successful login saves the password and business number, and a
            // failed login keeps the stored auto-login data.
            changeBizMode = true;
            userId = intent.getStringExtra("USER_ID");
            userPwd = intent.getStringExtra("USER_PWD");
            bizNo = intent.getStringExtra("USER_BIZ_NO");
        }
        //Push 로 진입
        else if(intent.hasExtra("PUSH_INFO")){
            // When the flag is false, onCreate returns here without sending a request and without
            // finishing.
            fromPush = intent.getBooleanExtra("PUSH_INFO", false);
            if(!fromPush) return;
            userId = intent.getStringExtra("USER_ID");
            userPwd = intent.getStringExtra("USER_PWD");
            bizNo = intent.getStringExtra("USER_BIZ_NO");
            // A push intent may carry no password. In that case the SAVE_USERS preference is
            // parsed as a JSON array and the first object whose USER_ID matches supplies PWD. For
            // example, [{"USER_ID":"a","PWD":"p"}] with userId "a" gives "p". A missing or
            // malformed value is caught and leaves the password empty.
            if(userPwd == null || TextUtils.isEmpty(userPwd)){
                try{
                    String loginInfo = PrefsManager.getInstance(this).get("SAVE_USERS");
                    JSONArray jsonArray = new JSONArray(loginInfo);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).getString("USER_ID").equals(userId)) {
                            userPwd = jsonArray.getJSONObject(i).getString("PWD");
                            break;
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            // All three values are required, and only the password has a fallback, so a push
            // without a business number is cancelled here.
            if(userId == null || TextUtils.isEmpty(userId)
                    || userPwd == null || TextUtils.isEmpty(userPwd)
                    || bizNo == null || TextUtils.isEmpty(bizNo)){
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        //자동로그인 상태
        else {
            // Default branch. The stored values are used as they are, with no emptiness check
            // before the request.
            userId = PrefsManager.getInstance(this).get("APP_LOGIN_ID");
            userPwd = PrefsManager.getInstance(this).get("APP_LOGIN_PWD");
            bizNo = PrefsManager.getInstance(this).get("APP_BIZ_NO");
        }
        // Reached from the business-switch branch, from a push that supplied complete values, and
        // from the default branch.
        requestLogin();
    }

    @Override
    public void onTranError(Context mContext, String trcode, Object responseMsg) {
        if (trcode.equals("SCMS_MOBL_R002")) {
            setResult(RESULT_CANCELED);
        } else if(trcode.equals("SCMS_MOBL_C001")){
            Toast.makeText(mContext,responseMsg.toString(),Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
        }else{
            return;
        }
        finish();
    }

    @Override
    public void onTranResponse(Context mContext, String trCode, Object responseMsg) {
        try {
            if(trCode.equals("SCMS_MOBL_R002")){
                // Runs on every login reply, before the response code is checked.
                trxRequester.syncCookieManager();

                BizInfoResponse bizInfoResponse = new BizInfoResponse(responseMsg);
                final String respCode =bizInfoResponse.getRESP_CD();

                // An empty response code goes straight to the cancel at the bottom, with no
                // message to the user.
                if(!respCode.isEmpty()){
                    final String respMsg = bizInfoResponse.getRESP_MSG();
                    if(respCode.equals("0000")) {
                        SessionManager.getInstance().initLoginInfo(bizInfoResponse);
                        // The id is always saved. The password and business number are saved only
                        // for a business switch; the other branches either read them from these
                        // same preferences or took them from a push intent.
                        PrefsManager.getInstance(this).put("APP_LOGIN_ID", userId);
                        if (changeBizMode) {
                            PrefsManager.getInstance(this).put("APP_LOGIN_PWD", userPwd);
                            PrefsManager.getInstance(this).put("APP_BIZ_NO", bizNo);
                        }

                        /** Push 설정 여부를 Preference에 저장한다. */
                        PrefStore prefStore = PrefStore.getInstance();
                        prefStore.put("PUSH_NOTI_YN", bizInfoResponse.getPUSH_NOTI_YN());
                        prefStore.put("PUSH_NOTI1_YN", bizInfoResponse.getPUSH_NOTI1_YN());
                        // NOTI_YN and NOTI1_YN are stored as received. The others fall back to
                        // defaults when the reply leaves them empty: NOTI2 "N" with a window from
                        // "0830" to "1830", NOTI3 "Y" with a base amount of "10000000", NOTI4 "N"
                        // and NOTI5 "Y".
                        prefStore.put("PUSH_NOTI2_YN", !TextUtils.isEmpty(bizInfoResponse.getPUSH_NOTI2_YN()) ? bizInfoResponse.getPUSH_NOTI2_YN() : "N");
                        prefStore.put("PUSH_NOTI2_STR_TM", !TextUtils.isEmpty(bizInfoResponse.getPUSH_NOTI2_STR_TM()) ? bizInfoResponse.getPUSH_NOTI2_STR_TM() : "0830");
                        prefStore.put("PUSH_NOTI2_END_TM", !TextUtils.isEmpty(bizInfoResponse.getPUSH_NOTI2_END_TM()) ? bizInfoResponse.getPUSH_NOTI2_END_TM() : "1830");
                        prefStore.put("PUSH_NOTI3_YN", !TextUtils.isEmpty(bizInfoResponse.getPUSH_NOTI3_YN()) ? bizInfoResponse.getPUSH_NOTI3_YN() : "Y");
                        prefStore.put("PUSH_NOTI3_BASE_AMT", !TextUtils.isEmpty(bizInfoResponse.getPUSH_NOTI3_BASE_AMT()) ? bizInfoResponse.getPUSH_NOTI3_BASE_AMT() : "10000000");
                        prefStore.put("PUSH_NOTI4_YN", !TextUtils.isEmpty(bizInfoResponse.getPUSH_NOTI4_YN()) ? bizInfoResponse.getPUSH_NOTI4_YN() : "N");
                        prefStore.put("PUSH_NOTI5_YN", !TextUtils.isEmpty(bizInfoResponse.getPUSH_NOTI5_YN()) ? bizInfoResponse.getPUSH_NOTI5_YN() : "Y");

                        // Runs on a background thread and is keyed by the session user id that
                        // initLoginInfo set just above. A failure is only printed and does not
                        // change the result.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // 보안DB를 미리 초기화한다.
                                    SecureDbManager.getInstance(AutoLoginActivity.this).initDatabase(SessionManager.getInstance().getUSER_ID());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                        // The activity is not finished here. It finishes when the SCMS_MOBL_C001
                        // reply or error arrives.
                        registerPushToken(mContext);
                        return;
                    }else if(respCode.equals("SMER0001")){
                        DialogHelper.showAlert(this, respMsg, this.getString(R.string.confirm), new DialogHelper.DialogButtonListener() {
                            @Override
                            public void onClickDlgButton(DialogHelper.DialogButton dialogButton) {
                                // 사업자 전환으로 진입한 경우가 아니라면 자동로그인 정보는 삭제한다.
                                if (!changeBizMode) {
                                    clearAutoLoginInfo();
                                }
                                // 자동로그인 실패로 종료한다.
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }, false);
                    //자동로그인 해제된 경우
                    }else if(respCode.equals("5510")){
                        UiUtils.showMessage(this, respMsg);
                        UiUtils.showMessage(this, "자동로그인 해제되었습니다.");
                        // 사업자 전환으로 진입한 경우가 아니라면 자동로그인 정보는 삭제한다.
                        if (!changeBizMode) {
                            clearAutoLoginInfo();
                        }
                        // 자동로그인 실패로 종료한다.
                        setResult(RESULT_CANCELED);
                        finish();
                    }else {
                        // Any other code is shown in the dialog title, for example "응답코드[1234]",
                        // with the server message as the body.
                        DialogHelper.showAlert(this, "응답코드[" + respCode + "]", respMsg, getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
                            @Override
                            public void onClickDlgButton(DialogHelper.DialogButton dialogButton) {
                                // 사업자 전환으로 진입한 경우가 아니라면 자동로그인 정보는 삭제한다.
                                if (!changeBizMode) {
                                    clearAutoLoginInfo();
                                }
                                // 자동로그인 실패로 종료한다.
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }, false);
                    }
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            } else if(trCode.equals("SCMS_MOBL_C001")){
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
