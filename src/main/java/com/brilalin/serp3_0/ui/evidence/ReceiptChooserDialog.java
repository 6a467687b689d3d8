/*
 * Shows a popup on a transparent background with two menu entries whose clicks go to the
 * ReceiptListener, and turns an uploaded photo into a receipt record on the server. The host calls
 * uploadPhoto, and PhotoUploader reports the finished FileItem through onPhotoSelectedResult. That
 * method sends transaction SCMS_METC_C003 through TranManager, and its response is reported back
 * through onReceiptCreated. The click path and the response path share the listener given to
 * setOnReceiptChooserCreateListener, so it should be set right after construction.
 */
package com.brilalin.serp3_0.ui.evidence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.SaveTransactionRequest;
import com.brilalin.serp3_0.ui.ReceiptActivity;
import com.brilalin.serp3_0.ui.evidence.callback.PhotoSelectedListener;
import com.brilalin.serp3_0.ui.evidence.callback.ReceiptListener;
import com.brilalin.serp3_0.ui.evidence.user.UserInfoPrefs;
import com.brilalin.serp3_0.ui.evidence.model.FileItem;
import com.brilalin.serp3_0.ui.evidence.upload.PhotoUploader;
import com.brilalin.serp3_0.util.DateUtils;

import java.util.Calendar;
import java.util.Objects;

/********************************************************
 * 참고이미지 - 이미지 선택 팝업화면
 ********************************************************/
public class ReceiptChooserDialog extends AppCompatDialog implements View.OnClickListener, TranCallback, PhotoSelectedListener {
	/** 데이터 요청처 */
	private TranManager tranRequester;
	/** 이미지 업로더 */
	private PhotoUploader photoUploader;
	/** 컨텍스트 */
	private Context context;
	/** 콜백 */
	private ReceiptListener listener;

	/********************************************************
	 * 생성자
	 * 
	 * @param context
	 * 		컨텍스트
	 ********************************************************/
	public ReceiptChooserDialog(Context context) {
		super(context);
		try {
			this.context = context;
			// The dialog registers itself as the TranCallback, so responses from this requester
			// arrive in onTranResponse.
			tranRequester = new TranManager(this.context, this);
			photoUploader = new PhotoUploader(this.context);
			// Registering here routes each finished upload into onPhotoSelectedResult, which
			// starts the receipt creation request.
			photoUploader.setOnPhotoSelectedListener(this);
			setupViews();
		} catch (Exception e) {
			// Any failure during setup is only printed, and the dialog is still constructed,
			// possibly without its requester, uploader or views.
			e.printStackTrace();
		}
	}

	/********************************************************
	 * 뷰 설정
	 ********************************************************/
	@SuppressLint("NewApi")
	private void setupViews() {
		try {
			setContentView(R.layout.receipt_create_chooser);
			if (getWindow() != null) {
				// A colour value of 0 is fully transparent, so only the layout's own drawing shows
				// around the content.
				getWindow().setBackgroundDrawable(new ColorDrawable(0));
			}
			// requireNonNull makes a missing view throw at once, and the catch below then leaves
			// the remaining entry without a click listener.
			Objects.<View>requireNonNull(findViewById(R.id.ll_receipt)).setOnClickListener(this);
			Objects.<View>requireNonNull(findViewById(R.id.ll_img)).setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************************************************
	 * 증빙 생성 요청
	 * 
	 * @param tranNo
	 * 		전문번호
	 * @param mFileItem
	 * 		이미지 아이템
	 ********************************************************/
	private void requestReceiptCreation(String tranNo, FileItem mFileItem) {
		try {
			// Only SCMS_METC_C003 is handled, and any other transaction number sends nothing.
			switch (tranNo) {
			case "SCMS_METC_C003":
				SaveTransactionRequest m = new SaveTransactionRequest();
				// A photo receipt carries only the uploaded file URL, the current date and time,
				// and the user, while the amount, usage code, merchant and approval fields are
				// sent as empty strings.
				m.setRCPT_TYPE("P");
				m.setFILE_URL(mFileItem.getFileUrl());
				m.setTRSC_DT(DateUtils.getYearMonthDayFormat(Calendar.getInstance()));
				m.setTRSC_TM(DateUtils.getHourMinuteSecondFormat(Calendar.getInstance()));
				m.setTX_AMT("");
				m.setUSE_USAG_CD("");
				m.setBZAQ_NM("");
				m.setAPPR_CONT("");
				m.setUSER_NM(UserInfoPrefs.getUSER_NM(getContext()));
				m.setEMPL_NO(UserInfoPrefs.getEMPL_NO(getContext()));
				tranRequester.requestData(tranNo, m.getSendMessage(), false);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************************************************
	 * 클릭 이벤트
	 ********************************************************/
	@Override
	public void onClick(View v) {
		// Without a listener, clicks on either menu entry are ignored.
		if (listener == null) {
			return;
		}
		// The clicked view itself is passed on, so the listener tells the receipt and image
		// entries apart by its id.
		listener.onClickMenu(v);
	}

	/********************************************************
	 * 이미지 업로드 결과
	 * 
	 * @param mFileItem
	 * 		이미지 아이템
	 ********************************************************/
	@Override
	public void onPhotoSelectedResult(FileItem mFileItem) {
		try {
			requestReceiptCreation("SCMS_METC_C003", mFileItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************************************************
	 * 전문응답
	 * 
	 * @param context
	 * 		컨텍스트
	 * @param tranNo
	 * 		전문번호
	 * @param o
	 * 		응답 데이터
	 ********************************************************/
	@Override
	public void onTranResponse(Context context, String tranNo, Object o) {
		try {
			switch (tranNo) {
			case "SCMS_METC_C003":
				// The listener must be set before the response arrives; if it is null, the
				// exception is caught and printed and the creation is not reported.
				listener.onReceiptCreated();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Errors from the creation request are not handled here, so the listener hears nothing when
	 * saving fails.
	 */
	@Override
	public void onTranError(Context context, String tranNo, Object o) {

	}

	/********************************************************
	 * 콜백 설정
	 ********************************************************/
	public void setOnReceiptChooserCreateListener(ReceiptListener listener) {
		this.listener = listener;
	}

	/********************************************************
	 * 이미지 업로드
	 *
	 * @param requestCode
	 * 		요청 식별값
	 ********************************************************/
	public void uploadPhoto(int requestCode) {
		try {
			Intent mIntent = new Intent();
			// The context given to the constructor must be a ReceiptActivity. Its stored image
			// path is wrapped in an intent under IMAGE_PATH, the same form the two-argument
			// overload accepts directly.
			mIntent.putExtra("IMAGE_PATH", ((ReceiptActivity) context).getImageFilePath());
			photoUploader.uploadPhoto(requestCode, mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************************************************
	 * 이미지 업로드
	 *
	 * @param requestCode
	 * 		요청 식별값
	 * @param intent
	 * 		인텐트
	 ********************************************************/
	public void uploadPhoto(int requestCode, Intent intent) {
		try {
			// This overload is for callers that already hold an intent to hand to the uploader.
			photoUploader.uploadPhoto(requestCode, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
