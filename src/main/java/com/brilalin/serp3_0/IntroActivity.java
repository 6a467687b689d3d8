/*
 * Runs the launch gates in a fixed order, each calling the next only when it passes: configuration
 * response, notice, minimum version, rooting check, app integrity check, then routing. Gates that
 * wait for the user or another screen resume from dialog listeners or from onActivityResult, keyed
 * by BackgroundRootingCheck.REQUEST_CODE and REQ_CD_AUTO_LOGIN. An exception anywhere in the chain
 * is logged and the activity finishes. Config values are written to PrefStore before any dialog,
 * so the update dialog reads the store link back from there.
 */
package com.brilalin.serp3_0;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.ConfigResponse;
import com.brilalin.serp3_0.ui.AutoLoginActivity;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.LoginActivity;
import com.brilalin.serp3_0.ui.MainActivity;
import com.brilalin.serp3_0.ui.comm.DialogHelper;

import java.util.UUID;

import app.res2.log.DevLog;
import app.res2.prefs.PrefStore;
import app.res2.prefs.PrefsManager;
import app.auth.AppIronAuthTask;
import com.WellaVik.mVaccine.b2b2c.activity.BackgroundRootingCheck;
import com.WellaVik.mVaccine.rooting.util.BannerCache;
import com.solrelia.smartmedic.core.Config;
import app.res2.util.AppUtils;

/**
 * 인트로(런처) 화면.
 * 설정("MG")을 받아 저장하고, 공지와 강제 업데이트를 안내한 뒤 자동로그인 / 로그인 화면으로 보낸다.
 * 자동로그인 결과가 RESULT_OK 이면 메인, 그 외에는 로그인 화면으로 이동한다.
 */
public class IntroActivity extends BaseActivity implements TranCallback {

    /**
     * Kept apart from BackgroundRootingCheck.REQUEST_CODE so onActivityResult can tell the two
     * results apart.
     */
    private static final int REQ_CD_AUTO_LOGIN = 8197;

    private TranManager tranManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // 기기 식별값은 최초 한 번만 만든다.
        PrefsManager prefsManager = PrefsManager.getInstance(this);
        // An empty stored value means no id yet; once written, the same UUID is kept on every
        // later launch.
        if (prefsManager.get("KEY_PREF_USER_UUID").isEmpty()) {
            prefsManager.put("KEY_PREF_USER_UUID", UUID.randomUUID().toString());
        }

