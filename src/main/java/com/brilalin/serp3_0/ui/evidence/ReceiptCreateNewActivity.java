/*
 * An Android screen for creating, editing or deleting one receipt entry. The entry holds a photo,
 * date and time, amount, description, usage, content text, a user and, for advance receipts, an
 * advance payment. initView builds the form, reads the intent action and extras, asks the server
 * which fields to show (SCMS_METC_R004) and, for a new entry, opens the photo picker. Sub-screens
 * report back through onActivityResult and static listeners, and updateSubmitButton re-checks the
 * request button after each change. On submit, saveReceipt copies the form into receiptData. It
 * then uploads the photo (ending in SCMS_METC_C003) or sends an update checked first by
 * SCMS_METC_R011 (SCMS_METC_C004); onTranResponse finishes the screen.
 */
package com.brilalin.serp3_0.ui.evidence;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import common.helper.core.image.ImageUtil;
import app.res2.log.DevLog;
import app.res.json.comm.message.SendMessage;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.state.PhotoState;
import com.brilalin.serp3_0.config.state.ResultReload;
import com.brilalin.serp3_0.comm.CommTextView;
import com.brilalin.serp3_0.permission.PermissionInfo;
import com.brilalin.serp3_0.permission.callback.PermissionResultListener;
import com.brilalin.serp3_0.pick.photo.PhotoRequest;
import com.brilalin.serp3_0.pick.photo.PhotoSelectMainActivity;
import com.brilalin.serp3_0.pick.photo.PhotoViewActivity;
import com.brilalin.serp3_0.pick.photo.ViewLocalPhotoActivity;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.message.ConsentFlagsResponse;
import com.brilalin.serp3_0.message.RegSeqNoDeleteRequest;
import com.brilalin.serp3_0.message.RegSeqNoResponse;
import com.brilalin.serp3_0.message.SaveTransactionRequest;
import com.brilalin.serp3_0.message.SimpleQueryRequest;
import com.brilalin.serp3_0.message.UpdateCheckResponse;
import com.brilalin.serp3_0.message.UpdateTransactionRequest;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.ui.comm.CustomEditText;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.comm.MenuPopupWindow;
import com.brilalin.serp3_0.ui.comm.PercentageCropImageView;
import com.brilalin.serp3_0.ui.comm.picker.DateTimePickerHelper;
import com.brilalin.serp3_0.ui.comm.snackbar.SnackbarFlags;
import com.brilalin.serp3_0.ui.evidence.callback.PhotoSelectedListener;
import com.brilalin.serp3_0.ui.evidence.callback.UsageSelectedListener;
import com.brilalin.serp3_0.ui.evidence.detail.EvidenceDetail;
import com.brilalin.serp3_0.ui.evidence.model.AdvanceInfo;
import com.brilalin.serp3_0.ui.evidence.model.FileItem;
import com.brilalin.serp3_0.ui.evidence.upload.PhotoUploader;
import com.brilalin.serp3_0.ui.evidence.user.SelectUserDialog;
import com.brilalin.serp3_0.ui.evidence.user.UserInfoPrefs;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.util.DateUtils;
import com.brilalin.serp3_0.util.DisplayUtils;
import com.brilalin.serp3_0.util.NumberTextWatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Acts as its own click handler for every form view and the upload callback for PhotoUploader. It
 * also receives responses for tranRequester and is the permission callback registered with
 * BaseActivity.
 */
public class ReceiptCreateNewActivity extends BaseActivity implements View.OnClickListener, PhotoSelectedListener, TranCallback, PermissionResultListener {
    private PercentageCropImageView receiptImageView;
    private Button requestButton;

    private TextView useContentView;
    private TextView dateView;
    private TextView useAimView;
    private CustomEditText descriptionEdit;
    private TextView wonView;
    private TextView advancePaymentNameView;
    private TextView projectNameView;
    private CustomEditText amountEdit;
    private CommTitleBar titleBar;
    private CommTextView userNameView;

    /**
     * Kept as a field so the anonymous callbacks below can reach the activity through
     * ReceiptCreateNewActivity.this.context.
     */
    private final Context context = this;
    private TranManager tranRequester;
    /**
     * Holds the chosen transaction date and time. It starts as now, can be overwritten from the
     * stored record in loadReceiptData, and is updated by the date picker. saveReceipt splits it
     * into KEY_TRSC_DT and KEY_TRSC_TM.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * The record passed between screens; its Param values feed every request. It is created empty
     * or from the intent in initView, and the usage-selection listener replaces it as a whole.
     */
    private EvidenceDetail receiptData;
    /**
     * The current photo. Across this class, a non-empty file URL means the photo is already
     * uploaded; otherwise the file data bitmap and URI describe a local image still to upload.
     */
    private FileItem photoData = new FileItem();
    private PhotoUploader photoUploader;
    /**
     * Set when a user is picked from the web callback or typed in the dialog. In an update it
     * makes the request take name and employee number from UserInfoPrefs instead of from
     * receiptData.
     */
    private boolean userInfoChanged = false;
    /**
     * Recreated on each sendReceiptRequest call and only read by onTranResponse case 2 for its
     * IS_UPDATE flag.
     */
    private Intent resultIntent;
    /**
     * The launching intent's action. It decides whether the advance rows are shown, which rule
     * updateSubmitButton applies, and whether AMNY_KEY is sent.
     */
    private String action;
    /**
     * Written to UserInfoPrefs by saveUserInfo just before a save or update request. A typed name
     * sets the employee number to an empty string.
     */
    private String selectedEmplNo;
    private String selectedName;
    /**
     * Compared with getIntent().getAction(). Only ADVANCE shows the advance rows, but any action
     * other than EXPENSES gets the stricter advance rule in updateSubmitButton.
     */
    public static String ACTION_RECEIPT_TYPE_EXPENSES = "ACTION_RECEIPT_TYPE_EXPENSES";
    public static String ACTION_RECEIPT_TYPE_ADVANCE = "ACTION_RECEIPT_TYPE_ADVANCE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receipt_create_new_activity);

