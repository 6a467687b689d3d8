/*
 * Lets the user type a certificate password on a secure keypad and returns the selected
 * certificate, now holding the encrypted password, to the caller. onCreate reads the certificate
 * from the SELECTED_CERT extra, sets up TransKeyCtrl and opens the keypad. done() checks the typed
 * length and stores the cipher data on the certificate. It then either returns the certificate at
 * once, or, when IS_VERIFY is true, sends a scraping login and returns only after a success
 * response. The keypadShown flag is shared by toggleKeypad, the touch handler, back handling and
 * the keypad callbacks, and it decides whether each of them opens or closes the keypad.
 */
package com.brilalin.serp3_0.ui.certificate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarira.transkey.TransKeyCtrl;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.manager.scraping.action.TransferScraping;
import com.brilalin.serp3_0.sas.scrap.ScrapRequest;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.adapter.CertInfo;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.comm.LoadingDialog;
import app.keypad.TranskeyIntentBuilder;
import app.res2.prefs.PrefsManager;

import org.json.JSONObject;

public class InputCertPwdActivity extends BaseActivity implements com.quarira.transkey.ITransKeyActionListener, View.OnTouchListener, TransferScraping.TransferResponseListener {

    private EditText pwdEditText;
    /**
     * Taken from the SELECTED_CERT extra; done() writes the cipher data onto it, and the same
     * object is returned to the caller and used in the scraping request.
     */
    private CertInfo certificate; // 선택인증서

    /**
     * Created only on the verify path in done(), and stopped when the scraping response arrives.
     */
    private LoadingDialog loadingDialog;
    private ScrollView scrollView;

    private TransKeyCtrl transKeyCtrl = null;
    /**
     * Tracks whether the keypad is treated as open, so toggleKeypad neither reopens an open keypad
     * nor closes a closed one.
     */
    private boolean keypadShown = false;

    /**
     * 저장된 계좌로 계좌확인 로그인 시도
     *
     * @param intent
     */
    private void loginWithSavedAccount(Intent intent) {
        // Builds a ScrapRequest from the bank code and scrap code extras, the certificate holding
        // its cipher data, and any bank login saved in prefs under keys prefixed by the bank code.
        // For bank code B the keys are B + "BANK_INPUT_ID" and B + "BANK_INPUT_PWD"; if the extra
        // is absent, B is empty.
        String mBankCD, mBankId;
        TransferScraping tf = TransferScraping.getInstance(getApplicationContext());

        // scraping response listener set
        tf.setmOnScrapingListener(this);

        mBankCD = "";
        mBankId = "";

        ScrapRequest request = new ScrapRequest();

        if (intent.hasExtra("TRANSFER_BANK_CD")) {
            mBankCD = intent.getStringExtra("TRANSFER_BANK_CD");
            request.setmBankCD(mBankCD);
        }

        if (intent.hasExtra("TRANSFER_SCRAP_CD")) {
            mBankId = intent.getStringExtra("TRANSFER_SCRAP_CD");
            request.setmScrpingCode(mBankId);
        }

        request.setmCertificate(certificate);

        // 로그인 정보 가져오기
        if (PrefsManager.getInstance(this).contains(mBankCD + "BANK_INPUT_ID")) {
            mBankId = PrefsManager.getInstance(this).get(mBankCD + "BANK_INPUT_ID");
            String mBankPwd = PrefsManager.getInstance(this).get(mBankCD + "BANK_INPUT_PWD");

            request.setmUserID(mBankId); // 스크래핑 ID
            request.setmUserPWD(mBankPwd); // 스크래핑 비번
        }

        // 스크래핑 요청
        tf.requestLogin(request);
    }

