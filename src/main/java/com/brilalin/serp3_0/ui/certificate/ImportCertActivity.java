/*
 * Imports a certificate from a remote server in two steps through CertificateClient and stores it
 * with CertStore. onCreate creates the client and starts import1 on a worker thread, which obtains
 * a generated number that is shown in three four-character blocks. When the user taps import,
 * import2 runs on another worker thread, fetches the certificate and key (plus a key-management
 * pair for SC203) and saves them. Worker threads store their results in fields and post numbered
 * messages to handler, which shows popups or retries. Each popup's button sets RESULT_OK and
 * finishes, so the list screen reloads after any outcome.
 */
package com.brilalin.serp3_0.ui.certificate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.cert.CertException;
import app.cert.BigNumber;
import app.cert.CertStore;
import app.cert.CertificateClient;
import app.res2.log.DevLog;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.comm.DialogHelper;

import java.io.IOException;
import java.util.Hashtable;

public class ImportCertActivity extends BaseActivity {
    /**
     * Show the three four-character blocks of generatedNumber.
     */
    private TextView numBlock1Text, numBlock2Text, numBlock3Text;
    /**
     * Filled by import2 from the client; the km pair is set only on the SC203 path.
     */
    private byte[] certBytes, keyBytes, kmCertBytes, kmKeyBytes;
    /**
     * Written by the worker threads before they post to handler, and read back there; an NT300
     * code is replaced by a display label before posting.
     */
    private String import1ResultCode = "";
    private String import1ResultMessage;
    private String import2ResultCode = "";
    private String import2ResultMessage;
    /**
     * Read from the client after import1 on every outcome; handler case 1 needs it to be at least
     * twelve characters long.
     */
    private String generatedNumber;
    /**
     * Result of the last saveCert call, forced to false when saving throws IOException.
     */
    boolean saved = false;
    private CertStore certManager;
    private CertificateClient certRequester;
    /**
     * Host and port for CertificateClient; port is kept as a string and parsed to an int in
     * onCreate.
     */
    public static final String ip = "cert.service.example";
    public static final String port = "10500";

    /**
     * Maps a result code to a user-facing message; an unknown code is returned unchanged, so
     * labels set elsewhere, such as the NT300 replacement or the object-creation label, appear as
     * the popup text. The code must not be null because it is compared with equals.
     */
    private String getErrorMessage(String code) {
        String message = code;

        if (message.equals("NT100")) {
            message = "서버접속 실패 하였습니다.";
        } else if (message.equals("NT105")) {
            message = "데이타 쓰기 실패 하였습니다.";
        } else if (message.equals("NT106")) {
            message = "데이타 읽기 실패 하였습니다.";
        } else if (message.equals("NL108")) {
            message = "생성된 인증번호가 없습니다. 인증서 가져오기 요청을 먼저 수행해야 합니다.";
        } else if (message.equals("PT113")) {
            message = "유효하지 않은 입력데이터 입니다.";
        } else if (message.equals("PT114")) {
            message = "유효하지 않은 타입 입니다.";
        } else if (message.equals("PT115")) {
            message = "내보내기에서 인증서를 내보낸 후에 가져오기를 눌러주세요.";
        } else if (message.equals("PT116")) {
            message = "유효시간 경과 되었습니다.";
        } else if (message.equals("PT117")) {
            message = "인덱스가 존재하지 않습니다.";
        } else if (message.equals("PT118")) {
            message = "이미 인덱스가 존재 합니다.";
        } else if (message.equals("SC200") || message.equals("SC201") || message.equals("SC202") || message.equals("SC203")) {
            message = getResources().getString(R.string.cert_copy_complete_msg);
        } else if (message.equals("-500")) {
            message = "올바르지 않은 타입 입니다.";
        } else if (message.equals("-1000")) {
            message = "서버 연결실패 하였습니다.";
        } else if (message.equals("-1001")) {
            message = "서버의 응답 수신 실패 하였습니다.";
        } else if (message.equals("-1002")) {
            message = "서버로 데이터 전송 실패 하였습니다.";
        } else if (message.equals("-1101")) {
            message = "인증서 획득 실패 하였습니다.";
        } else if (message.equals("-1102")) {
            message = "개인키 획득 실패 하였습니다.";
        } else if (message.equals("-1103")) {
            message = "키관리용 인증서 획득 실패 하였습니다.";
        } else if (message.equals("-1104")) {
            message = "키관리용 개인키 획득 실패 하였습니다.";
        } else if (message.equals("-1201")) {
            message = "입력된 인증서 데이터가 잘못 되었습니다.";
        } else if (message.equals("-1202")) {
            message = "입력된 개인키 데이터가 잘못 되었습니다.";
        } else if (message.equals("-1203")) {
            message = "입력된 키관리용 인증서 데이터가 잘못 되었습니다.";
        } else if (message.equals("-1204")) {
            message = "입력된 키관리용 개인키 데이터가 잘못 되었습니다.";
        }

        return message;
    }

