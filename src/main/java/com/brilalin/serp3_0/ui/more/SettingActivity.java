/*
 * Settings screen with push notification, AI FDS notification and advanced payment checkboxes,
 * plus links to the app version, evidence settings and FDS settings screens. onCreate binds the
 * views, registers this activity as click listener and restores the checkbox states from stored
 * preferences. Toggling either notification box saves "Y" or "N" to PrefStore and then sends all
 * stored push flags to the server in one SCMS_MOBL_C003 request through TranManager. Checking one
 * while system notifications are off instead shows a dialog that can open the system notification
 * settings, and leaves the box unchecked. The advanced payment box is stored locally through
 * PrefsManager only.
 */
package com.brilalin.serp3_0.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.PushSettingsRequest;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.bank2.SessionManager;

import app.res2.util.AppUtils;
import app.res2.prefs.PrefsManager;
import app.res2.prefs.PrefStore;

/**
 * 설정
 */
public class SettingActivity extends BaseActivity implements TranCallback {

    /**
     * Created in onCreate with this activity as callback; requestPushSettings depends on it.
     */
    private TranManager tranManager;

    private CheckBox	        alimCheckBox;					//푸시알림 체크박스
    private CheckBox	        aiAlimCheckBox;					//AI FDS 알림 체크박스
    private CheckBox	        advancedPayCheckBox;			//고급결제 체크박스

    private TextView versionText;

    /**
     * Empty, so a failed request leaves the checkbox and stored flag as already changed locally.
     */
    @Override
    public void onTranError(Context context, final String trcode, Object e) {
    }

    /**
     * Empty, so a successful response changes nothing on screen.
     */
    @Override
    public void onTranResponse(Context context, final String trcode, Object objResData) {
    }