        // initView finds every view by id, so it must run after setContentView. It also sends the
        // first server request and may launch the picker.
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception in result handling, such as a JSON parse error, is printed and the result
        // is dropped.
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Checked before resultCode, so this web callback is handled whatever the result code
            // is. EMPL_NO and NAME are stored only when present, yet the shown name is always set
            // from NAME. userInfoChanged is raised so a later update uses the stored prefs.
            if (requestCode == 4100 && data != null && data.hasExtra("WEBVIEW_CALL_BACK_PARAM")) {
                DevLog.eLog("ReceiptCreateNewActivity () ", "onActivityResult  => : " + data.getStringExtra("WEBVIEW_CALL_BACK_PARAM"));
                if (data.hasExtra("WEBVIEW_CALL_BACK_PARAM")) {
                    String webviewCallbackParam = data.getStringExtra("WEBVIEW_CALL_BACK_PARAM");
                    JSONObject jsonObject = new JSONObject(webviewCallbackParam);
                    if (jsonObject.has("EMPL_NO")) {
                        selectedEmplNo = jsonObject.optString("EMPL_NO");
                    }

                    if (jsonObject.has("NAME")) {
                        selectedName = jsonObject.optString("NAME");

                    }

                    userNameView.setTextFlash(jsonObject.optString("NAME"));
                    userInfoChanged = true;
                }
            }