    /**
     * Runs the first server step off the main thread. SC200 posts 1, PT118 posts 6, which calls
     * this method again and spawns a fresh worker, and any other code posts 3.
     */
    public void import1Start() {
        new Thread(new Runnable() {
            public void run() {
                Hashtable hashtable = new Hashtable();
                hashtable = certRequester.import1();

                // The client's result table carries CODE and MESSAGE entries; the code must be
                // present, because the equals checks below need a non-null value.
                import1ResultCode = (String) hashtable.get("CODE");
                import1ResultMessage = (String) hashtable.get("MESSAGE");
                generatedNumber = certRequester.generatedNumber();
                if (import1ResultCode.equals("SC200")) {
                    handler.sendMessage(handler.obtainMessage(1)); //OK
                } else if (import1ResultCode.equals("PT118")) {
                    // An index already exists: request again
                    handler.sendMessage(handler.obtainMessage(6));
                } else {
                    if (import1ResultCode.equals("NT300")) {
                        import1ResultCode = "네트워크 오류";
                        import1ResultMessage = "네트워크 접속이 실패 하였습니다.";
                    }
                    handler.sendMessage(handler.obtainMessage(3));
                }
            }
        }).start();
    }

    /**
     * Runs the second step after the user taps import. SC201 saves the certificate and key, SC203
     * also saves the key-management certificate and key, PT115 posts 8, and any other code posts
     * 4; both save paths post 5 on failure and 2 on success.
     */
    public void import2Start() {
        new Thread(new Runnable() {
            public void run() {
                Hashtable hashtable = new Hashtable();
                hashtable = certRequester.import2();

                import2ResultCode = (String) hashtable.get("CODE");
                import2ResultMessage = (String) hashtable.get("MESSAGE");

                // Setting the saving mode before either saveCert call writes the files under
                // AppConfig.CERT_SAVE_MODE.
                certManager.setCertSavingMode(AppConfig.CERT_SAVE_MODE);

                if (import2ResultCode.equals("SC201")) {
                    certBytes = certRequester.getCert();
                    keyBytes = certRequester.getKey();
                    try {
                        //--------인증서파일을 로컬폴더에 쓴다.

                        saved = certManager.saveCert(certBytes, keyBytes);
                        // Logs only the byte lengths of the certificate and key, not their
                        // contents.
                        DevLog.eLog("raon", certBytes.length + " len " + keyBytes.length);
                    } catch (IOException e) {
                        saved = false; //IO_EXCEPTION(파일을 생성하는데 실패 하였습니다. )
                    }
                    if (!saved)
                        handler.sendMessage(handler.obtainMessage(5)); //IO_EXCEPTION
                    else
                        handler.sendMessage(handler.obtainMessage(2)); //OK
                } else if (import2ResultCode.equals("SC203")) {
                    certBytes = certRequester.getCert();
                    keyBytes = certRequester.getKey();
                    kmCertBytes = certRequester.getKmCert();
                    kmKeyBytes = certRequester.getKmKey();

                    try {
                        //--------인증서파일을 로컬폴더에 쓴다.
                        saved = certManager.saveCert(certBytes, keyBytes, kmCertBytes, kmKeyBytes);
                        DevLog.eLog("raon", certBytes.length + " len " + keyBytes.length);
                    } catch (IOException e) {
                        saved = false; //IO_EXCEPTION(파일을 생성하는데 실패 하였습니다. )
                    }
                    if (!saved)
                        handler.sendMessage(handler.obtainMessage(5)); //IO_EXCEPTION
                    else
                        handler.sendMessage(handler.obtainMessage(2)); //OK
                } else if (import2ResultCode.equals("PT115")) {
                    handler.sendMessage(handler.obtainMessage(8));
                } else {
                    if (import2ResultCode.equals("NT300")) {
                        import2ResultCode = "네트워크 오류";
                        import2ResultMessage = "네트워크 접속이 실패 하였습니다.";
                    }
                    handler.sendMessage(handler.obtainMessage(4));
                }
            }
        }).start();
    }

