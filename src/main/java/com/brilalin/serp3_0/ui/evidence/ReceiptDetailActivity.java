/*
 * Shows one receipt taken from the launching intent, lets the user edit it in place, and sends
 * submit, update and delete requests to the server through TranManager. onCreate binds the views,
 * asks for the usage-row flag, fills the screen from the intent extras and wires the click
 * handlers, in that order. receiptData is the working copy that edits change, while
 * originalReceiptData keeps the intent's values so that leaving edit mode can restore them. Each
 * SCMS_METC_C004 update or delete first asks SCMS_METC_R011 whether the record may change and is
 * only sent once that check allows it. A successful response raises static reload and snackbar
 * flags and closes the screen.
 */
package com.brilalin.serp3_0.ui.evidence;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import app.res2.log.DevLog;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.message.ConsentFlagsResponse;
import com.brilalin.serp3_0.message.DeleteTransactionRequest;
import com.brilalin.serp3_0.message.RegSeqNoDeleteRequest;
import com.brilalin.serp3_0.message.SimpleQueryRequest;
import com.brilalin.serp3_0.message.UpdateCheckResponse;
import com.brilalin.serp3_0.message.UpdateTransactionRequest;
import com.brilalin.serp3_0.util.DateUtils;
import com.brilalin.serp3_0.util.DisplayUtils;
import com.brilalin.serp3_0.util.NumberTextWatcher;
import com.brilalin.serp3_0.pick.photo.PhotoRequest;
import com.brilalin.serp3_0.pick.photo.PhotoSelectMainActivity;
import com.brilalin.serp3_0.pick.photo.PhotoViewActivity;
import com.brilalin.serp3_0.pick.photo.ViewLocalPhotoActivity;
import com.brilalin.serp3_0.config.state.PhotoState;
import com.brilalin.serp3_0.config.state.ResultReload;
import com.brilalin.serp3_0.permission.PermissionInfo;
import com.brilalin.serp3_0.permission.callback.PermissionResultListener;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.ui.comm.CustomEditText;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.comm.MenuPopupWindow;
import com.brilalin.serp3_0.ui.comm.PercentageCropImageView;
import com.brilalin.serp3_0.ui.comm.picker.DateTimePickerHelper;
import com.brilalin.serp3_0.ui.comm.snackbar.SnackbarFlags;
import com.brilalin.serp3_0.ui.evidence.detail.EvidenceDetail;
import com.brilalin.serp3_0.ui.evidence.model.AdvanceInfo;
import com.brilalin.serp3_0.ui.evidence.model.FileItem;
import com.brilalin.serp3_0.ui.evidence.model.ReceiptItem;
import com.brilalin.serp3_0.ui.evidence.callback.PhotoSelectedListener;
import com.brilalin.serp3_0.ui.evidence.callback.UsageSelectedListener;
import com.brilalin.serp3_0.ui.evidence.upload.PhotoUploader;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

/**
 * The activity is its own click, transaction, photo-upload and permission callback, so the
 * handlers below decide what to do from the view id or transaction code they receive rather than
 * from separate listener objects.
 */
@SuppressWarnings("StatementWithEmptyBody")
public class ReceiptDetailActivity extends BaseActivity implements View.OnClickListener, TranCallback, PhotoSelectedListener, PermissionResultListener {
    /**
     * Both activity and context are set to this in bindViews, so inner callbacks can reach the
     * activity without a qualified this.
     */
    private Activity activity;
    private Context context;

    /**
     * Shared TranManager whose responses come back to this activity's onTranResponse; the
     * update-check requests use their own short-lived TranManager instead.
     */
    private TranManager tranManager;
    /**
     * Transaction date and time sent with an update. It starts at the current time, is overwritten
     * by parsing the displayed date in loadReceiptData, and is overwritten again by the date
     * picker.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Request parameters built from the intent. rebuildReceiptData and the usage-selection
     * callback derive receiptData from it, so any change to its Param values shows up in the next
     * rebuild.
     */
    private EvidenceDetail evidenceDetail;
    /**
     * Working copy that edit mode changes (advance payment, usage). It stays null if the intent
     * carries no extras, and loadReceiptData then skips filling the views.
     */
    private ReceiptItem receiptData = null;
    /**
     * Snapshot built from the same intent as a separate object. It restores usage, content and
     * photo when edit mode is left, and resets receiptData's content before an update.
     */
    private ReceiptItem originalReceiptData = null;
    private PhotoUploader photoUploader;
    /**
     * Current photo. A non-empty file URL means the image is already stored on the server. An
     * empty URL with bitmap data means a picked photo that still has to go through photoUploader
     * before the update is sent.
     */
    private FileItem photoItem = new FileItem();

    private LinearLayout rootImageLayout;
    private ScrollView scrollView;
    private CommTitleBar titleBar;
    private PercentageCropImageView receiptImage;
    private FrameLayout imageContainer;
    private TextView showImageText;
    private CustomEditText amountInput;
    private CustomEditText useDescInput;
    private View advancePayInfoLayout;
    private View useDescLayout;
    private RelativeLayout amountLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout advanceInfoLayout;
    private Button requestButton;
    private RelativeLayout dateLayout;

    private TextView dateTimeHeader;

    private TextView bzaqNameView;
    private TextView placeView;
    private TextView dateSection2View;
    private TextView txAmtView;
    private TextView contentView;
    private TextView advancePaymentNameView;
    private TextView projectNameView;
    private TextView useUsageNameView;

    /**
     * True between setEditMode(true) and setEditMode(false). Back press, the bottom button and
     * several rows behave differently on it.
     */
    private boolean isEditMode;
    /**
     * Set just before a SCMS_METC_C004 request, so the shared response handler can tell a delete
     * ("D") from an update ("U") and raise the matching snackbar flag.
     */
    private boolean isDeleting;
    /**
     * Set from the SUBMITTED intent extra. True hides the bottom button and reduces the title menu
     * to its first entry.
     */
    private boolean isSubmitted;