        tranManager = new TranManager(this, this);
        tranManager.requestData("MG", AppConfig.SITE_MG_URL, false);
    }

    @Override
    public void onTranResponse(Context context, String trCode, Object responseMsg) {
        // Only the MG reply moves startup forward; any other code is ignored.
        if (!trCode.equals("MG")) {
            return;
        }
        try {
            // If parsing or any getter throws, the catch logs it and closes the intro, so startup
            // never goes further on a bad config.
            ConfigResponse config = new ConfigResponse(responseMsg);

            PrefStore prefStore = PrefStore.getInstance();
            prefStore.put("APP_VERSION", config.getC_PROGRAM_VER());
            prefStore.put("APPSTORE_URL", config.getC_APPSTORE_URL());
            prefStore.put("SESSION_TIME_OUT", config.getC_SESSION_TIME());
            AppConfig.resetAutoLogoutTime();
            prefStore.put("BIZ_BANK_LIST", config.getBIZ_BANK_LIST());
            prefStore.put("PRV_BANK_LIST", config.getPRV_BANK_LIST());

            showNotice(config);
        } catch (Exception e) {
            DevLog.e(e);
            finish();
        }
    }

    @Override
    public void onTranError(Context context, String trCode, Object responseMsg) {
        // 설정을 받지 못하면 시작할 수 없다. (오류 안내는 TranManager 가 띄운다)
        finish();
    }

    /**
     * 서비스 공지(c_act_yn / c_act). c_act_close 이면 확인 후 앱을 닫는다.
     */
    private void showNotice(final ConfigResponse config) throws Exception {
        if (!config.getC_ACT_YN()) {
            checkUpdate(config);
            return;
        }
        final boolean closeApp = config.getC_ACT_CLOSE();
        // The listener cannot throw, so exceptions from checkUpdate are caught inside it and end
        // in finish, as in onTranResponse.
        DialogHelper.showAlert(this, getString(R.string.intro_notice_title), config.getC_ACT(),
                getString(R.string.confirm), new DialogHelper.DialogButtonListener() {
                    @Override
                    public void onClickDlgButton(DialogHelper.DialogButton button) {
                        if (closeApp) {
                            finish();
                            return;
                        }
                        try {
                            checkUpdate(config);
                        } catch (Exception e) {
                            DevLog.e(e);
                            finish();
                        }
                    }
                }, false);
    }

    /**
     * 강제 업데이트(c_minimum_ver / c_update_act): 설치된 버전이 최소 버전보다 낮으면 스토어로 보내고 닫는다.
     */
    private void checkUpdate(ConfigResponse config) throws Exception {
        // A version name that cannot be read comes back as "", which compareVersion treats as 0,
        // so any minimum above 0 forces the update.
        String currentVer = AppUtils.getCurrentAppVer(this, getPackageName());
        // Equal versions pass: "3.0" against a minimum of "3.0.0" gives 0.
        if (compareVersion(currentVer, config.getC_MIN_VER()) >= 0) {
            checkDevice();
            return;
        }
        DialogHelper.showAlert(this, getString(R.string.intro_update_title), config.getC_UPDATE_ACT(),
                getString(R.string.intro_update_btn), new DialogHelper.DialogButtonListener() {
                    @Override
                    public void onClickDlgButton(DialogHelper.DialogButton button) {
                        try {
                            // If no app can open the link, the error is logged and the intro still
                            // closes, so an outdated build never reaches login.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PrefStore.getInstance().get("APPSTORE_URL"))));
                        } catch (ActivityNotFoundException e) {
                            DevLog.e(e);
                        }
                        finish();
                    }
                }, false);
    }

    /**
     * 점(.)으로 나눈 숫자를 앞에서부터 비교한다. 빈 값이나 숫자가 아닌 자리는 0 으로 본다.
     * 예) "3.1.0" 과 "3.0.9" 이면 양수, "3.0" 과 "3.0.0" 이면 0.
     */
    static int compareVersion(String ver1, String ver2) {
        // The dot is escaped because split takes a regex; trailing empty parts are dropped, so
        // "3.0." reads as "3.0".
        String[] a = ver1.split("\\.");
        String[] b = ver2.split("\\.");
        // Runs to the longer length, with missing parts read as 0; "3.10" against "3.9" gives 10 -
        // 9 = 1, a numeric rather than text order.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = versionPart(a, i) - versionPart(b, i);
            if (diff != 0) {
                // Returns the raw difference, not -1 or 1; callers only use its sign.
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        try {
            // Spaces around a part are trimmed, but a part like "1a" is not a number and counts as
            // 0.
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 설정을 받은 뒤, 화면 이동 전에 하는 기기 검사 자리 (AppConfig.ISAPPIRON / ISVACCINE).
     * 검사가 통과하면 route() 로 진행한다.
     */
    private void checkDevice() {
        // 루팅 검사: 엔진이 찾은 것이 있으면(빈 값이 아니면) 루팅 알림 화면을 띄우고, 그 결과로 진행한다.
        if (AppConfig.ISVACCINE && !BannerCache.checkRooting(this, true).isEmpty()) {
            // The rooting screen's result resumes startup in onActivityResult, either closing the
            // intro or moving on to checkAppIron.
            startActivityForResult(new Intent(this, BackgroundRootingCheck.class), BackgroundRootingCheck.REQUEST_CODE);
            return;
        }
        checkAppIron();
    }

    private void checkAppIron() {
        if (!AppConfig.ISAPPIRON) {
            route();
            return;
        }
        // 앱 위변조 검사: 통과하면 화면 이동, 실패하면 사유를 보여주고 닫는다.
        new AppIronAuthTask(this, AppConfig.APP_ID, new AppIronAuthTask.AuthCallback() {
            @Override
            public void onAuthSuccess(String sessionId, String jwtToken) {
                route();
            }

            @Override
            public void onAuthFail(String errCode, String errMsg) {
                // On failure nothing is routed; the reason is shown through showAlertAfterFinish.
                DialogHelper.showAlertAfterFinish(IntroActivity.this, errMsg);
            }
        }).execute();
    }

    /**
     * 사업장 전환(CHANGE_BIZ)이나 푸시(PUSH_INFO) 진입, 저장된 자동로그인은 자동로그인 화면으로,
     * 그 외에는 로그인 화면으로 이동한다. 받은 extra 는 그대로 넘긴다.
     */
    private void route() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // CHANGE_BIZ counts by presence alone, PUSH_INFO only when true, and the saved flag only
        // when it is the exact string "true".
        boolean autoLogin = intent.hasExtra("CHANGE_BIZ")
                || intent.getBooleanExtra("PUSH_INFO", false)
                || PrefsManager.getInstance(this).get("APP_IS_AUTO_LOGIN").equals("true");

        if (autoLogin) {
            Intent aIntent = new Intent(this, AutoLoginActivity.class);
            if (extras != null) {
                aIntent.putExtras(extras);
            }
            // Started for a result and not finished here, so the intro stays under the auto-login
            // screen and picks up its outcome.
            startActivityForResult(aIntent, REQ_CD_AUTO_LOGIN);
            return;
        }
        goToLogin();
    }

    private void goToLogin() {
        Intent lIntent = new Intent(this, LoginActivity.class);
        if (getIntent().getExtras() != null) {
            lIntent.putExtras(getIntent().getExtras());
        }
        startActivity(lIntent);
        // The intro closes after opening login, so Back from login does not return to it.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The rooting screen's result is handled before the auto-login check; any result code
        // other than Config.ROOTING_EXIT_APP continues startup.
        if (requestCode == BackgroundRootingCheck.REQUEST_CODE) {
            // 앱 종료(Config.ROOTING_EXIT_APP)면 닫고, 그 외에는 앱 위변조 검사로 진행한다.
            if (resultCode == Config.ROOTING_EXIT_APP) {
                finish();
            } else {
                checkAppIron();
            }
            return;
        }
        if (requestCode != REQ_CD_AUTO_LOGIN) {
            return;
        }
        if (resultCode == RESULT_OK) {
            Intent mIntent = new Intent(this, MainActivity.class);
            if (getIntent().getExtras() != null) {
                mIntent.putExtras(getIntent().getExtras());
            }
            // 이전 화면(이전 세션의 메인 등)은 모두 정리한다.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mIntent);
            finish();
        } else {
            // Any result other than RESULT_OK, including a cancelled auto-login, falls back to the
            // login screen.
            goToLogin();
        }
    }
}