    /**
     * Built with the activity, so it handles messages on the activity's thread, and the view
     * updates and dialogs here run off the worker threads. For example, a generated number of
     * 123456789012 shows as 1234, 5678 and 9012 before message 10 is posted.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// import1 success
                    String part1 = generatedNumber.substring(0, 4);
                    String part2 = generatedNumber.substring(4, 8);
                    String part3 = generatedNumber.substring(8, 12);

                    numBlock1Text.setText(part1);
                    numBlock2Text.setText(part2);
                    numBlock3Text.setText(part3);

                    handler.sendMessage(handler.obtainMessage(10));

                    break;
                case 2:
                    //OK
                    setPopup(getResources().getString(R.string.cert_copy_complete_title), getResources().getString(R.string.cert_copy_complete_msg));
                    break;
                case 3: //import1 failed
                    setPopup(getResources().getString(R.string.cert_copy_failed_title), getErrorMessage(import1ResultCode));
                    break;
                case 4:
                    //import2 failed
                    setPopup(getResources().getString(R.string.cert_copy_failed_title), getErrorMessage(import2ResultCode));

                    break;
                case 5://IO_EXCEPTION(파일을 생성하는데 실패 하였습니다. )
                    setPopup(getResources().getString(R.string.cert_copy_failed_title), "파일을 생성하는데 실패 하였습니다.");
                    break;
                // Retry path for PT118: starts import1 again, which replaces generatedNumber and
                // the import1 result fields.
                case 6:
                    import1Start();
                    break;
                // PT115 gets its own message number but the same popup route, with the text taken
                // from getErrorMessage.
                case 8:
                    setPopup(getResources().getString(R.string.cert_copy_failed_title), getErrorMessage(import2ResultCode));
                    break;

            }
        }
    };


    @Override
    public void onClick(View view) {
        // Step two runs whatever step one returned; the code import2 gets back decides which popup
        // appears.
        if (view.getId() == R.id.tv_import_cert) {
            import2Start();
        }
        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_cert);

        findViewById(R.id.toolbar).setOnClickListener(this);
        numBlock1Text = findViewById(R.id.tv_num_block1);
        numBlock2Text = findViewById(R.id.tv_num_block2);
        numBlock3Text = findViewById(R.id.tv_num_block3);
        findViewById(R.id.tv_import_cert).setOnClickListener(this);

        // A negative library state only shows a toast; setup continues and the client is still
        // created.
        if (CertificateClient.getLibraryState(this) < 0) {
            Toast.makeText(this, "License Not Allowed", Toast.LENGTH_SHORT).show();
        }

        certManager = CertStore.getInstance(this);

        // A static field, so the SHA1 level set here applies to every later use of BigNumber,
        // including the client created next.
        BigNumber.securityLevel = BigNumber.RSKSWConstCRSecLevel_SHA1;

        try {
            // On CertException a fixed label is stored as the import1 code and message 3 is
            // posted, so the failure popup shows that label and import1 is never started.
            certRequester = new CertificateClient(this, ip, Integer.parseInt(port));
        } catch (CertException e) {
            import1ResultCode = "객체생성실패";
            String errorMessage = e.errorCode + " - " + e.getMessage();
            handler.sendMessage(handler.obtainMessage(3)); //import1 failed
            return;
        }

        import1Start();
    }

    /**
     * No dialog is shown once the activity is finishing. The single button sets RESULT_OK and
     * finishes even after a failure, so CertManagementActivity reloads its list after every popup.
     */
    public void setPopup(String title, String errorMessage) {
        if (isFinishing()) {
            return;
        }
        DialogHelper.showAlert(this,
                title,
                errorMessage,
                getString(R.string.confirm), new DialogHelper.DialogButtonListener() {
                    @Override
                    public void onClickDlgButton(DialogHelper.DialogButton button) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }, false);
    }
}