    /**
     * Clears the empty state first. It then shows either the remote image through Glide, with a
     * failure thumbnail, or the in-memory bitmap when there is no URL. Exceptions are only
     * printed.
     */
    private void showPhoto(final FileItem file) {
        try {
            setPictureEmpty(false);
            if (!file.getFileUrl().isEmpty()) {
                Glide.with(this).
                        load(file.getFileUrl())
                        .error(R.drawable.thumbnail_img_pic_fail)
                        .into(receiptImage);
            } else {
                // Used for a picked or camera photo, which has bitmap data but no URL yet.
                final Bitmap bitmap = file.getFileData();
                receiptImage.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by transaction code; codes other than the three handled below do nothing.
     * corrType is read only by the SCMS_METC_C004 branch, where it becomes the update request's
     * CORR_TYPE.
     */
    private void requestTransaction(String tranCode, final String corrType) {
        switch (tranCode) {
            case "SCMS_METC_C005":
                try {
                    DeleteTransactionRequest deleteReq = new DeleteTransactionRequest();
                    deleteReq.setREG_SEQ_NO(receiptData.getREG_SEQ_NO());
                    // Sent through the shared tranManager, so the result arrives in onTranResponse
                    // under the same code.
                    tranManager.requestData(tranCode, deleteReq.getSendMessage(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case "SCMS_METC_C004":

                try {
                    RegSeqNoDeleteRequest updateReq = new RegSeqNoDeleteRequest();
                    updateReq.setREG_SEQ_NO(evidenceDetail.Param.getKEY_REG_SEQ_NO());

                    // Check on the server that the receipt may still be changed before sending the update
                    TranManager tranAPI = new TranManager(ReceiptDetailActivity.this, new TranCallback() {
                        @Override
                        public void onTranResponse(Context c, String t, Object o) {
                            try {
                                // Only the check response is handled here. An error from the check
                                // reaches the empty onTranError below, so nothing is sent and
                                // nothing is shown.
                                if (t.equals("SCMS_METC_R011")) {
                                    UpdateCheckResponse res = new UpdateCheckResponse(o);
                                    if (res.isCanUpdate()) {
                                        // The update is built inside the callback, so amount,
                                        // description, content, photo URL and calendar are read
                                        // when the check answer arrives, not when the user pressed
                                        // the button.
                                        UpdateTransactionRequest updateReq = new UpdateTransactionRequest();
                                        updateReq.setCORR_TYPE(corrType);
                                        updateReq.setREG_SEQ_NO(receiptData.getREG_SEQ_NO());
                                        updateReq.setFILE_URL(photoItem.getFileUrl());
                                        updateReq.setTRSC_DT(DateUtils.getYearMonthDayFormat(calendar));
                                        updateReq.setTRSC_TM(DateUtils.getHourMinuteSecondFormat(calendar));
                                        // Blank input becomes "0". Otherwise the grouping commas
                                        // added by the formatter are stripped, e.g. "12,500" is
                                        // sent as "12500".
                                        String txAmt = amountInput.getText().toString().trim().isEmpty() ? "0" : amountInput.getText().toString().trim().replaceAll(",", "");
                                        updateReq.setTX_AMT(txAmt);
                                        updateReq.setUSE_USAG_CD((receiptData.getUSE_USAG_CD()));
                                        updateReq.setBZAQ_NM(useDescInput.getText().toString());
                                        updateReq.setAPPR_CONT(contentView.getText().toString());
                                        updateReq.setTX_SEQ(receiptData.getTX_SEQ());
                                        updateReq.setUSER_NM(receiptData.getUSER_NM());

                                        // AMNY_KEY is only filled for advance-payment receipts;
                                        // other receipts send the request without it.
                                        if (receiptData.isAdvancedPayment()) {
                                            updateReq.setAMNY_KEY(receiptData.getAMNY_KEY());
                                        }


                                        // Sent on the shared tranManager rather than tranAPI, so
                                        // the result lands in this activity's onTranResponse,
                                        // which sets the success flags and closes the screen.
                                        tranManager.requestData("SCMS_METC_C004", updateReq.getSendMessage(), true);

                                    } else {
                                        // When the check says no, only an alert is shown and the
                                        // screen stays as it is.
                                        DialogHelper.showAlert(context, context.getString(R.string.unable_to_update_msg), context.getString(R.string.comm_dialog_btn_confirm), null, false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onTranError(Context c, String t, Object o) {

                        }
                    });

                    // First step of the two-step flow. The update itself is only sent from the
                    // callback above, once this check answers that the record can change.
                    tranAPI.requestData("SCMS_METC_R011", updateReq.getSendMessage(), true);
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;



            case "SCMS_METC_R004":

                try {
                    // Queries screen flags with an empty request. The answer decides in
                    // onTranResponse whether the usage row is visible.
                    SimpleQueryRequest req = new SimpleQueryRequest();
                    tranManager.requestData(tranCode, req.getSendMessage(), true);

                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }

    /**
     * In edit mode with a stored photo URL, it reveals the image and its delete icon. Without a
     * URL it shows the photo block with the add-image placeholder. When edit mode ends, it hides
     * only the delete icon if a URL exists, or the whole photo block if none does.
     */
    private void updateImageVisibility(boolean isShown) {

        if (isShown){

            if (!photoItem.getFileUrl().equalsIgnoreCase("")) {
                if (showImageText.getVisibility() != View.GONE) {
                    showImageLayout();
                }
                findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                return;
            }

            findViewById(R.id.ll_root_image).setVisibility(View.VISIBLE);

            setPictureEmpty(true);
        } else {
            if (!photoItem.getFileUrl().equalsIgnoreCase("")) {
                findViewById(R.id.iv_delete).setVisibility(View.GONE);
            } else {
                rootImageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * true turns the read-only detail into an edit form: edit hints, the edit title without the
     * menu button, the bottom button relabelled, chevrons and required markers shown, the advance
     * row made clickable and the text views swapped for inputs. false reverts all of this and
     * restores values from originalReceiptData.
     */
    private void setEditMode(boolean enableEdit) {
        if (enableEdit) {
            isEditMode = true;
            contentView.setHint(getResources().getString(R.string.detail_section3_empty));
            useUsageNameView.setHint(getResources().getString(R.string.detail_section3_usage_nm_empty));

            titleBar.setCommTitle(getString(R.string.detail_update_receipt_02));
            titleBar.setRightBtn(null);

            // The same button submits outside edit mode; onClick checks isEditMode to send an
            // update instead.
            requestButton.setText(context.getString(R.string.detail_update_receipt_01));

            showBottomButton();

            updateImageVisibility(true);

            findViewById(R.id.iv_date).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_usag_nm).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_content).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_select_advance_info).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_date).setVisibility(View.VISIBLE);

            findViewById(R.id.ll_photo_required).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_content_required).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_advance_required).setVisibility(View.VISIBLE);

            // The advance row reacts to clicks only in edit mode; the listener is removed again
            // when edit mode ends.
            advanceInfoLayout.setOnClickListener(this);

            findViewById(R.id.v_bzaq_line).setVisibility(View.GONE);

            // Description and amount become editable by swapping the read-only text views for
            // their input fields; the else branch does the reverse swap.
            bzaqNameView.setVisibility(View.GONE);
            useDescLayout.setVisibility(View.VISIBLE);
            amountInput.setVisibility(View.VISIBLE);
            txAmtView.setVisibility(View.GONE);

            // Evaluated once on entry; later photo changes call it again.
            updateSubmitButton();
        } else {

            isEditMode = false;

            hideBottomButton();

            titleBar.setCommTitle(getString(R.string.detail_receipt_01));
            titleBar.setRightBtn("M");

            // Both description views are reset from receiptData before it is rebuilt, so a typed
            // description is discarded.
            bzaqNameView.setText(receiptData.getBZAQ_NM());

            useDescInput.setText(receiptData.getBZAQ_NM());

            // Usage and content come from the snapshot. The usage code and name are also written
            // back into evidenceDetail, so rebuildReceiptData produces a receiptData without the
            // edited usage.
            useUsageNameView.setText(originalReceiptData.getUSE_USAG_NM());
            contentView.setText(originalReceiptData.getAPPR_CONT());
            evidenceDetail.Param.setKEY_USE_USAG_NM(originalReceiptData.getUSE_USAG_NM());
            evidenceDetail.Param.setKEY_USE_USAG_CD(originalReceiptData.getUSE_USAG_CD());
            rebuildReceiptData();

            // The amount is parsed as a double and truncated to whole units before grouping, e.g.
            // "12500.7" becomes 12500 and shows as "12,500" plus the currency suffix.
            DecimalFormat decimalFormat = new DecimalFormat("###,###");
            if (!receiptData.getTX_AMT().equals("")) {
                txAmtView.setText(decimalFormat.format((long) Double.parseDouble(receiptData.getTX_AMT())) + getResources().getString(R.string.list_receipt_item_krw));

                amountInput.setText(decimalFormat.format((long) Double.parseDouble(receiptData.getTX_AMT())));

            }

            // Only an 8-character date is displayed. A time longer than 4 characters is cut to its
            // first four, e.g. "093015" becomes "0930"; shorter times are appended as they are.
            if (receiptData.getTRSC_DT().length() == 8) {
                if (receiptData.getTRSC_TM().length() > 4) {
                    dateTimeHeader.setText(DateUtils.getReceiptDateTime(activity, receiptData.getTRSC_DT() + receiptData.getTRSC_TM().substring(0, 4)));
                    dateSection2View.setText(DateUtils.getReceiptDateTime(activity, receiptData.getTRSC_DT() + receiptData.getTRSC_TM().substring(0, 4)));
                } else {
                    dateTimeHeader.setText(DateUtils.getReceiptDateTime(activity, receiptData.getTRSC_DT() + receiptData.getTRSC_TM()));
                    dateSection2View.setText(DateUtils.getReceiptDateTime(activity, receiptData.getTRSC_DT() + receiptData.getTRSC_TM()));
                }
            }

            // Empty hints so that blank fields show nothing in read-only mode.
            contentView.setHint("");
            useUsageNameView.setHint("");

            findViewById(R.id.iv_date).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_usag_nm).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_content).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_select_advance_info).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_date).setVisibility(View.GONE);

            findViewById(R.id.ll_photo_required).setVisibility(View.GONE);
            findViewById(R.id.iv_content_required).setVisibility(View.GONE);
            findViewById(R.id.iv_advance_required).setVisibility(View.GONE);

            advanceInfoLayout.setOnClickListener(null);
            findViewById(R.id.v_bzaq_line).setVisibility(View.VISIBLE);
            bzaqNameView.setVisibility(View.VISIBLE);
            useDescLayout.setVisibility(View.GONE);
            amountInput.setVisibility(View.GONE);
            txAmtView.setVisibility(View.VISIBLE);

            // The original photo URL replaces whatever was picked or deleted during editing. When
            // the original has no URL, showPhoto falls back to photoItem's bitmap, but
            // updateImageVisibility(false) then hides the whole photo block.
            photoItem.setFileUrl(originalReceiptData.getFILE_URL());
            showPhoto(photoItem);
            updateImageVisibility(false);

        }


    }

    /**
     * true shows the add-image placeholder in place of the image frame. false shows the image
     * frame, reveals it through showImageLayout and shows the delete icon. Each photo display
     * through showPhoto takes the false branch.
     */
    private void setPictureEmpty(boolean isShow) {
        DevLog.eLog(ReceiptDetailActivity.class, "setShowPictureEmpty = " + isShow);
        if (isShow) {
            imageContainer.setVisibility(View.VISIBLE);
            showImageText.setVisibility(View.GONE);

            findViewById(R.id.fl_recieptImage).setVisibility(View.GONE);
            findViewById(R.id.ll_addImage).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fl_recieptImage).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_addImage).setVisibility(View.GONE);
            showImageLayout();
            findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button is enabled only when content text is present and the photo is either stored
     * (non-empty URL) or held as a bitmap. Otherwise it is disabled, made unclickable and greyed;
     * for example, content filled but photo deleted gives the grey state.
     */
    private void updateSubmitButton() {
        if ((!contentView.getText().toString().isEmpty() && !photoItem.getFileUrl().isEmpty()) || (!contentView.getText().toString().isEmpty() && photoItem.getFileData() != null)) {
            requestButton.setEnabled(true);
            requestButton.setClickable(true);
            requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_4286f5));
        } else {
            requestButton.setEnabled(false);
            requestButton.setClickable(false);
            requestButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_b0b2b4));
        }
    }

    /**
     * Fills the views from the intent extras and records the submission state. It must run after
     * bindViews, because it writes into the bound views and reads titleBar and requestButton.
     */
    @SuppressLint("SetTextI18n")
    private void loadReceiptData() {
        try {
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                evidenceDetail = new EvidenceDetail(activity, getIntent());
                // Both objects come from the same EvidenceDetail, so they start equal; in the code
                // shown, only receiptData is ever replaced or modified.
                receiptData = new ReceiptItem(evidenceDetail);
                originalReceiptData = new ReceiptItem(evidenceDetail);
            }

            if (receiptData != null) {
                if (receiptData.getUPD_ABLE_YN() != null && receiptData.getUPD_ABLE_YN().equalsIgnoreCase("y")) {
                    titleBar.setCommTitle(getString(R.string.detail_receipt_01));
                    titleBar.setRightBtn("M");
                } else {
                    titleBar.setCommTitle(getString(R.string.detail_receipt_01));
                    titleBar.setRightBtn("M");
                }

                if (receiptData.getTRSC_DT().length() == 8) {
                    if (receiptData.getTRSC_TM().length() > 4) {
                        dateTimeHeader.setText(DateUtils.getReceiptDateTime(activity, receiptData.getTRSC_DT() + receiptData.getTRSC_TM().substring(0, 4)));
                        dateSection2View.setText(DateUtils.getReceiptDateTime(activity, receiptData.getTRSC_DT() + receiptData.getTRSC_TM().substring(0, 4)));
                    } else {
                        dateTimeHeader.setText(DateUtils.getReceiptDateTime(activity, receiptData.getTRSC_DT() + receiptData.getTRSC_TM()));
                        dateSection2View.setText(DateUtils.getReceiptDateTime(activity, receiptData.getTRSC_DT() + receiptData.getTRSC_TM()));
                    }
                }

                // Reads the date back from the text just shown, to set calendar. If that text has
                // another form, parsing fails, the trace is printed and calendar keeps the current
                // time.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy년 MM월 dd일 HH:mm");
                try {
                    Date parse = simpleDateFormat.parse((String) dateSection2View.getText());
                    this.calendar.setTime(parse);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The advance-payment block is shown only for advance receipts, with payment and
                // project names from receiptData.
                if (receiptData.isAdvancedPayment()) {
                    advancePayInfoLayout.setVisibility(View.VISIBLE);
                    advancePaymentNameView.setText(receiptData.getAMNY_NM());
                    projectNameView.setText(receiptData.getPRJT_NM());
                } else {
                    advancePayInfoLayout.setVisibility(View.GONE);
                }

                bzaqNameView.setText(receiptData.getBZAQ_NM());
                useDescInput.setText(receiptData.getBZAQ_NM());

                // The editable description row stays hidden until edit mode.
                useDescLayout.setVisibility(View.GONE);

                contentView.setText(receiptData.getAPPR_CONT());

                // The place shown is the business name from the logged-in session, not a value
                // from the receipt.
                BizInfoResponse bizInfo = SessionManager.getInstance().getLoginInfoRes();
                placeView.setText(bizInfo.getBIZ_NM());

                DecimalFormat decimalFormat = new DecimalFormat("###,###");
                if (!receiptData.getTX_AMT().equals("")) {
                    txAmtView.setText(decimalFormat.format((long) Double.parseDouble(receiptData.getTX_AMT())) + getResources().getString(R.string.list_receipt_item_krw));
                    amountInput.setText(decimalFormat.format((long) Double.parseDouble(receiptData.getTX_AMT())));
                }

                // An empty FILE_URL hides the photo block and leaves photoItem untouched.
                // Otherwise the URL becomes photoItem's and is loaded with the same failure
                // thumbnail as showPhoto.
                if (receiptData.getFILE_URL().equalsIgnoreCase("")) {
                    rootImageLayout.setVisibility(View.GONE);
                } else {

                    photoItem.setFileUrl(receiptData.getFILE_URL());

                    rootImageLayout.setVisibility(View.VISIBLE);

                    Glide.with(context).
                            load(photoItem.getFileUrl())
                            .error(R.drawable.thumbnail_img_pic_fail)
                            .into(receiptImage);
                }

                // An empty usage name leaves the view's existing text.
                if (!receiptData.getUSE_USAG_NM().equalsIgnoreCase("")) {
                    useUsageNameView.setText(receiptData.getUSE_USAG_NM());
                }
            }

            // "0" keeps the bottom button as the submit button, and "1" hides it and marks the
            // record submitted. Any other value, or no extra, leaves isSubmitted false and the
            // button text from the layout.
            String submitState = intent.getStringExtra("SUBMITTED");
            if (submitState != null) {
                switch (submitState) {
                    case "0":
                        isSubmitted = false;
                        requestButton.setText(context.getString(R.string.detail_submit_receipt));
                        break;
                    case "1":
                        isSubmitted = true;
                        hideBottomButton();
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the bottom margin that showBottomButton reserves, so the scroll view fills the screen
     * when the button is gone.
     */
    private void hideBottomButton() {
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestButton.setVisibility(View.GONE);
    }

    /**
     * Routes these views to onClick. It must follow bindViews, which creates photoUploader. The
     * advance row is not registered here, only by setEditMode(true).
     */
    private void setClickListeners() {
        showImageText.setOnClickListener(this);

        dateLayout.setOnClickListener(this);
        amountLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        requestButton.setOnClickListener(this);
        receiptImage.setOnClickListener(this);
        findViewById(R.id.ll_uage_nm).setOnClickListener(this);

        findViewById(R.id.iv_delete).setOnClickListener(this);
        findViewById(R.id.ll_addImage).setOnClickListener(this);

        photoUploader.setOnPhotoSelectedListener(this);
    }

    /**
     * Looks up every view and creates the managers; the rest of the class depends on this having
     * run.
     */
    private void bindViews() {

        activity = this;
        context = this;

        showImageText = findViewById(R.id.tv_show_iv);
        rootImageLayout = findViewById(R.id.ll_root_image);
        scrollView = findViewById(R.id.ll_ScrollView);
        receiptImage = findViewById(R.id.iv_to_display);
        imageContainer = findViewById(R.id.ll_iv_to_display);

        advancePayInfoLayout = findViewById(R.id.layout_advance_pay_info);
        useDescLayout = findViewById(R.id.layout_use_desc);

        dateLayout = findViewById(R.id.ll_root_date);
        amountLayout = findViewById(R.id.ll_root_amt);
        advanceInfoLayout = findViewById(R.id.ll_root_advance_info);
        contentLayout = findViewById(R.id.ll_root_content);
        requestButton = findViewById(R.id.btnRequest);

        dateTimeHeader = findViewById(R.id.tv_date_time_header);

        bzaqNameView = findViewById(R.id.tv_bzaq_nm);
        placeView = findViewById(R.id.tv_place);
        dateSection2View = findViewById(R.id.tv_date_section2);
        contentView = findViewById(R.id.tv_content);
        advancePaymentNameView = findViewById(R.id.tv_advance_payment_name);
        projectNameView = findViewById(R.id.tv_pjt_name);
        txAmtView = findViewById(R.id.tv_tx_amt);
        useUsageNameView = findViewById(R.id.tv_use_usag_nm);

        amountInput = findViewById(R.id.et_use_amt);
        useDescInput = findViewById(R.id.et_use_desc);

        // Attaches the number formatter to the amount field; the static text-updated callback is
        // registered with an empty body.
        amountInput.addTextChangedListener(new NumberTextWatcher(amountInput));
        NumberTextWatcher.setOnTextUpdatedListener(() -> {
        });

        // Both managers are given this activity; tranManager's responses arrive in onTranResponse
        // and photoUploader's results in onPhotoSelectedResult.
        tranManager = new TranManager(activity, this);
        photoUploader = new PhotoUploader(this);
        titleBar = findViewById(R.id.ll_title);
        titleBar.setOnClickListener(this);
    }

    /**
     * Rebuilds the working copy from evidenceDetail, keeping the advance payment currently chosen.
     */
    private void rebuildReceiptData() {
        // The copy matters because setAdvanceInfo in onActivityResult changes only receiptData,
        // and the new ReceiptItem below is built from evidenceDetail alone.
        if (receiptData.isAdvancedPayment()) {
            evidenceDetail.Param.setKEY_AMNY_KEY(receiptData.getAMNY_KEY());
            evidenceDetail.Param.setKEY_AMNY_NM(receiptData.getAMNY_NM());
            evidenceDetail.Param.setKEY_PRJT_NM(receiptData.getPRJT_NM());
        }
        receiptData = new ReceiptItem(evidenceDetail);
    }

    /**
     * Reveals the image container and hides the show-image text; it is also the click action of
     * that text.
     */
    private void showImageLayout() {
        imageContainer.setVisibility(View.VISIBLE);
        showImageText.setVisibility(View.GONE);
    }

    /**
     * Asks for the usage-row flag with SCMS_METC_R004, which reads no corrType, hence null.
     */
    private void requestUsageInfo() {

        try {
            requestTransaction("SCMS_METC_R004", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gives the scroll view a 48dp bottom margin, converted to pixels, so the visible button does
     * not cover the last rows.
     */
    private void showBottomButton() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, DisplayUtils.pxOf(context, 48));
        scrollView.setLayoutParams(params);
        requestButton.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the picker in single-pick mode. The result comes back to onActivityResult under
     * request code 100, which must match there.
     */
    private void launchPhotoPicker() {
        Intent intent = new Intent(this, PhotoSelectMainActivity.class);
        intent.putExtra("PICKTYPE", "SERP.ACTION_SINGLE_PICK");
        startActivityForResult(intent, 100);
    }

    /**
     * Any result other than RESULT_OK is ignored. Request codes: 100 photo, 200 advance payment,
     * 1000 re-created receipt, 1001 content text; each is set where the matching screen is
     * started.
     */
    @SuppressWarnings("Duplicates")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (requestCode == 100) {

                // Without the pick extra, the photo is read from PhotoState's static TAKE_PHOTO
                // fields. The bitmap field is cleared after use so a later result cannot reuse it.
                if (data == null || !data.hasExtra("SERP.ACTION_SINGLE_PICK")) {

                    photoItem = new FileItem();
                    photoItem.setFileName(PhotoState.TAKE_PHOTO_FILE_NAME);
                    photoItem.setFileData(PhotoState.TAKE_PHOTO_BITMAP);
                    photoItem.setFilePath(PhotoState.TAKE_PHOTO_FILE_PATH);
                    // The URI is built only when a file path exists; otherwise it stays null.
                    photoItem.setFileUri(PhotoState.TAKE_PHOTO_FILE_PATH == null ? null : Uri.fromFile(new File(PhotoState.TAKE_PHOTO_FILE_PATH)));

                    showPhoto(photoItem);

                    updateSubmitButton();
                    PhotoState.TAKE_PHOTO_BITMAP = null;
                    return;

                } else {
                    // A picked image arrives as a URI string. Its bitmap is loaded through the
                    // content resolver, and the file name is the path part after the last slash,
                    // e.g. "/images/media/42" gives "42".
                    final Uri uri = Uri.parse(data.getStringExtra("SERP.ACTION_SINGLE_PICK"));
                    if (uri == null) {
                        return;
                    }

                    final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    String fileName = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);

                    photoItem = new FileItem();
                    photoItem.setFileName(fileName);
                    photoItem.setFileData(bitmap);
                    photoItem.setFileUri(uri);

                    showPhoto(photoItem);

                }
                // Reached only by the picked-image branch; the other branch updates the button
                // itself before returning.
                updateSubmitButton();
            } else if (requestCode == 200) {

                // The chosen advance payment replaces receiptData's advance fields and both name
                // views are refreshed; rebuildReceiptData later carries them into evidenceDetail.
                if (data.hasExtra("ADVANCE_PAYMENT_INFO")) {
                    AdvanceInfo advanceInfo = data.getParcelableExtra("ADVANCE_PAYMENT_INFO");
                    receiptData.setAdvanceInfo(advanceInfo);
                    advancePaymentNameView.setText(receiptData.getAMNY_NM());
                    projectNameView.setText(receiptData.getPRJT_NM());
                }

            } else if (requestCode == 1000) {
                // RESULT_OK from ReceiptCreateNewActivity closes this detail screen as well.
                finish();
            } else if (requestCode == 1001) {
                if (data == null) return;

                // Content returned from the input screen replaces the shown text; the update
                // request later reads it from contentView.
                final String useDesc = data.getStringExtra("USE_CONT");
                contentView.setText(useDesc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // In edit mode, back cancels editing and restores the original values instead of leaving
        // the screen.
        if (isEditMode) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Cases that open another screen for a result set intent and requestCode, then break to
        // the final startActivityForResult. Every other case returns early.
        super.onClick(view);

        Intent intent = null;
        int requestCode = -1;

        switch (view.getId()) {
            case R.id.btnRequest:

                // In edit mode, a photo without a URL is uploaded first, and the update is sent
                // from onPhotoSelectedResult. With a stored URL, the update goes straight out.
                // Outside edit mode this button sends SCMS_METC_C005.
                if (isEditMode) {
                    if (photoItem.getFileUrl().isEmpty()) {
                        photoUploader.uploadPhoto(photoItem);
                    } else {
                        // Resets receiptData's content to the original before a "U" update; the
                        // request itself reads the content shown in contentView.
                        receiptData.setAPPR_CONT(originalReceiptData.getAPPR_CONT());
                        isDeleting = false;
                        requestTransaction("SCMS_METC_C004", "U");
                    }
                } else {
                    requestTransaction("SCMS_METC_C005", null);
                }


                return;
            case R.id.tv_show_iv:
                showImageLayout();
                return;
            case R.id.ll_root_advance_info:

                if (isEditMode) {
                    intent = new Intent(this, AdvancePaySelectActivity.class);
                    requestCode = 200;
                } else {
                    return;
                }
                break;

            case R.id.ll_root_use_desc:
                if (isEditMode) {
                    useDescInput.requestFocus();
                }
                return;

            case R.id.ll_root_amt:
                if (isEditMode) {
                    amountInput.requestFocus();
                }
                return;

            case R.id.ll_root_content:

                if (isEditMode) {
                    // The current content is passed in so the input screen can start from it; the
                    // answer returns under 1001.
                    intent = new Intent(context, ReceiptInputContentActivity.class);
                    intent.putExtra("USE_CONT", contentView.getText().toString());
                    requestCode = 1001;
                } else {
                    return;
                }
                break;

            case R.id.ll_root_date:

                if (isEditMode) {
                    // The chosen moment is written into calendar, which the update request later
                    // sends, and is shown in the second date view; dateTimeHeader keeps its old
                    // text.
                    new DateTimePickerHelper(this, Calendar.getInstance(), calendar)
                            .setOnOnDateTimeListener(new DateTimePickerHelper.OnDateTimeSetListener() {
                                @Override
                                public void onDateTimeSet(Date dateTime) {
                                    calendar.setTime(dateTime);
                                    dateSection2View.setText(DateUtils.getKoreanFormatDate(calendar));
                                }
                            });
                }

                return;

            case R.id.iv_delete:
                // Deleting resets photoItem to an empty FileItem, so the submit button turns grey
                // until a new photo is picked.
                setPictureEmpty(true);
                photoItem = new FileItem();
                updateSubmitButton();
                return;

            case R.id.ll_addImage:
                // Without camera and storage permission, the request is handed to BaseActivity and
                // this screen waits for onPermissionResult. With permission, the picker opens
                // directly.
                if (!PermissionInfo.hasPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    Intent permit = new Intent();
                    permit.putExtra("PER", new PermissionInfo(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}));
                    permit.putExtra("SMS", context.getString(R.string.perm_external_storage));

                    ((BaseActivity) context).setOnPermissionStart(permit);
                    ((BaseActivity) context).setOnPermissionListener(this);
                    return;
                }

                launchPhotoPicker();
                return;

            case R.id.iv_title_right_menu:
                // A submitted record offers only the first menu entry; otherwise both entries are
                // offered in a two-entry popup.
                String[] mArgs = isSubmitted ? new String[]{getString(R.string.popup_menu_01)} :
                        new String[]{getString(R.string.popup_menu_01), getString(R.string.popup_menu_02)};

                MenuPopupWindow menuPopupWindow;
                if (isSubmitted) {
                    // For a submitted record, the first entry runs the SCMS_METC_R011 check and,
                    // if the record can change, switches this screen into edit mode in place.
                    menuPopupWindow = new MenuPopupWindow(this, 1, mArgs, null, false,
                            new MenuPopupWindow.Menu1Listener() {

                                @Override
                                public void onMenu1Click(PopupWindow p) {

                                    try {

                                        RegSeqNoDeleteRequest updateReq = new RegSeqNoDeleteRequest();
                                        updateReq.setREG_SEQ_NO(evidenceDetail.Param.getKEY_REG_SEQ_NO());

                                        TranManager tranAPI = new TranManager(ReceiptDetailActivity.this, new TranCallback() {
                                            @Override
                                            public void onTranResponse(Context c, String t, Object o) {
                                                try {
                                                    if (t.equals("SCMS_METC_R011")) {
                                                        UpdateCheckResponse res = new UpdateCheckResponse(o);
                                                        if (res.isCanUpdate()) {
                                                            setEditMode(true);
                                                        } else {
                                                            DialogHelper.showAlert(context, context.getString(R.string.unable_to_update_msg), context.getString(R.string.comm_dialog_btn_confirm), null, false);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onTranError(Context c, String t, Object o) {

                                            }
                                        });
                                        tranAPI.requestData("SCMS_METC_R011", updateReq.getSendMessage(), true);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    p.dismiss();
                                }
                            }, 300);
                } else {
                    // For a record not yet submitted, the first entry runs the same check and then
                    // opens ReceiptCreateNewActivity with the current values; the second entry
                    // asks for confirmation and deletes.
                    menuPopupWindow = new MenuPopupWindow(this, 2, mArgs, null, false,
                            new MenuPopupWindow.Menu2Listener() {
                                @Override
                                public void onMenu1Click(PopupWindow p) {
                                    try {

                                        RegSeqNoDeleteRequest updateReq = new RegSeqNoDeleteRequest();
                                        updateReq.setREG_SEQ_NO(evidenceDetail.Param.getKEY_REG_SEQ_NO());

                                        TranManager tranAPI = new TranManager(ReceiptDetailActivity.this, new TranCallback() {
                                            @Override
                                            public void onTranResponse(Context c, String t, Object o) {
                                                try {
                                                    if (t.equals("SCMS_METC_R011")) {
                                                        UpdateCheckResponse res = new UpdateCheckResponse(o);
                                                        if (res.isCanUpdate()) {
                                                            // This local EvidenceDetail is filled field by field
                                                            // from receiptData rather than from the intent, and
                                                            // both the update and delete flags are set before it
                                                            // is passed on.
                                                            EvidenceDetail evidenceDetail = new EvidenceDetail(activity);
                                                            evidenceDetail.Param.setKEY_INQ_GRP(receiptData.getINQ_GRP());
                                                            evidenceDetail.Param.setKEY_REG_SEQ_NO(receiptData.getREG_SEQ_NO());
                                                            evidenceDetail.Param.setKEY_STTS(receiptData.getSTTS());
                                                            evidenceDetail.Param.setKEY_RCPT_TYPE(receiptData.getRCPT_TYPE());
                                                            evidenceDetail.Param.setKEY_FILE_URL(receiptData.getFILE_URL());
                                                            evidenceDetail.Param.setKEY_TRSC_DT(receiptData.getTRSC_DT());
                                                            evidenceDetail.Param.setKEY_TRSC_TM(receiptData.getTRSC_TM());
                                                            evidenceDetail.Param.setKEY_TRSC_WEEK(receiptData.getTRSC_WEEK());
                                                            evidenceDetail.Param.setKEY_TX_AMT(receiptData.getTX_AMT());
                                                            evidenceDetail.Param.setKEY_USE_USAG_CD(receiptData.getUSE_USAG_CD());
                                                            evidenceDetail.Param.setKEY_USE_USAG_NM(receiptData.getUSE_USAG_NM());
                                                            evidenceDetail.Param.setKEY_BZAQ_NM(receiptData.getBZAQ_NM());
                                                            evidenceDetail.Param.setKEY_APPR_CONT(receiptData.getAPPR_CONT());
                                                            evidenceDetail.Param.setKEY_TX_SEQ(receiptData.getTX_SEQ());
                                                            evidenceDetail.Param.setKEY_USER_NM(receiptData.getUSER_NM());
                                                            evidenceDetail.Param.setKEY_UPD_ABLE_YN(receiptData.getUPD_ABLE_YN());
                                                            evidenceDetail.Param.setKEY_EMPL_NO(receiptData.getEMPL_NO());
                                                            evidenceDetail.Param.setKEY_IS_UPDATE(true);
                                                            evidenceDetail.Param.setKEY_IS_DELETE(true);

                                                            Intent intent = new Intent(activity, ReceiptCreateNewActivity.class);

                                                            // The action tells ReceiptCreateNewActivity which
                                                            // receipt type to open as; the advance fields are
                                                            // added only in the advance case.
                                                            if (receiptData.isAdvancedPayment()) {
                                                                evidenceDetail.Param.setKEY_AMNY_KEY(receiptData.getAMNY_KEY());
                                                                evidenceDetail.Param.setKEY_AMNY_NM(receiptData.getAMNY_NM());
                                                                evidenceDetail.Param.setKEY_PRJT_NM(receiptData.getPRJT_NM());
                                                                intent.setAction(ReceiptCreateNewActivity.ACTION_RECEIPT_TYPE_ADVANCE);
                                                            } else {
                                                                intent.setAction(ReceiptCreateNewActivity.ACTION_RECEIPT_TYPE_EXPENSES);
                                                            }

                                                            intent.putExtras(evidenceDetail.getBundle());
                                                            // Started with request code 1000, so a RESULT_OK
                                                            // return finishes this screen in onActivityResult.
                                                            startActivityForResult(intent, 1000);

                                                        } else {
                                                            DialogHelper.showAlert(context, context.getString(R.string.unable_to_update_msg), context.getString(R.string.comm_dialog_btn_confirm), null, false);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onTranError(Context c, String t, Object o) {

                                            }
                                        });
                                        tranAPI.requestData("SCMS_METC_R011", updateReq.getSendMessage(), true);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    p.dismiss();

                                }

                                @Override
                                public void onMenu2Click(PopupWindow p) {
                                    DialogHelper.showAlertOkCancel(context,
                                            getString(R.string.detail_alert_sure_to_delete1),
                                            getString(R.string.detail_alert_sure_to_delete2),
                                            null,
                                            getString(R.string.detail_alert_cancel),
                                            getString(R.string.detail_alert_delete),
                                            new DialogHelper.DialogButtonListener() {
                                                @Override
                                                public void onClickDlgButton(DialogHelper.DialogButton clickedBtn) {
                                                    // Only RIGHT_BTN deletes. isDeleting is set first so
                                                    // the C004 response raises the delete flag.
                                                    if (clickedBtn == DialogHelper.DialogButton.RIGHT_BTN) {
                                                        isDeleting = true;
                                                        requestTransaction("SCMS_METC_C004", "D");
                                                    }
                                                }
                                            }, true);

                                    p.dismiss();
                                }
                            }, 300);
                }

                // Places the popup near the right screen edge. The arithmetic simplifies to
                // screenWidth − popupWidth − 30dp, independent of the anchor's left edge. Example:
                // screen 1080px, popup 400px and 30dp as 90px give x = 1080 − 400 − 90 = 590. y is
                // the anchor's bottom.
                Rect rect = MenuPopupWindow.locateView(view);

                DisplayMetrics dm = getResources().getDisplayMetrics();
                int appWidth = dm.widthPixels;
                int marginFromRightSide = rect.left + menuPopupWindow.getPopupWidth() + MenuPopupWindow.dpToPx(this, 30);
                int xOffset = marginFromRightSide - appWidth;
                xOffset = rect.left - xOffset;

                menuPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, xOffset, rect.bottom);
                return;

            case R.id.ll_uage_nm:
                if (isEditMode) {
                    // Usage selection opens with the current evidenceDetail and without a request
                    // code; the choice comes back through the static listener set in onCreate.
                    intent = new Intent(context, ReceiptUseSelectionActivity.class);
                    intent.putExtras(evidenceDetail.getBundle());
                    startActivity(intent);
                    return;
                } else {
                    return;
                }

            case R.id.iv_to_display:


                // A stored image opens in PhotoViewActivity by its URL; a local one opens in
                // ViewLocalPhotoActivity by its URI string. Both use a shared-element transition
                // from receiptImage.
                if (!photoItem.getFileUrl().isEmpty()) {
                    PhotoRequest photoRequest = new PhotoRequest(this);
                    photoRequest.Param.setPHOTO_CURRENTITEM(0);
                    ArrayList<String> photoPaths = new ArrayList<>();
                    photoPaths.add(photoItem.getFileUrl());

                    photoRequest.Param.setPHOTOUUIDLIST(photoPaths);

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, receiptImage, "detail:header:image");
                    Intent i = new Intent(this, PhotoViewActivity.class);


                    i.putExtras(photoRequest.getBundle());
                    ContextCompat.startActivity(this, i, options.toBundle());
                } else {
                    PhotoRequest photoRequest = new PhotoRequest(this);
                    photoRequest.Param.setPHOTO_CURRENTITEM(0);
                    ArrayList<String> photoPaths = new ArrayList<>();
                    photoPaths.add(photoItem.getFileUri().toString());

                    photoRequest.Param.setPHOTOUUIDLIST(photoPaths);

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, receiptImage, "detail:header:image");
                    Intent i = new Intent(this, ViewLocalPhotoActivity.class);
                    i.putExtras(photoRequest.getBundle());
                    ContextCompat.startActivity(this, i, options.toBundle());
                }
                return;

            default:
                return;
        }
        startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.receipt_detail_activity);

        bindViews();

        requestUsageInfo();
        loadReceiptData();
        setClickListeners();

        // A chosen usage replaces evidenceDetail wholesale. rebuildReceiptData then copies the
        // current advance payment into it before building the new receiptData.
        ReceiptUseSelectionActivity.setOnUsageSelectedListener(new UsageSelectedListener() {
            @Override
            public void onUsageSelectedResult(EvidenceDetail evidenceDetail) {
                ReceiptDetailActivity.this.evidenceDetail = evidenceDetail;
                rebuildReceiptData();
                useUsageNameView.setText(ReceiptDetailActivity.this.evidenceDetail.Param.getKEY_USE_USAG_NM());
            }
        });
    }

    @Override
    public void onPermissionResult(int flag) {
        try {
            switch (flag) {
                // Only RESULT_OK opens the picker; other flags leave the screen unchanged.
                case RESULT_OK:
                    launchPhotoPicker();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPhotoSelectedResult(FileItem file) {
        try {
            // The item from photoUploader replaces photoItem, so its URL is what the update
            // request sends. The update then runs the same way as from the button.
            photoItem = file;

            receiptData.setAPPR_CONT(originalReceiptData.getAPPR_CONT());
            isDeleting = false;
            requestTransaction("SCMS_METC_C004", "U");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTranError(Context context, String t, Object msg) {
        try {
            // Only a failed submit is logged. Other failures, including C004, are ignored and the
            // screen stays open.
            switch (t) {
                case "SCMS_METC_C005":
                    DevLog.eLog(getClass(), "Submit not success !!!");
                    break;

                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTranResponse(Context context, String t, Object msg) {
        try {
            switch (t) {


                case "SCMS_METC_R004":
                    try {
                        ConsentFlagsResponse flags = new ConsentFlagsResponse(msg);

                        // An empty or "N" USE_USAG_YN hides the usage row; any other value shows
                        // it.
                        if(TextUtils.isEmpty(flags.getUSE_USAG_YN()) || flags.getUSE_USAG_YN().equals("N"))
                        {
                            findViewById(R.id.ll_root_usag_nm).setVisibility(View.GONE);
                        }
                        else
                        {
                            findViewById(R.id.ll_root_usag_nm).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "SCMS_METC_C004":



                    // The same code ends both updates and deletes, so isDeleting picks the
                    // snackbar flag; both set the reload flag before the screen closes.
                    if (isDeleting) {
                        ResultReload.ON_RESULT_RELOAD = true;
                        SnackbarFlags.SHOW_DELETE_SUCCESS = true;
                    } else {
                        ResultReload.ON_RESULT_RELOAD = true;
                        SnackbarFlags.SHOW_UPDATE_RECEIPT_SUCCESS = true;
                    }

                    finish();
                    break;

                case "SCMS_METC_C005":
                    // A successful submit sets the reload and submit-success flags and closes the
                    // screen.
                    ResultReload.ON_RESULT_RELOAD = true;

                    SnackbarFlags.SHOW_SUBMIT_SUCCESS = true;
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