    // 푸시 알림 설정 상태값 변경
    private void requestPushSettings(String trCode) {
        // Any exception while building or sending the request is caught and printed, and the local
        // change stays.
        try{
            // Only "SCMS_MOBL_C003" is handled; any other code sends nothing.
            switch (trCode) {
                case "SCMS_MOBL_C003": // 푸시알림 설정 상태값 변경
                    PrefStore pref = PrefStore.getInstance();

                    // The request carries every push flag, not just the toggled one, each read
                    // from PrefStore; a missing or empty value falls back to "N" or to the fixed
                    // default shown.
                    PushSettingsRequest body = new PushSettingsRequest();
                    body.setUSER_ID(SessionManager.getInstance().getUSER_ID());

                    body.setPUSH_NOTI_YN(TextUtils.isEmpty(pref.get("PUSH_NOTI_YN")) ? "N" : pref.get("PUSH_NOTI_YN"));
                    body.setPUSH_NOTI1_YN(TextUtils.isEmpty(pref.get("PUSH_NOTI1_YN")) ? "N" : pref.get("PUSH_NOTI1_YN"));
                    body.setPUSH_NOTI2_YN(TextUtils.isEmpty(pref.get("PUSH_NOTI2_YN")) ? "N" : pref.get("PUSH_NOTI2_YN"));
                    body.setPUSH_NOTI2_STR_TM(TextUtils.isEmpty(pref.get("PUSH_NOTI2_STR_TM")) ? "0830" : pref.get("PUSH_NOTI2_STR_TM"));
                    body.setPUSH_NOTI2_END_TM(TextUtils.isEmpty(pref.get("PUSH_NOTI2_END_TM")) ? "1830" : pref.get("PUSH_NOTI2_END_TM"));
                    body.setPUSH_NOTI3_YN(TextUtils.isEmpty(pref.get("PUSH_NOTI3_YN")) ? "N" : pref.get("PUSH_NOTI3_YN"));
                    body.setPUSH_NOTI3_BASE_AMT(TextUtils.isEmpty(pref.get("PUSH_NOTI3_BASE_AMT")) ? "10000000" : pref.get("PUSH_NOTI3_BASE_AMT"));
                    body.setPUSH_NOTI4_YN(TextUtils.isEmpty(pref.get("PUSH_NOTI4_YN")) ? "N" : pref.get("PUSH_NOTI4_YN"));
                    body.setPUSH_NOTI5_YN(TextUtils.isEmpty(pref.get("PUSH_NOTI5_YN")) ? "N" : pref.get("PUSH_NOTI5_YN"));

                    tranManager.requestData(trCode, body.getSendMessage(), true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClickListeners() {
        // No branch in onClick matches the toolbar, so its click is handled only by super.onClick.
        findViewById(R.id.toolbar).setOnClickListener(this);
        findViewById(R.id.rl_evidence_settings).setOnClickListener(this);					// 증빙설정
        findViewById(R.id.rl_fds_settings).setOnClickListener(this);					// FDS 설정

        this.alimCheckBox.setOnClickListener(this);
        this.aiAlimCheckBox.setOnClickListener(this);
        this.advancedPayCheckBox.setOnClickListener(this);
    }

    private void bindViews() {
        this.alimCheckBox       = findViewById(R.id.chk_alim);				// 푸시알림 체크박스
        this.aiAlimCheckBox = findViewById(R.id.chk_ai_alim);			// 에이아이 FDS 체크박스
        this.advancedPayCheckBox = findViewById(R.id.chk_advanced_payment);		// 고급결재 체크박스

        this.versionText = findViewById(R.id.tv_version);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view.getId() == R.id.rl_version) {
            intent = new Intent(this, AppVersionActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.chk_alim) {
            // Only checking is blocked when system notifications are off; unchecking always goes
            // through.
            if(alimCheckBox.isChecked() && !NotificationManagerCompat.from(getBaseContext()).areNotificationsEnabled()){
                DialogHelper.showAlertOkCancel(this, getBaseContext().getString(R.string.push_setting_info1), getBaseContext().getString(R.string.push_setting_info2),
                        getBaseContext().getString(R.string.comm_dialog_btn_cancel), getBaseContext().getString(R.string.comm_dialog_btn_confirm),
                        new DialogHelper.DialogButtonListener() {
                            @Override
                            public void onClickDlgButton(DialogHelper.DialogButton dialogButton) {
                                if (dialogButton == DialogHelper.DialogButton.RIGHT_BTN) {
                                    Intent intent = new Intent();
                                    // Same action as Settings.ACTION_APP_NOTIFICATION_SETTINGS;
                                    // both the "app_package"/"app_uid" extras and the provider
                                    // extra are put so the settings screen can find this app on
                                    // older and newer Android versions.
                                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                    intent.putExtra("app_package", getPackageName());
                                    intent.putExtra("app_uid", getApplicationInfo().uid);
                                    intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                                    startActivity(intent);
                                }
                            }
                        }, true);
                // The box is unchecked right away, without waiting for the dialog answer, and the
                // return skips saving, the server request and super.onClick.
                alimCheckBox.setChecked(false);
                return;
            }else {
                // Saved before the request because requestPushSettings reads every flag back from
                // PrefStore.
                PrefStore.getInstance().put("PUSH_NOTI_YN", alimCheckBox.isChecked() ? "Y" : "N");
                // 푸시 알림 설정 상태값 변경
                requestPushSettings("SCMS_MOBL_C003");
            }
        } else if (view.getId() == R.id.chk_ai_alim) {
            // Same flow as the push box, but for the AI FDS box, stored under "PUSH_NOTI1_YN".
            if(aiAlimCheckBox.isChecked() && !NotificationManagerCompat.from(getBaseContext()).areNotificationsEnabled()){
                DialogHelper.showAlertOkCancel(this, getBaseContext().getString(R.string.push_setting_info1), getBaseContext().getString(R.string.push_setting_info2),
                        getBaseContext().getString(R.string.comm_dialog_btn_cancel), getBaseContext().getString(R.string.comm_dialog_btn_confirm),
                        new DialogHelper.DialogButtonListener() {
                            @Override
                            public void onClickDlgButton(DialogHelper.DialogButton dialogButton) {
                                if (dialogButton == DialogHelper.DialogButton.RIGHT_BTN) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                    intent.putExtra("app_package", getPackageName());
                                    intent.putExtra("app_uid", getApplicationInfo().uid);
                                    intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                                    startActivity(intent);
                                }
                            }
                        }, true);
                aiAlimCheckBox.setChecked(false);
                return;
            }else {
                PrefStore.getInstance().put("PUSH_NOTI1_YN", aiAlimCheckBox.isChecked() ? "Y" : "N");
                // 푸시 알림 설정 상태값 변경
                requestPushSettings("SCMS_MOBL_C003");
            }
        } else if (view.getId() == R.id.chk_advanced_payment) {
            boolean isCheck = advancedPayCheckBox.isChecked();
            advancedPayCheckBox.setChecked(isCheck);
            // Kept in PrefsManager, a different store than the push flags, and never sent to the
            // server.
            PrefsManager.getInstance(this).put("KEY_PREF_SETTING_ADVANCE_PAY", !isCheck ? "N" : "Y");
        }else if (view.getId() == R.id.rl_evidence_settings) {
            intent = new Intent(this, EvidenceSettingActivity.class);
            startActivity(intent);
        }else if (view.getId() == R.id.rl_fds_settings) {
            intent = new Intent(this, FdsSettingActivity.class);
            startActivity(intent);
        }
        // Every click, including those handled above, also reaches BaseActivity's onClick, except
        // the blocked checkbox case that returns early.
        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, or findViewById returns null.
        this.setContentView(R.layout.activity_setting);

        // Any exception during setup is printed and the screen stays with whatever was set before
        // it.
        try {
            // 서버 전송 클래스
            this.tranManager = new TranManager(this, this);

            // bindViews must come before setClickListeners, which registers listeners on the bound
            // checkboxes.
            this.bindViews();
            this.setClickListeners();

            // Any stored value other than exactly "Y", including none, shows unchecked; setChecked
            // does not fire the click listener, so restoring sends no request.
            this.alimCheckBox.setChecked("Y".equals(PrefStore.getInstance().get("PUSH_NOTI_YN")));
            this.aiAlimCheckBox.setChecked("Y".equals(PrefStore.getInstance().get("PUSH_NOTI1_YN")));

            this.advancedPayCheckBox.setChecked("Y".equals(PrefsManager.getInstance(this).get("KEY_PREF_SETTING_ADVANCE_PAY")));

            // 앱 버전
            findViewById(R.id.rl_version).setOnClickListener(this);
            // The version row registered just above opens AppVersionActivity from onClick.
            versionText.setText(AppUtils.getCurrentAppVer(this, getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