            // The request codes match the launches in this class: 100 is openPhotoPicker, 168 the
            // content editor and 200 the advance payment selector.
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 100:
                        // The picker either returns a URI string under SERP.ACTION_SINGLE_PICK,
                        // or, in the else branch, leaves a taken photo in the static PhotoState
                        // fields.
                        if (data != null && data.hasExtra("SERP.ACTION_SINGLE_PICK")) {
                            try {
                                Uri cameraUri = Uri.parse(data.getStringExtra("SERP.ACTION_SINGLE_PICK"));

                                // Image resize
                                if (cameraUri == null) return;

                                Bitmap image = MediaStore.Images.Media.getBitmap(context.getContentResolver(), cameraUri);
                                // The image is scaled by a rate that ImageUtil derives from its
                                // width, height and 1024 before it is rotated and kept in
                                // photoData.
                                Bitmap resizedImage = ImageUtil.getImageResize(image, ImageUtil.getMaxTextureResizeRate(image.getWidth(), image.getHeight(), 1024));
                                if (image.isRecycled())
                                    image.recycle();

                                // Image rotate
                                if (cameraUri.getPath() != null) {
                                    // EXIF is read from the URI's file path, so this branch needs
                                    // a path; without one, photoData is left unchanged.
                                    ExifInterface exif = new ExifInterface(cameraUri.getPath());
                                    int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                    // Only the three rotate orientations change the angle; any
                                    // other value, including mirrored ones, leaves 0. For example,
                                    // ORIENTATION_ROTATE_270 turns the bitmap by 270 degrees.
                                    int exifDegree = 0;

                                    if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                        exifDegree = 90;
                                    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                        exifDegree = 180;
                                    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                        exifDegree = 270;
                                    }

                                    // Set file data
                                    Bitmap rotatedImage = ImageUtil.rotate(resizedImage, exifDegree);
                                    // The file name is the last path segment: a path ending in
                                    // /DCIM/a.jpg gives a.jpg.
                                    String fileName = cameraUri.getPath().substring(cameraUri.getPath().lastIndexOf("/") + 1);
                                    photoData = new FileItem();
                                    photoData.setFileName(fileName);
                                    photoData.setFileData(rotatedImage);
                                    photoData.setFileUri(cameraUri);

                                    showReceiptPhoto(photoData);
                                    // A photo is one of the enable conditions, so the button is
                                    // re-checked after every photo change.
                                    updateSubmitButton();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Builds the item from the static PhotoState values. A null path gives
                            // a null URI.
                            photoData = new FileItem();
                            photoData.setFileName(PhotoState.TAKE_PHOTO_FILE_NAME);
                            photoData.setFileData(PhotoState.TAKE_PHOTO_BITMAP);
                            photoData.setFilePath(PhotoState.TAKE_PHOTO_FILE_PATH);
                            photoData.setFileUri(PhotoState.TAKE_PHOTO_FILE_PATH == null ? null : Uri.fromFile(new File(PhotoState.TAKE_PHOTO_FILE_PATH)));

                            showReceiptPhoto(photoData);
                            updateSubmitButton();
                            // The static bitmap is cleared after use so a later result cannot pick
                            // up the same photo again.
                            PhotoState.TAKE_PHOTO_BITMAP = null;
                        }
                        break;

                    case 168:
                        if (data != null) {
                            // The editor returns the text under the same USE_CONT key this screen
                            // used to pass in the current text.
                            String content = data.getStringExtra("USE_CONT");
                            useContentView.setText(content);
                            updateSubmitButton();
                        }

                        break;
                    case 200:
                        if (data.hasExtra("ADVANCE_PAYMENT_INFO")) {
                            AdvanceInfo advanceInfo = data.getParcelableExtra("ADVANCE_PAYMENT_INFO");
                            // The advance info is kept on receiptData for the requests. Its name
                            // is shown because a non-empty advance name is part of the button rule
                            // for non-expense actions.
                            receiptData.Param.setAdvanceInfo(advanceInfo);
                            advancePaymentNameView.setText(advanceInfo.getAMNY_NM());
                            projectNameView.setText(advanceInfo.getPRJT_NM());
                            updateSubmitButton();
                        }

                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // BaseActivity's own click handling runs first, then the view id picks the action;
            // exceptions are printed and ignored.
            super.onClick(v);

            int resId = v.getId();

            if (resId == R.id.btnRequest) {
                saveReceipt();

            } else if (resId == R.id.ll_use_aim) {
                // Started without a result code; the chosen usage comes back through the static
                // listener set in setListeners.
                Intent intent = new Intent(context, ReceiptUseSelectionActivity.class);
                intent.putExtras(receiptData.getBundle());
                startActivity(intent);

            } else if (resId == R.id.ll_use_dt) {
                // The picker is seeded with calendar, and a picked value replaces both the date
                // and the time that saveReceipt later formats.
                new DateTimePickerHelper(this, calendar, null).setOnOnDateTimeListener(new DateTimePickerHelper.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        // Date time update and apply
                        calendar.setTime(date);
                        dateView.setText(DateUtils.getKoreanFormatDate(calendar));
                    }
                });

            } else if (resId == R.id.ll_addImage) {
                // If either camera or storage permission is missing, BaseActivity runs the request
                // and onPermissionResult opens the picker on RESULT_OK; otherwise the picker opens
                // at once. initView uses the same flow.
                if (!PermissionInfo.hasPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    Intent intent = new Intent()
                            .putExtra("PER", new PermissionInfo(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}))
                            .putExtra("SMS", context.getString(R.string.perm_external_storage));

                    ((BaseActivity) context).setOnPermissionStart(intent);
                    ((BaseActivity) context).setOnPermissionListener(this);
                } else {
                    openPhotoPicker();
                }

            } else if (resId == R.id.iv_recieptImage) {
                // An uploaded photo is viewed by its URL in PhotoViewActivity, a local one by its
                // URI in ViewLocalPhotoActivity. Both open at item 0 of a one-entry list, with a
                // transition from receiptImageView.
                if (!photoData.getFileUrl().isEmpty()) {
                    // When receipt is registered

                    PhotoRequest request = new PhotoRequest(this);
                    request.Param.setPHOTO_CURRENTITEM(0);

                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(photoData.getFileUrl());
                    request.Param.setPHOTOUUIDLIST(arrayList);

                    ActivityOptionsCompat options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(this, receiptImageView, "detail:header:image");

                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    intent.putExtras(request.getBundle());
                    ContextCompat.startActivity(this, intent, options.toBundle());

                } else {
                    // When receipt is not registered

                    PhotoRequest request = new PhotoRequest(this);
                    request.Param.setPHOTO_CURRENTITEM(0);

                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(photoData.getFileUri().toString());
                    request.Param.setPHOTOUUIDLIST(arrayList);

                    ActivityOptionsCompat options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(this, receiptImageView, "detail:header:image");

                    Intent intent = new Intent(this, ViewLocalPhotoActivity.class);
                    intent.putExtras(request.getBundle());
                    ContextCompat.startActivity(this, intent, options.toBundle());
                }

            } else if (resId == R.id.iv_delete) {
                // Removing the photo hides the image frame, shows the add button and resets
                // photoData, which disables submit. saveReceipt later copies this empty state's
                // URL into receiptData.
                showImageByUrl("");
                photoData = new FileItem();

                updateSubmitButton();

            } else if (resId == R.id.tv_won) {
                // Focuses the amount field without changing its text.
                amountEdit.append("");
                amountEdit.requestFocus();

            } else if (resId == R.id.ll_input_content) {
                // Opens the content editor with the current text; its answer arrives as request
                // 168.
                startActivityForResult(new Intent(context, ReceiptInputContentActivity.class)
                        .putExtra("USE_CONT", useContentView.getText().toString()), 168);

            } else if (resId == R.id.ll_advance_payment) {
                startActivityForResult(new Intent(this, AdvancePaySelectActivity.class), 200);

            } else if (resId == R.id.ll_user_input) {
                // The dialog is prefilled with the current user name and gets its listeners from
                // setupUserInfoDialog before it is shown.
                SelectUserDialog selectUserDialog = new SelectUserDialog(this);
                selectUserDialog.setInputUserInfoText(userNameView.getText().toString());
                setupUserInfoDialog(selectUserDialog);
                selectUserDialog.showDialog();

            } else if (resId == R.id.iv_title_right_menu) {
                // A one-item menu opened from the title bar's right button, which loadReceiptData
                // enables when KEY_IS_DELETE is true. Confirming with the right button sends a
                // delete.
                MenuPopupWindow popupWindow = new MenuPopupWindow(this, 1, new String[]{
                        getString(R.string.popup_menu_02)
                }, null, false, new MenuPopupWindow.Menu1Listener() {
                    @Override
                    public void onMenu1Click(PopupWindow popup) {
                        DialogHelper.showAlertOkCancel(
                                context,
                                getString(R.string.detail_alert_sure_to_delete1),
                                getString(R.string.detail_alert_sure_to_delete2),
                                null,
                                getString(R.string.detail_alert_cancel),
                                getString(R.string.detail_alert_delete),
                                new DialogHelper.DialogButtonListener() {
                                    @Override
                                    public void onClickDlgButton(DialogHelper.DialogButton dlgButton) {
                                        if (dlgButton == DialogHelper.DialogButton.RIGHT_BTN) {
                                            // The delete goes through the same update check as an
                                            // edit. Corr type D makes IS_UPDATE false, so
                                            // onTranResponse sets the delete snackbar flag.
                                            sendReceiptRequest("SCMS_METC_C004", "D");
                                        } else if (dlgButton == DialogHelper.DialogButton.LEFT_BTN) {
                                            // cancel

                                        }
                                    }
                                }, true);

                        // The menu closes right after the confirmation dialog opens, whatever is
                        // chosen later.
                        popup.dismiss();
                    }
                }, 300);
                Rect rect = MenuPopupWindow.locateView(v);

                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int popupWidth = popupWindow.getPopupWidth();
                // The popup's x always works out to rightMargin, because rect.left cancels out,
                // so its right edge sits 30dp from the screen's right edge. With a 1080px screen,
                // a 400px popup and 30dp = 90px, rightMargin is 590 and the popup spans 590 to
                // 990. The y position is the anchor's bottom edge.
                int rightMargin = screenWidth - (popupWidth + MenuPopupWindow.dpToPx(this, 30));
                int xOffset = rect.left - rightMargin;

                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, rect.left - xOffset, rect.bottom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order here matters. photoUploader must exist before setListeners registers on it, and
     * action must be read before updateSubmitButton and loadReceiptData use it.
     */
    private void initView() {
        try {
            titleBar = findViewById(R.id.ll_title);
            titleBar.setCommTitle(context.getString(R.string.create_receipt_16));
            titleBar.setOnClickListener(this);

            // Responses to requests made with tranRequester arrive in this activity's
            // onTranResponse and onTranError.
            tranRequester = new TranManager(context, this);
            photoUploader = new PhotoUploader(this);

            // View
            requestButton = findViewById(R.id.btnRequest);
            receiptImageView = findViewById(R.id.iv_recieptImage);
            useContentView = findViewById(R.id.tv_use_cont);
            dateView = findViewById(R.id.tv_use_dt);
            useAimView = findViewById(R.id.tv_use_aim);
            descriptionEdit = findViewById(R.id.et_use_desc);
            wonView = findViewById(R.id.tv_won);
            advancePaymentNameView = findViewById(R.id.tv_advance_payment_name);
            projectNameView = findViewById(R.id.tv_pjt_name);
            amountEdit = findViewById(R.id.et_use_amt);
            userNameView = findViewById(R.id.tv_user_nm_select);

            // This local userNameView shadows the field. It shows the login user from the session,
            // while this.userNameView shows the user chosen for the receipt.
            TextView bizNameView = findViewById(R.id.tv_biz_nm);
            TextView userNameView = findViewById(R.id.tv_user_nm);

            // Starts at the 20dp right margin that matches the empty-amount state in the
            // text-updated listener.
            DisplayUtils.setMargins(amountEdit, 0, 0, DisplayUtils.pxFromDp(context, 20), 0);
            setListeners();

            BizInfoResponse loginInfo = SessionManager.getInstance().getLoginInfoRes();
            bizNameView.setText(loginInfo.getBIZ_NM());
            userNameView.setText(loginInfo.getUSER_NM());

            // Updated by registration
            dateView.setText(DateUtils.getKoreanFormatDate(calendar));
            this.userNameView.setText(UserInfoPrefs.getUSER_NM(this));

            // Show or hide when get advance settlement action
            action = getIntent().getAction();
            if (ACTION_RECEIPT_TYPE_ADVANCE.equals(action)) {
                findViewById(R.id.ll_advance_payment).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_pjt).setVisibility(View.VISIBLE);

            } else {
                findViewById(R.id.ll_advance_payment).setVisibility(View.GONE);
                findViewById(R.id.ll_pjt).setVisibility(View.GONE);
            }

            // No extras means a new receipt with an empty record; any extras are read as an
            // existing record. The same test below decides whether the picker opens at once.
            if (getIntent().getExtras() == null) {
                //Updated by upload
                receiptData = new EvidenceDetail(this);

            } else {
                //Updated by intent
                loadReceiptData();
            }

            // Runs after the data is loaded so the button reflects an existing photo and content.
            // The field-visibility request is sent for both new and existing receipts.
            updateSubmitButton();
            requestReceiptInfo();

            if (getIntent().getExtras() == null) {
                if (!PermissionInfo.hasPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    Intent intent = new Intent()
                            .putExtra("PER", new PermissionInfo(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}))
                            .putExtra("SMS", context.getString(R.string.perm_external_storage));

                    ((BaseActivity) context).setOnPermissionStart(intent);
                    ((BaseActivity) context).setOnPermissionListener(this);
                } else {
                    openPhotoPicker();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadReceiptData() {
        try {
            // Rebuilds the record from the intent's extras; the steps below copy its Param values
            // into the form.
            receiptData = new EvidenceDetail(this, getIntent());

            if (receiptData.Param.getKEY_IS_DELETE()) {
                titleBar.setRightBtn("M");
            }

            // Status 1 with receipt type P keeps the create title; every other combination shows
            // the update title.
            if (receiptData.Param.getKEY_STTS().equalsIgnoreCase("1") && receiptData.Param.getKEY_RCPT_TYPE().equalsIgnoreCase("P")) {
                titleBar.setCommTitle(getString(R.string.create_receipt_16));
            } else {
                titleBar.setCommTitle(getString(R.string.detail_update_receipt_02));
            }
            // The calendar is set from the stored date and time strings so the picker and later
            // saves start from them.
            DateUtils.setDateTimeToCalender(calendar, receiptData.Param.getKEY_TRSC_DT(), receiptData.Param.getKEY_TRSC_TM());

            // The amount is shown only when it is non-empty and does not format to 0, so a stored
            // 0 leaves the field blank. The cursor is then moved to the end of the text.
            if (!DateUtils.formatDecimalNumber(receiptData.Param.getKEY_TX_AMT()).equals("0") && !receiptData.Param.getKEY_TX_AMT().isEmpty()) {
                amountEdit.setText(DateUtils.formatDecimalNumber(receiptData.Param.getKEY_TX_AMT()));
            }

            amountEdit.setSelection(amountEdit.getText().toString().length());
            dateView.setText(DateUtils.getKoreanFormatDate(calendar));
            descriptionEdit.setText(receiptData.Param.getKEY_BZAQ_NM());
            descriptionEdit.setSelection(descriptionEdit.getText().toString().length());
            useAimView.setText(receiptData.Param.getKEY_USE_USAG_NM());
            useContentView.setText(receiptData.Param.getKEY_APPR_CONT());
            // The shown user name is resolved through UserInfoPrefs, starting from the record's
            // stored name.
            userNameView.setText(UserInfoPrefs.getUSER_NM_From(this, receiptData.Param.getKEY_USER_NM()));

            // Copying the stored URL marks the existing photo as uploaded. That makes
            // showReceiptPhoto load it through Glide and lets saveReceipt skip the upload.
            photoData.setFileUrl(receiptData.Param.getKEY_FILE_URL());
            if (ACTION_RECEIPT_TYPE_ADVANCE.equals(action)) {
                advancePaymentNameView.setText(receiptData.Param.getKEY_AMNY_NM());
                projectNameView.setText(receiptData.Param.getKKEY_PRJT_NM());
            }

            showReceiptPhoto(photoData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        findViewById(R.id.ll_input_content).setOnClickListener(this);
        findViewById(R.id.ll_addImage).setOnClickListener(this);
        findViewById(R.id.ll_use_aim).setOnClickListener(this);
        findViewById(R.id.ll_use_dt).setOnClickListener(this);
        findViewById(R.id.ll_advance_payment).setOnClickListener(this);
        findViewById(R.id.ll_user_input).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);

        // When the uploader finishes, onPhotoSelectedResult continues the save.
        photoUploader.setOnPhotoSelectedListener(this);
        receiptImageView.setOnClickListener(this);
        requestButton.setOnClickListener(this);
        wonView.setOnClickListener(this);

        // NumberTextWatcher formats the amount as it is typed, and saveReceipt later strips the
        // commas. The update listener is set through a static setter on the class, not on this
        // watcher instance.
        amountEdit.addTextChangedListener(new NumberTextWatcher(amountEdit));
        NumberTextWatcher.setOnTextUpdatedListener(new NumberTextWatcher.OnTextUpdatedListener() {
            @Override
            public void onTextUpdated() {
                // update won textview position
                if (!amountEdit.getText().toString().isEmpty()) {
                    amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    wonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    wonView.setVisibility(View.VISIBLE);

                    DisplayUtils.setMargins(amountEdit, 0, 0, DisplayUtils.pxFromDp(context, 3), 0);

                } else {
                    amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    wonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    wonView.setVisibility(View.GONE);

                    DisplayUtils.setMargins(amountEdit, 0, 0, DisplayUtils.pxFromDp(context, 20), 0);
                }
            }
        });

        // Registered statically on the usage screen. It replaces the whole receiptData with the
        // object that screen returns, so all other Param values come from that object from then
        // on.
        ReceiptUseSelectionActivity.setOnUsageSelectedListener(new UsageSelectedListener() {
            @Override
            public void onUsageSelectedResult(EvidenceDetail receiptData) {
                ReceiptCreateNewActivity.this.receiptData = receiptData;
                useAimView.setText(ReceiptCreateNewActivity.this.receiptData.Param.getKEY_USE_USAG_NM());
            }
        });
    }

    private void saveReceipt() {
        try {
            // A blank amount becomes 0; otherwise the text is trimmed and its commas removed, so
            // 1,250,000 becomes 1250000.
            receiptData.Param.setKEY_TX_AMT(amountEdit.getText().toString().trim().isEmpty() ? "0" : amountEdit.getText().toString().trim().replaceAll(",", ""));
            // Every save marks the record as type R; loadReceiptData compares against type P when
            // choosing the title.
            receiptData.Param.setKEY_RCPT_TYPE("R");
            receiptData.Param.setKEY_FILE_URL(photoData.getFileUrl());
            // The calendar is split into separate date and time strings through DateUtils.
            receiptData.Param.setKEY_TRSC_DT(DateUtils.getYearMonthDayFormat(calendar));
            receiptData.Param.setKEY_TRSC_TM(DateUtils.getHourMinuteSecondFormat(calendar));
            receiptData.Param.setKEY_BZAQ_NM(descriptionEdit.getText().toString());
            receiptData.Param.setKEY_APPR_CONT(useContentView.getText().toString());
            receiptData.Param.setKEY_USER_NM(userNameView.getText().toString());

            // The employee number is resolved through UserInfoPrefs, starting from the record's
            // current value.
            receiptData.Param.setKEY_EMPL_NO(UserInfoPrefs.getEMPL_NO_From(this, receiptData.Param.getKEY_EMPL_NO()));

            // Without an uploaded URL, the photo is uploaded first and the flow continues in
            // onPhotoSelectedResult. With one, the update is sent directly as corr type U.
            if (photoData.getFileUrl().isEmpty()) {
                // When photo is not uploaded
                photoUploader.uploadPhoto(photoData);
            } else {
                // When photo is already uploaded
                sendReceiptRequest("SCMS_METC_C004", "U");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestReceiptInfo() {
        try {
            // Sends the field-visibility query; its answer is handled in onTranResponse case 1.
            requestTran("SCMS_METC_R004");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTranError(Context context, String TrCode, Object Response) {
    }

    @Override
    public void onTranResponse(Context context, String TrCode, Object Response) {
        try {
            // Maps each transaction code to a local case. Any other code keeps -1 and matches no
            // case, so it is ignored.
            int resultCode = -1;

            switch (TrCode) {
                case "SCMS_METC_R004":
                    resultCode = 1;
                    break;
                case "SCMS_METC_C003":
                    resultCode = 0;
                    break;
                case "SCMS_METC_C004":
                    resultCode = 2;
                    break;
            }

            switch (resultCode) {
                case 0:
                    // After a successful save (C003), the record gets its new registration number
                    // and is marked updatable. The detail screen opens with SUBMITTED 0, the
                    // reload flag is set and this screen finishes with RESULT_OK.
                    RegSeqNoResponse regSeqNoRes = new RegSeqNoResponse(Response);
                    receiptData.Param.setKEY_REG_SEQ_NO(regSeqNoRes.getREG_SEQ_NO());
                    receiptData.Param.setKEY_UPD_ABLE_YN("Y");

                    Intent intent = new Intent(this.context, ReceiptDetailActivity.class);
                    intent.putExtra("SUBMITTED", "0");
                    intent.putExtras(receiptData.getBundle());
                    startActivity(intent);

                    ResultReload.ON_RESULT_RELOAD = true;
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 1:
                    // Each flag hides its row when it is empty or N; any other value shows it. The
                    // main container is made visible only after this response.
                    ConsentFlagsResponse response = new ConsentFlagsResponse(Response);

                    if (TextUtils.isEmpty(response.getBZAQ_YN()) || response.getBZAQ_YN().equals("N")) {
                        findViewById(R.id.ll_use_desc).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_use_desc).setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(response.getAMT_YN()) || response.getAMT_YN().equals("N")) {
                        findViewById(R.id.ll_use_amt).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_use_amt).setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(response.getTRSC_DTM_YN()) || response.getTRSC_DTM_YN().equals("N")) {
                        findViewById(R.id.ll_use_datetime).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_use_datetime).setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(response.getUSE_USAG_YN()) || response.getUSE_USAG_YN().equals("N")) {
                        findViewById(R.id.ll_use_usage).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_use_usage).setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(response.getUSER_YN()) || response.getUSER_YN().equals("N")) {
                        findViewById(R.id.ll_root_user_input).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_root_user_input).setVisibility(View.VISIBLE);
                    }

                    findViewById(R.id.main).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // After an update or delete (C004), IS_UPDATE defaults to true when missing.
                    // An update with KEY_UPDATE_SUBMIT opens the detail screen, any other update
                    // sets the update snackbar flag, and a delete sets the delete flag. The screen
                    // then finishes either way.
                    ResultReload.ON_RESULT_RELOAD = true;

                    if (resultIntent != null) {
                        if (resultIntent.getBooleanExtra("IS_UPDATE", true)) {
                            if (receiptData.Param.getKEY_UPDATE_SUBMIT()) {
                                Intent submitIntent = new Intent(this.context, ReceiptDetailActivity.class);
                                submitIntent.putExtra("SUBMITTED", "0");
                                submitIntent.putExtras(receiptData.getBundle());
                                startActivity(submitIntent);
                            } else {
                                SnackbarFlags.SHOW_UPDATE_RECEIPT_SUCCESS = true;
                            }
                        } else {
                            SnackbarFlags.SHOW_DELETE_SUCCESS = true;
                        }
                    }

                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPhotoPicker() {
        // Asks for a single photo; the answer arrives as request 100 with a
        // SERP.ACTION_SINGLE_PICK extra.
        Intent intent = new Intent(this, PhotoSelectMainActivity.class);
        intent.putExtra("PICKTYPE", "SERP.ACTION_SINGLE_PICK");
        startActivityForResult(intent, 100);
    }


    private void showReceiptPhoto(FileItem fileItem) {
        try {
            // A non-empty URL is loaded through Glide, with a failure image if loading fails.
            // Otherwise the stored bitmap is shown, and a null bitmap hides the frame and brings
            // back the add button.
            if (!fileItem.getFileUrl().equals("")) {
                // Is update ( Image url )
                showImageByUrl(fileItem.getFileUrl());

                Glide.with(this)
                        .load(fileItem.getFileUrl())
                        .error(R.drawable.thumbnail_img_pic_fail)
                        .into(receiptImageView);

            } else {
                // Is save ( Image file )
                showReceiptImage(fileItem.getFileData());

                Bitmap bitmap = fileItem.getFileData();
                receiptImageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showReceiptImage(@Nullable Bitmap bitmap) {
        try {
            // Toggles the same two views as showImageByUrl, but decides by whether a bitmap
            // exists.
            if (bitmap != null) {
                findViewById(R.id.fl_recieptImage).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_addImage).setVisibility(View.GONE);

            } else {
                findViewById(R.id.fl_recieptImage).setVisibility(View.GONE);
                findViewById(R.id.ll_addImage).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showImageByUrl(String url) {
        try {
            // A null or empty URL shows the add button; any other URL shows the image frame.
            if (url != null && !url.equals("")) {
                findViewById(R.id.fl_recieptImage).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_addImage).setVisibility(View.GONE);

            } else {
                findViewById(R.id.fl_recieptImage).setVisibility(View.GONE);
                findViewById(R.id.ll_addImage).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendReceiptRequest(String trCode, String corrType) {
        try {
            // IS_UPDATE is true only for corr type U. Both U and D use this path, so
            // onTranResponse can tell them apart.
            resultIntent = new Intent();

            if (corrType.equals("U")) {
                resultIntent.putExtra("IS_UPDATE", true);
            } else {
                resultIntent.putExtra("IS_UPDATE", false);
            }

            // Only C004 is sent from here; any other code just leaves the fresh resultIntent.
            if ("SCMS_METC_C004".equals(trCode)) {
                // The selected user is written to prefs before the check, so an update with
                // userInfoChanged reads these values.
                saveUserInfo(selectedName, selectedEmplNo);

                RegSeqNoDeleteRequest req = new RegSeqNoDeleteRequest();
                req.setREG_SEQ_NO(receiptData.Param.getKEY_REG_SEQ_NO());

                // Check whether the receipt can still be updated before sending the change
                new TranManager(this, new TranCallback() {
                    @Override
                    public void onTranError(Context context, String TrCode, Object Response) {

                    }

                    @Override
                    public void onTranResponse(Context context, String TrCode, Object Response) {
                        try {
                            if (TrCode.equals("SCMS_METC_R011")) {
                                UpdateCheckResponse response = new UpdateCheckResponse(Response);
                                if (response.isCanUpdate()) {
                                    UpdateTransactionRequest updateTrx = new UpdateTransactionRequest();

                                    updateTrx.setCORR_TYPE(corrType);
                                    updateTrx.setREG_SEQ_NO(ReceiptCreateNewActivity.this.receiptData.Param.getKEY_REG_SEQ_NO());
                                    updateTrx.setFILE_URL(receiptData.Param.getKEY_FILE_URL());
                                    updateTrx.setTRSC_DT(receiptData.Param.getKEY_TRSC_DT());
                                    updateTrx.setTRSC_TM(receiptData.Param.getKEY_TRSC_TM());
                                    // The amount is sent after passing through
                                    // DateUtils.formatDecimalNumber, the same step as in a new
                                    // save.
                                    updateTrx.setTX_AMT(DateUtils.formatDecimalNumber(receiptData.Param.getKEY_TX_AMT()));
                                    updateTrx.setUSE_USAG_CD(receiptData.Param.getKEY_USE_USAG_CD());
                                    updateTrx.setBZAQ_NM(receiptData.Param.getKEY_BZAQ_NM());
                                    updateTrx.setAPPR_CONT(receiptData.Param.getKEY_APPR_CONT());
                                    updateTrx.setTX_SEQ(receiptData.Param.getKEY_TX_SEQ());

                                    // A changed user sends the prefs values; otherwise both values
                                    // are resolved through prefs from the record's own name and
                                    // number.
                                    if (userInfoChanged) {
                                        updateTrx.setUSER_NM(UserInfoPrefs.getUSER_NM(ReceiptCreateNewActivity.this.context));
                                        updateTrx.setEMPL_NO(UserInfoPrefs.getEMPL_NO(ReceiptCreateNewActivity.this.context));
                                    } else {
                                        updateTrx.setUSER_NM(UserInfoPrefs.getUSER_NM_From(ReceiptCreateNewActivity.this.context, ReceiptCreateNewActivity.this.receiptData.Param.getKEY_USER_NM()));
                                        updateTrx.setEMPL_NO(UserInfoPrefs.getEMPL_NO_From(ReceiptCreateNewActivity.this.context, ReceiptCreateNewActivity.this.receiptData.Param.getKEY_EMPL_NO()));
                                    }
                                    // The advance key is included only for the advance action,
                                    // matching the new-save request.
                                    if (ACTION_RECEIPT_TYPE_ADVANCE.equals(action)) {
                                        updateTrx.setAMNY_KEY(receiptData.Param.getKEY_AMNY_KEY());
                                    }
                                    tranRequester.requestData("SCMS_METC_C004", updateTrx.getSendMessage(), true);
                                } else {
                                    DialogHelper.showAlert(ReceiptCreateNewActivity.this.context, ReceiptCreateNewActivity.this.context.getString(R.string.unable_to_update_msg), ReceiptCreateNewActivity.this.context.getString(R.string.comm_dialog_btn_confirm), null, false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).requestData("SCMS_METC_R011", req.getSendMessage(), true);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestTran(String trCode) {
        try {
            SendMessage sendMessage;

            // Handles only R004 and C003; any other code sends nothing.
            switch (trCode) {
                case "SCMS_METC_R004":
                    sendMessage = new SimpleQueryRequest();
                    tranRequester.requestData(trCode, sendMessage.getSendMessage(), true);
                    break;
                case "SCMS_METC_C003":
                    // The chosen user is written to prefs first, because this request reads name
                    // and employee number from prefs, not from receiptData.
                    saveUserInfo(selectedName, selectedEmplNo);

                    SaveTransactionRequest trx = new SaveTransactionRequest();
                    trx.setRCPT_TYPE(receiptData.Param.getKEY_RCPT_TYPE());
                    trx.setFILE_URL(receiptData.Param.getKEY_FILE_URL());
                    trx.setTRSC_DT(receiptData.Param.getKEY_TRSC_DT());
                    trx.setTRSC_TM(receiptData.Param.getKEY_TRSC_TM());
                    trx.setTX_AMT(DateUtils.formatDecimalNumber(receiptData.Param.getKEY_TX_AMT()));
                    trx.setUSE_USAG_CD(receiptData.Param.getKEY_USE_USAG_CD());
                    trx.setBZAQ_NM(receiptData.Param.getKEY_BZAQ_NM());
                    trx.setAPPR_CONT(receiptData.Param.getKEY_APPR_CONT());
                    trx.setUSER_NM(UserInfoPrefs.getUSER_NM(this));
                    trx.setEMPL_NO(UserInfoPrefs.getEMPL_NO(this));
                    if (ACTION_RECEIPT_TYPE_ADVANCE.equals(action)) {
                        trx.setAMNY_KEY(receiptData.Param.getKEY_AMNY_KEY());
                    }

                    tranRequester.requestData(trCode, trx.getSendMessage(), true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupUserInfoDialog(SelectUserDialog selectUserDialog) {
        selectUserDialog.setOnOptionClickListener(new SelectUserDialog.UserPopupListener() {
            @Override
            public void onInputUserInfoButtons(int index, String inputUserName, SelectUserDialog selectUserDialog) {
                // Index 1 confirms a typed name. An empty entry shows a short toast and keeps the
                // dialog open. Otherwise the name is shown, the employee number is cleared and
                // userInfoChanged is set.
                if (index == 1) {
                    if (inputUserName.equals("")) {
                        Toast.makeText(ReceiptCreateNewActivity.this, "사용자를 입력해 주세요!", Toast.LENGTH_SHORT).show();
                    } else {
                        selectUserDialog.dismissDialog();
                        userNameView.setTextFlash(inputUserName);
                        selectedEmplNo = "";
                        selectedName = inputUserName;
                        userInfoChanged = true;
                    }
                }
            }

            @Override
            public void onOptionClick(int index, SelectUserDialog selectUserDialog) {
                // Index 0 closes the dialog and opens the web popup, passing the current name as
                // USER_NM.
                if (index == 0) {
                    selectUserDialog.dismissDialog();
                    openPopupWeb("/evdc_0001_01.act?USER_NM=" + userNameView.getText().toString());
                }
            }
        });
    }

    private void updateSubmitButton() {
        // For expenses, the button is enabled when content is filled and there is either an
        // uploaded URL or a local bitmap. Other actions also need an advance payment name. For
        // example, an advance receipt with a photo and content but no advance name stays disabled
        // and grey.
        if (ACTION_RECEIPT_TYPE_EXPENSES.equals(action)) {
            // Enable/Disable checking when action is ReceiptCreateNewActivity.ACTION_RECEIPT_TYPE_EXPENSES
            if ((!useContentView.getText().toString().isEmpty() && !photoData.getFileUrl().isEmpty() || !useContentView.getText().toString().isEmpty() && photoData.getFileData() != null)) {

                requestButton.setEnabled(true);
                requestButton.setClickable(true);
                requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_4286f5));

            } else {
                requestButton.setEnabled(false);
                requestButton.setClickable(false);
                requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_b0b2b4));
            }
        } else {
            // Enable/Disable checking for any other action, e.g. ReceiptCreateNewActivity.ACTION_RECEIPT_TYPE_ADVANCE
            if ((!advancePaymentNameView.getText().toString().isEmpty() && !useContentView.getText().toString().isEmpty() && !photoData.getFileUrl().isEmpty() || !advancePaymentNameView.getText().toString().isEmpty() && !useContentView.getText().toString().isEmpty() && photoData.getFileData() != null)) {

                requestButton.setEnabled(true);
                requestButton.setClickable(true);
                requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_4286f5));

            } else {
                requestButton.setEnabled(false);
                requestButton.setClickable(false);
                requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_b0b2b4));
            }
        }
    }

    @Override
    public void onPermissionResult(int RspCode) {
        // Only a granted result opens the picker; any other code does nothing.
        if (RspCode == RESULT_OK) {
            try {
                openPhotoPicker();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void saveUserInfo(String selectedName, String selectedEmplNo) {
        // Both values are stored together so the name and employee number in prefs always come
        // from the same selection.
        UserInfoPrefs.setUSER_NM(this, selectedName);
        UserInfoPrefs.setEMPL_NO(this, selectedEmplNo);
    }

    @Override
    public void onPhotoSelectedResult(FileItem fileItem) {
        try {
            // Runs after PhotoUploader finishes. Storing the item and its URL lets the requests
            // send the uploaded file.
            photoData = fileItem;
            receiptData.Param.setKEY_FILE_URL(fileItem.getFileUrl());

            // An update or update-submit record goes through the checked update as corr type U;
            // any other record is saved as new with C003.
            if (receiptData.Param.getKEY_IS_UPDATE() || receiptData.Param.getKEY_UPDATE_SUBMIT()) {
                sendReceiptRequest("SCMS_METC_C004", "U");
            } else {
                requestTran("SCMS_METC_C003");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
