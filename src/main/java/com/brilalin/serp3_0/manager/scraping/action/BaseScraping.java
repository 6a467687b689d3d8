/*
 * Holds the state and steps shared by the account and transaction scrapers. It prepares the SAS
 * configuration, registers itself for SAS callbacks, builds the common request header and the
 * certificate login, and sends logout. Subclasses set requestId and inputData before calling
 * startLogin, which sends operation 9990 and routes a failed start into the subclass's own
 * onSASRunCompleted. Later steps and logout (9993) are driven from that override. A loading dialog
 * is shown on the UI thread and reused across calls.
 */
package com.brilalin.serp3_0.manager.scraping.action;

import android.app.Activity;
import android.content.Context;

import com.quarira.transkey.CipherDataDecryptor;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.sas.SasConfig;
import com.brilalin.serp3_0.sas.scrap.ScrapRequest;
import com.brilalin.serp3_0.ui.adapter.CertInfo;
import com.brilalin.serp3_0.ui.comm.LoadingDialog;

import app.res2.log.DevLog;
import app.keypad.TranskeyIntentBuilder;

import kr.co.coocon.sasapi.SASManager;
import kr.co.coocon.sasapi.SASRunCompletedListener;
import kr.co.coocon.sasapi.SASRunStatusChangedListener;
import kr.co.coocon.sasapi.common.SASException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseScraping implements SASRunCompletedListener, SASRunStatusChangedListener {
    /** Answered as the login (9990) when it can't start or its answer can't be read. */
    protected static final String FAILED_LOGIN_ANSWER = "{\"Job\":\"로그인\",\"Output\":{\"ErrorCode\":\"\",\"ErrorMessage\":\"\"}}";
    /**
     * Null if initSasManager fails, and set to null by subclasses once logout releases it, so a
     * released scraper cannot run again.
     */
    protected SASManager sasManager;
    protected int requestId;
    protected ScrapRequest inputData;
    protected Context context;
    private LoadingDialog loadingDialog;
    protected boolean personal;

    protected BaseScraping(Context context, boolean isPersonal) {
        this.context = context;
        this.personal = isPersonal;
        SasConfig.initialize(context);
        this.initSasManager();
    }

    private void initSasManager() {
        try {
            // Registers this object for both completion and status callbacks. On SASException
            // nothing is registered and sasManager stays null.
            this.sasManager = SASManager.getInstance(true);
            this.sasManager.addSASRunCompletedListener(this);
            this.sasManager.addSASRunStatusChangedListener(this);
        } catch (SASException e) {
            e.printStackTrace();
        }

    }

    protected JSONObject createBaseRequest() throws JSONException {
        JSONObject request = new JSONObject();
        String scrapCode = this.inputData.getmScrpingCode();
        request.put("Module", scrapCode);
        // Personal mode always gets the personal class. Otherwise one specific scrap code maps to
        // its own class and every other code maps to the corporate class. For example, personal
        // false with that code gives the special class, while personal false with any other code
        // gives the corporate class.
        request.put("Class", this.personal ? "개인뱅킹" : (scrapCode.equals("standardchartered") ? "FirstBiz" : "기업뱅킹"));
        return request;
    }

    private String buildLoginRequest() throws JSONException {
        JSONObject request = this.createBaseRequest();
        request.put("Job", "로그인");
        JSONObject input = new JSONObject();
        input.put("로그인방식", "CERT");
        String id = this.inputData.getmUserID();
        String userPwd;
        // Without a user id, both id and password are sent empty and only the certificate
        // authenticates. With an id, the stored password cipher text is decrypted first.
        if (id != null) {
            input.put("사용자아이디", id);
            userPwd = this.getTranScrapCipherData(this.inputData.getmUserPWD());
        } else {
            userPwd = "";
            input.put("사용자아이디", "");
        }

        input.put("사용자비밀번호", userPwd);
        CertInfo cert = this.inputData.getmCertificate();
        JSONObject certInfo = new JSONObject();
        // The certificate block carries the folder name, the expiry date as stored and the
        // decrypted certificate password.
        certInfo.put("이름", cert.getFolderName());
        certInfo.put("만료일자", cert.getExpDate());
        certInfo.put("비밀번호", this.getTranScrapCipherData(cert.getmTranCipherData()));
        input.put("인증서", certInfo);
        request.put("Input", input);
        DevLog.devLog("devuser", "Scraping Login ::   " + request.optString("Module"));
        return request.toString();
    }

    protected void showLoading(final String message) {
        try {
            // A context that is not an Activity makes this cast fail. The exception is printed and
            // no dialog appears.
            final Activity activity = (Activity)this.context;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The dialog is created lazily on the UI thread and kept, so repeated calls
                    // reuse one dialog. A null message starts it with its default text.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(activity);
                    }

                    if (message == null) {
                        loadingDialog.startLoading();
                    } else {
                        loadingDialog.startLoading(message);
                    }

                }
            });
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    protected void hideLoading() {
        // Does nothing if showLoading never created a dialog.
        if (this.loadingDialog != null) {
            this.loadingDialog.stopLoading();
        }

    }
    protected void startLogin() {
        try {
            AppConfig.resetAutoLogoutTime();
            // On success, the answer arrives later through onSASRunCompleted with operation 9990.
            this.sasManager.run(9990, this.buildLoginRequest());
            return;
        } catch (SASException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A login that could not start is answered as a failed login, so the listener still hears.
        this.onSASRunCompleted(9990, FAILED_LOGIN_ANSWER);
    }
    protected void sendLogoutRequest() {
        try {
            AppConfig.resetAutoLogoutTime();
            // Reuses the login's Module and Class header so the logout targets the same bank
            // session, and sends an empty Input object.
            JSONObject request = this.createBaseRequest();
            request.put("Job", "로그아웃");
            request.put("Input", new JSONObject());
            DevLog.devLog("devuser", "Scraping Logout ::   " + request.toString());
            this.sasManager.run(9993, request.toString());
        } catch (SASException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns keypad cipher text into the plain value placed in requests, using the SEED cipher
     * under the keypad's shared key. Each call builds a new decryptor.
     */
    public String getTranScrapCipherData(String cipherText) {
        CipherDataDecryptor ch = new CipherDataDecryptor("SEED");
        ch.setSecureKey(TranskeyIntentBuilder.TRANS_SECURE_KEY);
        return ch.getDecryptCipherDataOld(cipherText);
    }
}