    /**
     * With forceHide true it closes the keypad only if it is open; with false it opens it only if
     * it is closed. The other two combinations do nothing.
     */
    private void toggleKeypad(boolean forceHide) {
        if (keypadShown && forceHide) {
            transKeyCtrl.finishTransKey(true);
            keypadShown = false;

        } else if (!keypadShown && !forceHide) {
            keypadShown = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pwdEditText.requestFocus();
                    transKeyCtrl.showKeypad(5);
                }
            });

            // Posting defers the scroll until the view is laid out, so getY of the password
            // container has its final position and the field scrolls into view.
            scrollView.post(new Runnable() {

                @Override
                public void run() {
                    scrollView.scrollTo(0, (int) findViewById(R.id.ll_pwd_container).getY());
                }
            });
        }
    }


    /**
     * 보안키패드
     */
    private void initTransKey() {

        View fl_inputPwd = findViewById(R.id.ll_pwd);
        // Taps on the field and the key layout go to onTouch, which decides whether to open or
        // close the keypad.
        pwdEditText.setOnTouchListener(this);
        fl_inputPwd.findViewById(R.id.keylayout).setOnTouchListener(this);

        // The control is created only once; later calls only register the touch listeners again.
        if (transKeyCtrl == null) {

            try {
                transKeyCtrl = new TransKeyCtrl(this);
                final Intent intentParam = TranskeyIntentBuilder.getIntentParam(
                        getApplicationContext(),
                        4,
                        2,
                        "비밀번호입력",
                        "비밀번호입력",
                        15,
                        20,
                        "비밀번호는 20자리 입니다",
                        0,
                        "",
                        0,
                        20
                );

                transKeyCtrl.init(
                        intentParam,
                        (FrameLayout) findViewById(R.id.keypadContainer),
                        (EditText) fl_inputPwd.findViewById(R.id.editText),
                        (HorizontalScrollView) fl_inputPwd.findViewById(R.id.keyscroll),
                        (LinearLayout) fl_inputPwd.findViewById(R.id.keylayout),
                        (ImageButton) fl_inputPwd.findViewById(R.id.clearall),
                        (RelativeLayout) findViewById(R.id.keypadBallon)
                );

                transKeyCtrl.setTransKeyListener(this);
                pwdEditText.setHintTextColor(Color.parseColor("#c6c6c6"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancel(Intent data) {
        // Cancelling clears all entered keypad data, so reopening starts from an empty password.
        keypadShown = false;
        transKeyCtrl.ClearAllData();
    }

    @Override
    public void done(Intent data) {

        try {

            keypadShown = false;

            if (data == null) {
                return;
            }

            // The length comes from the keypad result with a default of 0. For example, 7
            // characters shows the toast and returns without touching the certificate.
            int length = data.getIntExtra("mTK_dataLength", 0);

            if (length < 8) {
                Toast.makeText(this, "비밀번호 최소 8자리를 입력하세요.", Toast.LENGTH_SHORT).show();
                return;
            }

            toggleKeypad(true);
            // Stored before the branch, so both the returned certificate and the scraping request
            // carry the encrypted password.
            certificate.setmTranCipherData(transKeyCtrl.getCipherData()); // 암호화된 패스워드

            // 보안키패드 입력과 동시에 인증서 검증
            if (getIntent() != null && getIntent().hasExtra("IS_VERIFY")
                    && getIntent().getBooleanExtra("IS_VERIFY", false)) {

                loadingDialog = new LoadingDialog(this);
                loadingDialog.startLoading();
                loginWithSavedAccount(getIntent());

            } else {

                Intent intent = new Intent(); //데이터 전달하기 위해 Intent 생성
                intent.putExtra("SELECTED_CERT", certificate);
                setResult(RESULT_OK, intent);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // While the keypad is open, back closes only the keypad. Otherwise it releases the shared
        // scraping instance and finishes without setting a result.
        if (keypadShown) {
            transKeyCtrl.finishTransKey(true);

        } else {
            TransferScraping tf = TransferScraping.getInstance(getApplicationContext());
            tf.release();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_cert_pwd);
        findViewById(R.id.toolbar).setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        pwdEditText = (EditText) findViewById(R.id.editText);

        if (getIntent() != null && getIntent().hasExtra("SELECTED_CERT")) {

            certificate = getIntent().getParcelableExtra("SELECTED_CERT");
            ((TextView) findViewById(R.id.tv_cert_name)).setText(certificate.getCertName()[0]);
            ((TextView) findViewById(R.id.tv_cert_policy)).setText(certificate.getPolicy() + "/" + certificate.getConvertIssuer());
            ((TextView) findViewById(R.id.tv_cert_exp)).setText(certificate.getExpDate());
            ((ImageView) findViewById(R.id.img_cert_type)).setImageResource(certificate.isPersonal() ? R.drawable.auth_indev_icon : R.drawable.auth_corp_icon);

            getIntent().getExtras();
        }

        // transKey
        initTransKey();
        // initTransKey must run first, because toggleKeypad uses transKeyCtrl; the keypad then
        // opens as the screen appears.
        toggleKeypad(false);

    }

    @Override
    public void onScrpingResponse(final JSONObject _jsonObjectStr) {

        // The dialog work and finish() run on the UI thread, since the scraping callback may
        // arrive on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    loadingDialog.stopLoading();

                    // Without an Output object, only the loading dialog stops and the screen stays
                    // open.
                    if (_jsonObjectStr.has("Output")) {
                        JSONObject output = _jsonObjectStr.getJSONObject("Output");
                        String errorCode = output.getString("ErrorCode");
                        String errorMsg = output.getString("ErrorMessage");

                        // 계좌조회가 성공한 경우
                        if (errorCode.equals("00000000")) {
                            Intent intent = new Intent(); //데이터 전달하기 위해 Intent 생성
                            intent.putExtra("SELECTED_CERT", certificate);
                            setResult(RESULT_OK, intent);
                            finish();

                        } else {
                            DialogHelper.showAlert(InputCertPwdActivity.this, String.format("오류[%s]", errorCode), errorMsg, getString(R.string.confirm), new DialogHelper.DialogButtonListener() {
                                @Override
                                public void onClickDlgButton(DialogHelper.DialogButton _which) {
                                }
                            }, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int id = v.getId();

        // Only ACTION_DOWN is handled. Touching the key layout, key scroll or edit text opens the
        // keypad and consumes the event; any other view closes it and returns false, so normal
        // handling goes on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (id == R.id.keylayout || id == R.id.keyscroll || id == R.id.editText) {
                toggleKeypad(false);
                return true;
            } else {
                toggleKeypad(true);
            }
        }
        return false;
    }
}
