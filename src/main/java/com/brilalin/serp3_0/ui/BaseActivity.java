/*
 * Base activity that gives its subclasses a shared runtime permission flow, camera photo file
 * setup, a web popup launcher, app exit handling and a back-icon click handler. A subclass
 * registers a PermissionResultListener, then calls setOnPermissionStart with an Intent holding a
 * PermissionInfo under "PER" and a dialog message under "SMS". Missing permissions are requested
 * from the system, or shown in PermissionDialog when a rationale is due. Results come back through
 * onRequestPermissionsResult or, after a trip to the app settings screen, onActivityResult. Both
 * report RESULT_OK to the listener or show the dialog again.
 */
package com.brilalin.serp3_0.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.dialog.ButtonType;
import com.brilalin.serp3_0.dialog.listener.DialogButtonListener;
import com.brilalin.serp3_0.permission.PermissionDialog;
import com.brilalin.serp3_0.permission.PermissionInfo;
import com.brilalin.serp3_0.permission.callback.PermissionResultListener;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.comm.UiUtils;
import com.brilalin.serp3_0.ui.bank2.SessionManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lib.support.core.camera.PhotoUtils;
import app.res2.util.AppUtils;

/**
 * <p>
 * 베이스 액티비티 클래스
 * </p>
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Receives RESULT_OK once the requested permissions are held, or RESULT_CANCELED from the
     * dialog's code 2 button. It must be set before any permission result arrives, because the
     * handlers call it directly.
     */
    private PermissionResultListener permissionListener;
    /**
     * The dialog last built by showPermissionDialog; onActivityResult dismisses it before a new
     * one replaces it.
     */
    private PermissionDialog permissionDialog;
    /**
     * Intent given to setOnPermissionStart; its "SMS" extra becomes the dialog message, so
     * showPermissionDialog needs this set first.
     */
    private Intent permissionIntent;
    /**
     * The permissions that were still missing when setOnPermissionStart ran. onActivityResult
     * checks exactly this array again after the settings screen and skips the check while it is
     * null.
     */
    private String[] permissions;

    /**
     * Absolute path of the file most recently created by createImageFile; null until one has been
     * created.
     */
    private String imageFilePath;

    /**
     * 권한 요청에 대한 응답 처리
     *
     * @param requestCode  요청 코드
     * @param permissions  권한 요청한 목록
     * @param grantResults 결과
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // This request code is the one setOnPermissionStart uses. If a permission is still
            // denied, the user is sent towards the settings dialog.
            switch (requestCode) {
                case PermissionInfo.REQUEST_CODE_CHECKEDS_PERMISSIONS:
                    // The check uses the array the system passes back for this request, not the
                    // stored field. If any permission is still lacking,
                    // PermissionInfo.getPermissions builds the list the dialog shows.
                    if (PermissionInfo.hasPermissions(this, permissions)) {
                        permissionListener.onPermissionResult(Activity.RESULT_OK);
                    } else {
                        List<String> permits = PermissionInfo.getPermissions(this, permissions);
                        showPermissionDialog(permits);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception here is printed and swallowed, so in that case the listener gets no
            // callback.
            e.printStackTrace();
        }

    }

    /**
     * 설정에서 사용자가 권한설정을 하도록 팝업 표시
     */
    private void showPermissionDialog(final List<String> permission) {
        // Posted to the UI thread because the dialog is created and shown here. It is skipped
        // while the activity is finishing, so no dialog is attached to a closing window.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    String message = permissionIntent.getStringExtra("SMS");
                    permissionDialog = new PermissionDialog(BaseActivity.this, permission, message);
                    // The dialog reports its button as an int code. The settings request code
                    // opens this app's entry in system Settings, and code 2 closes the dialog and
                    // reports RESULT_CANCELED. Other codes do nothing.
                    permissionDialog.setOnPermissionListener(new DialogButtonListener() {
                        @Override
                        public void onClickDlgButton(int button, ButtonType type) {
                            switch (button) {
                                case PermissionInfo.REQUEST_CODE_SETTINGS_PERMISSIONS:
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                                    // This request code brings control back to onActivityResult,
                                    // which checks the permissions again.
                                    startActivityForResult(intent, PermissionInfo.REQUEST_CODE_SETTINGS_PERMISSIONS);
                                    permissionDialog.dismiss();
                                    break;

                                case 2:
                                    permissionDialog.dismiss();
                                    permissionListener.onPermissionResult(Activity.RESULT_CANCELED);
                                    break;
                            }
                        }
                    });
                    permissionDialog.show();
                }
            }
        });
    }

    /**
     * 카메라 촬영용 이미지 파일 생성
     *
     * @return 이미지 파일 객체
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        // The prefix takes the form IMG_yyyyMMdd_HHmmss_, formatted with the default locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        // The photo goes into the public DCIM/Camera folder on external storage rather than
        // app-private storage.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/");
        // createTempFile inserts a generated string between the prefix and ".jpg" so names are
        // unique. It throws IOException if DCIM/Camera does not exist. The path is kept for
        // getImageFilePath.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        imageFilePath = image.getAbsolutePath();

        return image;
    }

    /**
     * <ul>
     * <li>웹 팝업 페이지 호출</li>
     * </ul>
     */
    protected void openPopupWeb(String url) {
        Intent intent = new Intent(this, PopupWebActivity.class);
        intent.putExtra("WEBVIEW_LOAD_URL", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // CLEAR_TOP with SINGLE_TOP reuses a PopupWebActivity already on the back stack and
        // removes the activities above it. Its result returns with request code 4100, which
        // onActivityResult here has no case for.
        startActivityForResult(intent, 4100);
    }

    /**
     * <ul>
     * <li>앱 종료를 하기위한 기능</li>
     * <li>LoginActivity, MainActivity가 아닐때 MainActivity에서 앱종료가 될수 있도록 처리함</li>
     * <li>LoginActivity, MainActivity일경우 실제 앱을종료함</li>
     * </ul>
     */
    protected void exitApp() {
        Class<?> klass = this.getClass();

        // getClass is compared with ==, so only these exact classes end the process; any other
        // class, including subclasses, takes the redirect branch.
        if (klass == LoginActivity.class || klass == MainActivity.class) {
            SessionManager.getInstance().clearLoginInfo();

            finish();
            AppUtils.requestKillProcess(this);
        } else {
            // CLEAR_TOP removes every activity above MainActivity on the stack, and IS_FINISH_APP
            // is passed along for MainActivity to read.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("IS_FINISH_APP", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);

            finish();
        }
    }

    /**
     * 앱 종료 확인 다이얼로그 표시
     */
    protected void confirmExit() {
        DialogHelper.showAlertOkCancel(this, "알림", getString(R.string.app_finish), null, getString(R.string.comm_dialog_btn_cancel), getString(R
                .string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
            @Override
            public void onClickDlgButton(DialogHelper.DialogButton button) {
                // Only the right button, labelled with the confirm string, calls exitApp; the
                // cancel button does nothing.
                if (button == DialogHelper.DialogButton.RIGHT_BTN) {
                    exitApp();
                }
            }
        }, true);
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The resultCode is ignored here. The permissions stored by setOnPermissionStart are
            // checked again directly instead.
            case PermissionInfo.REQUEST_CODE_SETTINGS_PERMISSIONS:
                if (permissions != null) {
                    if (PermissionInfo.hasPermissions(this, permissions)) {
                        permissionListener.onPermissionResult(Activity.RESULT_OK);
                    } else {
                        // The previous dialog is dismissed before showPermissionDialog creates and
                        // shows a fresh one.
                        permissionDialog.dismiss();
                        List<String> permits = PermissionInfo.getPermissions(this, permissions);
                        showPermissionDialog(permits);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Reacts only to the title bar's left menu icon, treated as back; subclasses call
        // super.onClick to keep this.
        switch (v.getId()) {
            case R.id.iv_title_left_menu:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the rest of a subclass's onCreate, such as ReceiptActivity's setContentView.
        UiUtils.adjustFontScale(this, getResources().getConfiguration());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void setOnPermissionListener(PermissionResultListener listener) {
        this.permissionListener = listener;
    }

    /**
     * 권한요청에 동의를 했는지 여부 확인하고 권한제공
     *
     * @param intent 인텐트 전달정보
     */
    public void setOnPermissionStart(Intent intent) {
        try {
            this.permissionIntent = intent;
            List<String> permitList = new ArrayList<>();
            // A missing "PER" extra makes the next line throw. The catch below prints it and no
            // request is made.
            PermissionInfo permission = (PermissionInfo) permissionIntent.getSerializableExtra("PER");
            if(permission.getListPermission() != null){
                for (String perm : permission.getListPermission()) {
                    // Only permissions not yet granted are kept. For example, with CAMERA granted
                    // and WRITE_EXTERNAL_STORAGE not, permitList holds just the storage
                    // permission.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                        permitList.add(perm);
                    }
                }
            }
            permissions = permitList.toArray(new String[permitList.size()]);
            // When nothing is missing, no request is made and the listener is not called, so
            // callers check permissions first, as ReceiptActivity does.
            if (!permitList.isEmpty()) {
                // The first missing permission alone decides the path. If a rationale should be
                // shown for it, the custom dialog appears; otherwise all missing permissions are
                // requested at once with the code onRequestPermissionsResult handles.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permitList.get(0))) {
                    showPermissionDialog(permitList);
                } else {
                    ActivityCompat.requestPermissions(this, permitList.toArray(new String[permitList.size()]), PermissionInfo.REQUEST_CODE_CHECKEDS_PERMISSIONS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 사진촬영 시작
     */
    public void startCameraActivity() {
        try {
            File photoFile = createImageFile();
            Uri imageUri;
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
                imageUri = Uri.fromFile(photoFile);
            } else {
                imageUri = FileProvider.getUriForFile(this, "com.brilalin.serp3_0.file_provider", photoFile);
            }

            PhotoUtils.doTakePhotoAction(this, imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
