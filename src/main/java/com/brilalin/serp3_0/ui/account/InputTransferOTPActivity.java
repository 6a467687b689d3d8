/*
 * Collects a transfer OTP through the TransKey on-screen keypad and drives a multi-step bank
 * transfer whose steps are chained through server callbacks. onCreate parses the web action JSON
 * into the withdrawal account, transfer kind, total amount and deposit list. A tap on the transfer
 * button sends SCMS_FNTR_C002 with regStatus "C"; its response stores the server's send time and
 * sequence number and sends SCMS_FNTR_C005, whose response starts the scraping transfer. The
 * scraper's reply either asks for a second OTP or goes to updateTransfersResult, which switches
 * regStatus to "U" and sends C002 again; that reply returns depsInfo to the caller with RESULT_OK.
 * regStatus, sendDtm and trnsSeqNo are shared by every step, and any transaction error cancels the
 * activity.
 */
package com.brilalin.serp3_0.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarira.transkey.TransKeyCtrl;
import com.quarira.transkey.ITransKeyActionListener;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.ProcResultRequest;
import com.brilalin.serp3_0.message.SendSeqResponse;
import com.brilalin.serp3_0.message.SettlementReportRequest;
import com.brilalin.serp3_0.manager.scraping.action.TransferScraping;
import com.brilalin.serp3_0.sas.scrap.ScrapRequest;
import com.brilalin.serp3_0.sas.scrap.TransferDetail;
import com.brilalin.serp3_0.sas.scrap.TransferRequest;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.adapter.CertInfo;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.comm.LoadingDialog;
import app.keypad.TranskeyIntentBuilder;
import app.res2.log.DevLog;
import app.res2.prefs.PrefStore;
import app.res2.util.DateTimeUtil;
import app.res2.util.AccountNumberFormat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OTP비밀번호 입력 이체 요청
 *     - 이체 요청 결과 반환
 */
public class InputTransferOTPActivity extends BaseActivity implements View.OnTouchListener, ITransKeyActionListener, TransferScraping.TransferResponseListener, TranCallback
        {

	private final String TAG = InputTransferOTPActivity.class.getSimpleName();
	/**
	 * Built once in initTransKey and reused; getCipherData on it supplies the encrypted OTP. It
	 * stays null if construction throws.
	 */
	private TransKeyCtrl transKeyCtrl = null;
	/**
	 * Lets toggleKeypad act only on a real state change; cancel and done reset it to false when
	 * the keypad closes.
	 */
	private boolean keypadShowing = false; // 키보드가 보이는 상태 여부
	/**
	 * Filled in onCreate from deps_info in array order, so entry i matches depsInfo entry i and
	 * record number i + 1 in every request.
	 */
	private ArrayList<TransferDetail> transferList; // 이체정보 리스트
	/**
	 * Stays "02" unless the web data carries trsc_kind; "03" makes registerTransfer add the extra
	 * sequence-number fields.
	 */
	private String transferKind = "02"; // 이체종류코드
	private String withdrawAcctNo; // 이체출금계좌번호
	private String withdrawBankCd; // 이체출금계좌은행코드
	private String acctPwd = ""; // 출금계좌비밀번호
	private String transferPwd = ""; // 이체비밀번호
	/**
	 * Taken from regi_amt as given, not summed from the list; sent as REGI_AMT and used as the
	 * whole error or etc amount when the scraping request fails as a whole.
	 */
	private long regiAmount = 0; // 총이체금액셋팅
	private TransferScraping transferScraper; // 이체 스크래핑 매니저
	private ScrapRequest scrapingInputData; // 스크래핑 입력데이터
	/**
	 * Picks which branch onTranResponse takes for a C002 reply; updateTransfersResult sets it to
	 * "U" before the second C002 request.
	 */
	private String regStatus = "C"; // 이체 요청 상태 (C:등록요청 , U:업데이트요청)
	/**
	 * Empty for the registration request, then filled from the C002 reply and sent with the C005
	 * and update requests.
	 */
	private String trnsSeqNo = ""; // 전송순번 (등록요청전문 응답)
	private String phoneNo; // 전화번호
	/**
	 * The first 8 characters are used as TRNS_DT and the rest as TRNS_TM, so a 14-character value
	 * splits into 8 and 6 characters; a value shorter than 8 would make substring throw.
	 */
	private String sendDtm = ""; // 전문발신일시
	/**
	 * Holds the same JSONArray read from the intent; updateTransfersResult writes success_yn,
	 * owac_nm and err_msg into its entries and the array goes back as WEBVIEW_CALL_BACK_PARAM.
	 */
	private JSONArray depsInfo; // 입금계좌 정보(웹 반환용)
	private LoadingDialog loadingDialog;
	/**
	 * Built with this activity as callback, so replies arrive in onTranResponse and failures in
	 * onTranError.
	 */
	private TranManager requestManager;

	/**
	 * 이체결과 서버에 전송
	 *
	 * @param jsonOutput 이체 결과
	 */
	private void updateTransfersResult(JSONObject jsonOutput)
	{
		// Receives the scraper's Output object, or null when the reply could not be read. Null
		// becomes an empty object, so ErrorCode reads as an empty string and the whole-failure
		// branch below is taken.
		DevLog.iLog(TAG, "onUpdateTransfersResult () call !!!!!");
		DevLog.iLog(TAG, "onUpdateTransfersResult () jsonOutput >> " + jsonOutput);
		if (jsonOutput == null)
		{
			jsonOutput = new JSONObject();
		}
		try
		{
			// Must be set before the request goes out, because onTranResponse reads it to treat
			// the reply as the update result and return to the web page.
			regStatus = "U"; // 이체 요청 상태 U

			SettlementReportRequest changeReq = new SettlementReportRequest();
			changeReq.setREG_GB(regStatus);

			changeReq.setTRNS_SEQ_NO(trnsSeqNo);
			changeReq.setSEND_DTM(sendDtm);
			changeReq.setTRSC_KIND(transferKind);
			changeReq.setTRSC_CHNL_CD("M");
			// REGI_CNT uses the parsed list size, while REGI_AMT uses the total from the web data.
			changeReq.setREGI_CNT(transferList.size() + "");
			changeReq.setREGI_AMT(regiAmount + "");

			String sendResult = jsonOutput.optString("ErrorCode");
			String sendResultMessage = jsonOutput.optString("ErrorMessage");

			JSONArray recJsonArray = new JSONArray();

			// "00000000" means the scraping request as a whole ran; each item is then classified
			// by its own ResultCode.
			if ("00000000".equals(sendResult))
			{
				JSONObject jsonResult = jsonOutput.getJSONObject("Result");
				JSONArray jsonArray = jsonResult.getJSONArray("이체결과");

				// Starts at "3" and becomes "2" for the whole batch as soon as any item lands in
				// the etc branch; error items alone leave it at "3".
				String procStts = "3"; // 처리상태 3:정상 2:기타

				long normalAmt = 0;
				long errorAmt = 0;
				long etcAmt = 0;
				int normalCnt = 0;
				int errorCnt = 0;
				int etcCnt = 0;

				// Result i is written into depsInfo entry i. If the result array is longer than
				// depsInfo, getJSONObject throws and the catch below ends the activity through
				// onTranError.
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					JSONObject reqJsonObj = new JSONObject(); // 정산결과 요청 JsonObject

					reqJsonObj.put("TRNS_TM", sendDtm.substring(8));
					reqJsonObj.put("TRNS_DT", sendDtm.substring(0, 8));

					String errorCode = jsonObject.optString("ResultCode");
					String errorMsg = jsonObject.optString("ResultMessage");

					double transAmount = 0;

					// The amount is parsed as a long, so a non-numeric value throws
					// NumberFormatException and is handled by the catch. Two successful items of
					// 1000 and 2500 give normalCnt 2 and normalAmt 3500.
					String str_transAmount = jsonObject.optString("이체금액");
					if (str_transAmount != null && !TextUtils.isEmpty(str_transAmount))
					{
						transAmount = Long.parseLong(str_transAmount);
					}

					// Three outcomes: an exact success code gives PROC_STTS 3, a code recognised
					// by isTranError gives 9, and any other code gives 2 with TRNS_CNFM_YN "N".
					if ("00000000".equals(errorCode))
					{ // 정상
						normalCnt++;
						normalAmt = (long) (normalAmt + transAmount);

						reqJsonObj.put("PROC_STTS", "3");
						reqJsonObj.put("TRNS_CNFM_YN", "");

						depsInfo.getJSONObject(i).put("success_yn", "Y");
					}
					else if (TransferScraping.isTranError(errorCode))
					{ // 에러
						errorCnt++;
						errorAmt = (long) (errorAmt + transAmount);

						reqJsonObj.put("PROC_STTS", "9");
						reqJsonObj.put("TRNS_CNFM_YN", "");

						depsInfo.getJSONObject(i).put("success_yn", "N");
					}
					else
					{ // 기타
						etcCnt++;
						etcAmt = (long) (etcAmt + transAmount);
						procStts = "2";

						reqJsonObj.put("PROC_STTS", "2");
						reqJsonObj.put("TRNS_CNFM_YN", "N");

						depsInfo.getJSONObject(i).put("success_yn", "N");
					}

					// 수취인명이 있으면 셋팅
					String senderName = jsonObject.optString("수취인");
					// BANK_OWAC_NM is sent only when a receiver name came back, but owac_nm in
					// depsInfo is overwritten every time, with an empty string when the name is
					// absent.
					if (senderName != null && !TextUtils.isEmpty(senderName))
					{
						reqJsonObj.put("BANK_OWAC_NM", senderName);
					}

					reqJsonObj.put("PROC_RSLT_CD", errorCode);
					reqJsonObj.put("PROC_RSLT_CTT", errorMsg);
					// Uses the same i + 1 numbering as registerTransfer, so the server can match
					// each result to its registered record.
					reqJsonObj.put("TRSC_SEQ_NO", (i + 1) + "");

					recJsonArray.put(reqJsonObj);

					depsInfo.getJSONObject(i).put("owac_nm", senderName);
					depsInfo.getJSONObject(i).put("err_msg", errorMsg);
				}

				changeReq.setPROC_STTS(procStts);
				changeReq.setERR_CNT(errorCnt + "");
				changeReq.setERR_AMT(errorAmt + "");
				changeReq.setETC_CNT(etcCnt + "");
				changeReq.setETC_AMT(etcAmt + "");
				changeReq.setNOR_CNT(normalCnt + "");
				changeReq.setNOR_AMT(normalAmt + "");
			}
			else
			{
				// The whole request failed, so every item gets the same code and message. A
				// recognised error counts all items and regiAmount as errors, and anything else
				// counts them as etc with status "2".
				String procStts = "3"; // 처리상태 2:기타 9:에러
				if (TransferScraping.isTranError(sendResult))
				{ // 에러
					procStts = "3";
					changeReq.setERR_CNT(transferList.size() + "");
					changeReq.setERR_AMT(regiAmount + "");
					changeReq.setETC_CNT("0");
					changeReq.setETC_AMT("0");
				}
				else
				{ // 기타
					procStts = "2";
					changeReq.setERR_CNT("0");
					changeReq.setERR_AMT("0");
					changeReq.setETC_CNT(transferList.size() + "");
					changeReq.setETC_AMT(regiAmount + "");
				}
				changeReq.setNOR_CNT("0");
				changeReq.setNOR_AMT("0");
				changeReq.setPROC_STTS(procStts);


				for (int i = 0; i < transferList.size(); i++)
				{
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("TRNS_TM", sendDtm.substring(8));
					jsonObj.put("TRNS_DT", sendDtm.substring(0, 8));
					// Per-record status is 2 in the etc case and 9 in the error case, matching the
					// per-item branches above.
					jsonObj.put("PROC_STTS", procStts.equals("2") ? "2" : "9");
					jsonObj.put("PROC_RSLT_CD", sendResult);
					jsonObj.put("PROC_RSLT_CTT", sendResultMessage);
					jsonObj.put("TRSC_SEQ_NO", (i + 1) + "");
					jsonObj.put("TRNS_CNFM_YN", procStts.equals("2") ? "N" : "");

					recJsonArray.put(jsonObj);

					depsInfo.getJSONObject(i).put("success_yn", "N");
					depsInfo.getJSONObject(i).put("err_msg", sendResultMessage);
				}
			}
			// REC holds one record per transfer, in list order.
			changeReq.setREC(recJsonArray);

			/*
			 * SCMS_FNTR_C002
			 * 이체 내역 업데이트 요청
			 */
			requestManager.requestData("SCMS_FNTR_C002", changeReq.getSendMessage(), false);
		}
		catch (Exception e)
		{
			// Any exception while building the request goes to onTranError, which stops loading,
			// releases the scraper and finishes with RESULT_CANCELED.
			DevLog.eLog(TAG, "onUpdateTransfersResult () Exception 발생 !!! ");
			e.printStackTrace();
			onTranError(this, "SCMS_FNTR_C002", e);
		}
	}

	// 키패드 보이는 상태 설정
	private void toggleKeypad(boolean forceHide)
	{
		// Hides only when the keypad is showing and forceHide is set, and shows only when it is
		// hidden and forceHide is not set; every other combination does nothing.
		if (this.keypadShowing && forceHide)
		{
			transKeyCtrl.finishTransKey(true);
			this.keypadShowing = false;
		}
		else if (!this.keypadShowing && !forceHide)
		{
			this.keypadShowing = true;
			// Focus and showKeypad are posted to the UI thread, so the call works from any caller.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					findViewById(R.id.editText).requestFocus();
					transKeyCtrl.showKeypad(4);
				}
			});
		}
	}

	/**
	 * 터치가상키보드 객체 생성 및 초기화
	 */
	private void initTransKey()
	{
		// The touch listeners send taps on the field and key strip to onTouch, which reopens the
		// keypad.
		View view = findViewById(R.id.otp);
		view.findViewById(R.id.editText).setOnTouchListener(this);
		view.findViewById(R.id.keylayout).setOnTouchListener(this);

		// Built only once; later calls just re-register the touch listeners.
		if (transKeyCtrl == null)
		{
			try
			{
				transKeyCtrl = new TransKeyCtrl(this);

				// The hint and error texts passed to the builder describe a 6-digit numeric
				// password.
				Intent intent = TranskeyIntentBuilder.getIntentParam(
						getApplicationContext(),
						4,
						2,
						"",
						"비밀번호 숫자 6자리",
						0x0F,
						0x06,
						"비밀번호는 6자리 입니다",
						0x06,
						"",
						0,
						20);

				// Binds the keypad to the activity's container, input field, scroll strip, key
				// layout, clear button and balloon views.
				transKeyCtrl.init(intent, (FrameLayout)findViewById(R.id.keypadContainer), (EditText)view.findViewById(R.id.editText), (HorizontalScrollView)view.findViewById(R.id.keyscroll),
	                (LinearLayout)view.findViewById(R.id.keylayout), (ImageButton)view.findViewById(R.id.clearall),
	                (RelativeLayout)findViewById(R.id.keypadBallon));

				transKeyCtrl.setTransKeyListener(this);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 등록요청 전문
	 */
	private void registerTransfer()
	{
		// Runs when the transfer button is tapped, with regStatus still "C", to register every
		// transfer before any money moves.
		DevLog.iLog(TAG, "onRegisterTransfer () call !!");
		DevLog.iLog(TAG, "onRegisterTransfer () mStatus >> " + regStatus);

		try
		{
			SettlementReportRequest settReportReq = new SettlementReportRequest();
			settReportReq.setREG_GB(regStatus);

			// Set to local time here; the C002 reply later replaces it with the server's SEND_DTM.
			sendDtm = DateTimeUtil.currDateTime(); // 전송일시셋팅
			settReportReq.setSEND_DTM(sendDtm);
			settReportReq.setTRNS_SEQ_NO(trnsSeqNo);
			settReportReq.setTRSC_KIND(transferKind);

			settReportReq.setREGI_CNT(transferList.size() + "");
			settReportReq.setREGI_AMT(regiAmount + "");

			// All result counts are zero and PROC_STTS is "0" because nothing has been processed
			// yet.
			settReportReq.setERR_CNT("0");
			settReportReq.setERR_AMT("0");
			settReportReq.setETC_CNT("0");
			settReportReq.setETC_AMT("0");
			settReportReq.setNOR_CNT("0");
			settReportReq.setNOR_AMT("0");

			settReportReq.setPROC_STTS("0");
			settReportReq.setTRSC_CHNL_CD("M"); // 채널코드

			JSONArray jsonArrRec = new JSONArray();

			for (int i = 0; i < transferList.size(); i++)
			{
				TransferDetail transferDetail = transferList.get(i);

				// 이체정보 셋팅
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("TRSC_SEQ_NO", (i + 1) + "");
				jsonObj.put("BZAQ_NM", transferDetail.getBzaqNm());
				jsonObj.put("BZAQ_NO", transferDetail.getBzaqNo());
				jsonObj.put("BZAQ_KEY", transferDetail.getBzaq_key());
				jsonObj.put("TRNS_AMT", transferDetail.getAmount());
				jsonObj.put("WDRW_BANK_CD", withdrawBankCd);
				jsonObj.put("WDRW_ACCT_NO", withdrawAcctNo);
				jsonObj.put("RCV_BANK_CD", transferDetail.getBankCd());
				jsonObj.put("RCV_ACCT_NO", transferDetail.getAcctNo());
				jsonObj.put("RCV_PSBK_CTT", transferDetail.getDepAcctDesc());
				jsonObj.put("WDRW_PSBK_CTT", transferDetail.getWithAcctDesc());
				jsonObj.put("RCV_OWAC_NM", transferDetail.getAcctNm());
				jsonObj.put("BANK_OWAC_NM", transferDetail.getAcctNm());
				jsonObj.put("TRNS_TM", sendDtm.substring(8));
				jsonObj.put("TRNS_DT", sendDtm.substring(0, 8));
				jsonObj.put("TAFF_PAY_REQ_NO", "");

				// For kind "03" each extra sequence number is added only when it is non-empty.
				if ("03".equals(transferKind))
				{
					// 이체종류 03 추가 필드
					if (transferDetail.getApprSeqNo() != null && !TextUtils.isEmpty(transferDetail.getApprSeqNo()))
					{
						jsonObj.put("APPR_SEQ_NO", transferDetail.getApprSeqNo());
					}
					if (transferDetail.getResollistSeqNo() != null && !TextUtils.isEmpty(transferDetail.getResollistSeqNo()))
					{
						jsonObj.put("RESOLLIST_SEQ_NO", transferDetail.getResollistSeqNo());
					}
					if (transferDetail.getPrcmSeqNo() != null && !TextUtils.isEmpty(transferDetail.getPrcmSeqNo()))
					{
						jsonObj.put("PRCM_SEQ_NO", transferDetail.getPrcmSeqNo());
					}
				}

				jsonArrRec.put(jsonObj);
			}

			settReportReq.setREC(jsonArrRec);

			/*
			 * SCMS_FNTR_C002
			 * 이체 내역 등록 요청
			 */
			requestManager.requestData("SCMS_FNTR_C002", settReportReq.getSendMessage(), true);
		}
		catch (Exception e)
		{
			// The exception is only printed; no request is sent and the user stays on this screen.
			e.printStackTrace();
		}
	}

	/**
	 * 이체 프로세스 업데이트
	 */
	private void updateTransferGroup()
	{
		// Called after the registration reply; its own reply in onTranResponse triggers
		// startTransfer.
		DevLog.iLog(TAG, "onUpdateTransferGroup () call !!!!!");

		try
		{
			ProcResultRequest procResultReq = new ProcResultRequest();
			procResultReq.setSEND_DTM(sendDtm);
			procResultReq.setTRNS_SEQ_NO(trnsSeqNo);
			// Reports the group as in progress with status "1", using the send time and sequence
			// number from the registration reply.
			procResultReq.setPROC_STTS("1"); // 처리상태 1

			/*
			 * SCMS_FNTR_C005
			 * 이체 프로세스 업데이트 요청
			 */
			requestManager.requestData("SCMS_FNTR_C005", procResultReq.getSendMessage(), true);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 이체시작
	 */
	private void startTransfer()
	{
		DevLog.iLog(TAG, "startTransfer () call !!!!!");

		try
		{
			// The dialog stays up until the scraper asks for another OTP, onTranError runs, or the
			// update reply arrives.
			loadingDialog = new LoadingDialog(InputTransferOTPActivity.this);
			loadingDialog.startLoading(getString(R.string.transfer_progress_msg1));

			// The scraper is a shared instance, so this activity registers itself to receive
			// onScrpingResponse.
			transferScraper = TransferScraping.getInstance(getApplicationContext());
			transferScraper.setmOnScrapingListener(this);

			scrapingInputData = transferScraper.getmInputData();
			// 이체 요청 데이터 셋팅
			TransferRequest request = new TransferRequest();
			request.setmAcctNo(withdrawAcctNo); // 출금계좌번호
			request.setmAcctPwd(acctPwd);
			request.setmTranPwd(transferPwd);
			request.setmPhoneNo(phoneNo);
			// The OTP is passed as the keypad's cipher data, not as plain digits.
			request.setmOTP(transKeyCtrl.getCipherData());
			request.setmTransferInfo(transferList);

			// The request is stored in the scraper's input object, which the second-OTP handler
			// later reads to compare the previous OTP.
			scrapingInputData.setmTransfer(request);

			DevLog.iLog(TAG, "이체 스크래핑 시작  !!!!!");

			transferScraper.requestTransfer();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void cancel(Intent intent)
	{
		// Cancel clears the digits entered; done keeps them so getCipherData can read them later.
		keypadShowing = false;
		transKeyCtrl.ClearAllData();
	}

	@Override
	public void done(Intent intent)
	{
		keypadShowing = false;
	}

	/**
	 * 클릭 이벤트 처리
	 *
	 * @param view view
	 */
	@Override
	public void onClick(View view)
	{
		// The transfer button only registers the transfer; scraping starts after the C002 and C005
		// replies. super.onClick runs for every view, including the title bar.
		switch (view.getId())
		{
			case R.id.tv_transfer : // 이체하기
				DevLog.iLog(TAG, "이체버튼 선택!!!!");

				registerTransfer();
				break;
			case R.id.tv_no :
				setResult(Activity.RESULT_CANCELED);
				finish();
		}
		super.onClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_input_transfer_otp);

		// Creates the transaction manager that every C002 and C005 request goes through.
		requestManager = new TranManager(this, this);

		((CommTitleBar) findViewById(R.id.toolbar)).setOnClickListener(this);
		findViewById(R.id.tv_no).setOnClickListener(this);
		findViewById(R.id.tv_transfer).setOnClickListener(this);

		// Created before parsing so it is empty, not null, when the intent has no deposit list.
		transferList = new ArrayList<>();

		initTransKey();
		// The keypad opens as soon as the screen is built.
		toggleKeypad(false);

		try
		{
			Intent intent = getIntent();
			if (intent != null)
			{
				DevLog.iLog(TAG, "hasExtra >>>>> SELECTED_CERT :: " + intent.hasExtra("SELECTED_CERT"));
				DevLog.iLog(TAG, "hasExtra >>>>> WEBVIEW_ACTION_DATA :: " + intent.hasExtra("WEBVIEW_ACTION_DATA"));

				if (intent.hasExtra("SELECTED_CERT"))
				{ // 선택한 인증서
					CertInfo certInfo = intent.getParcelableExtra("SELECTED_CERT");
				}

				if (intent.hasExtra("WEBVIEW_ACTION_DATA"))
				{ // 웹 액션 데이터

					// 웹 callback 메시지 받아오기
					String webActionData = intent.getStringExtra("WEBVIEW_ACTION_DATA");

					DevLog.iLog(TAG, "extra Data >>>>> webActionData :: " + webActionData);

					// A malformed string throws here and the catch below leaves the defaults in
					// place.
					JSONObject json = new JSONObject(webActionData); // 웹액션 데이터 json

					if (json.has("bank_cd")) // 출금은행코드
					{
						withdrawBankCd = json.getString("bank_cd").trim();
					}
					if (json.has("acct_no")) // 출금계좌번호
					{
						// The bank-name lookup uses withdrawBankCd, so bank_cd has to be read
						// first; "은행" in the name is replaced with a space before the formatted
						// account number.
						withdrawAcctNo = json.getString("acct_no").trim();
						((TextView) findViewById(R.id.tv_acc_num)).setText(SessionManager.mBizBankInfoList.get(withdrawBankCd).getBANK_NM().replace("은행", " ") + AccountNumberFormat.format(withdrawAcctNo));
					}
					if (json.has("trsc_kind"))
					{ // 이체종류
						transferKind = json.getString("trsc_kind").trim();
					}
					// Product codes are stored in PrefStore rather than in fields of this
					// activity.
					PrefStore.getInstance().put("BANK_PROD_CD", json.optString("bank_prod_cd")); // 계좌상품코드
					PrefStore.getInstance().put("PROD_CD", json.optString("prod_cd")); // 상품코드
					if (json.has("regi_amt"))
					{ // 총이체금액
						String regAmt = json.getString("regi_amt").trim();

						if (regAmt != null && !TextUtils.isEmpty(regAmt))
						{
							// A non-numeric amount throws and is caught below, leaving regiAmount
							// at 0.
							regiAmount = Long.parseLong(regAmt);
						}
					}

					((TextView) findViewById(R.id.tv_amount)).setText(AccountNumberFormat.format(regiAmount) + " 원"); // 이체금액

					phoneNo = json.optString("clph_no"); // 휴대폰번호
					if (json.has("deps_info"))
					{
						JSONArray depositInfo = json.getJSONArray("deps_info");
						// The same array is kept as depsInfo so results can be written back into
						// the caller's own entries.
						depsInfo = depositInfo;
						if (depositInfo.length() > 0)
						{
							for (int i = 0; i < depositInfo.length(); i++)
							{
								JSONObject depsJsonObject = depositInfo.getJSONObject(i); // 이체리스트Json

								TransferDetail transferDetail = new TransferDetail(); // 이체정보 객체
								transferDetail.setBankCd(depsJsonObject.optString("dep_bank_cd")); // 입금은행코드
								transferDetail.setAcctNo(depsJsonObject.optString("dep_acct_no")); // 입금계좌번호
								transferDetail.setAcctNm(depsJsonObject.optString("owac_nm")); // 수취인
								transferDetail.setAmount(depsJsonObject.optString("dep_amount")); // 금액
								transferDetail.setDepAcctDesc(depsJsonObject.optString("dep_acct_desc")); // 입금계좌
								// 별명
								transferDetail.setWithAcctDesc(depsJsonObject.optString("acct_desc")); // 출금계좌
								// 별명
								transferDetail.setCmsCode(depsJsonObject.optString("cms_code")); // CMS코드
								transferDetail.setBzaqNm(depsJsonObject.optString("bzaq_nm")); // 사업장명
								transferDetail.setBzaqNo(depsJsonObject.optString("bzaq_no")); // 사업장번호
								transferDetail.setBzaq_key(depsJsonObject.optString("bzaq_key")); // 사업장키

								transferDetail.setApprSeqNo(depsJsonObject.optString("appr_seq_no")); // 승인시퀀스번호
								transferDetail.setResollistSeqNo(depsJsonObject.optString("resollist_seq_no")); // 정산내역시퀀스번호
								transferDetail.setPrcmSeqNo(depsJsonObject.optString("prcm_seq_no")); // 조정신청시퀀스번호

								transferList.add(transferDetail);
							}
						}
					}
				}

				DevLog.iLog(TAG, "hasExtra >>>>> ACCT_PWD :: " + intent.hasExtra("ACCT_PWD"));
				DevLog.iLog(TAG, "hasExtra >>>>> TRANSFER_PWD :: " + intent.hasExtra("TRANSFER_PWD"));

				if (intent.hasExtra("ACCT_PWD"))
				{ // 출금계좌 비밀번호
					// Both passwords stay empty strings when the extras are missing.
					acctPwd = intent.getStringExtra("ACCT_PWD");
				}

				if (intent.hasExtra("TRANSFER_PWD"))
				{ // 이체비밀번호
					transferPwd = intent.getStringExtra("TRANSFER_PWD");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onScrpingResponse(final JSONObject jsonObject)
	{
		// Posted to the UI thread because the handler changes dialogs, the keypad and view
		// listeners.
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					final JSONObject outputJson = jsonObject.getJSONObject("Output");
					DevLog.iLog(TAG, "스크래핑 응답 데이터 >> outputJson :: " + outputJson);

					// Success with a non-empty CallBackfunc means the bank wants another OTP.
					// Success without it, or any error code, goes straight to
					// updateTransfersResult.
					if ("00000000".equals(outputJson.getString("ErrorCode")))
					{
						JSONObject resultJson = outputJson.getJSONObject("Result");
						String strCallBackFunc = resultJson.optString("CallBackfunc"); // 콜백함수

						DevLog.iLog(TAG, "스크래핑 응답 데이터 >> strCallBackFunc :: " + strCallBackFunc);

						if (!TextUtils.isEmpty(strCallBackFunc))
						{ // CallBackfunc 값이 존재

							// Stops loading, clears the old digits and reopens the keypad for the
							// new OTP.
							loadingDialog.stopLoading();
							transKeyCtrl.ClearAllData();
							toggleKeypad(false);
							Toast.makeText(InputTransferOTPActivity.this, "OTP 한번더 입력해주세요.", Toast.LENGTH_LONG).show();

							// Replaces the button's listener, so later taps send the OTP callback
							// instead of registering the transfer again.
							findViewById(R.id.tv_transfer).setOnClickListener(new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									try
									{
										// 이전에 입력한 OTP와 동일한지 비교
										String T1 = transKeyCtrl.getCipherData();
										String T2 = scrapingInputData.getmTransfer().getmOTP();

										// Both values go through getTranScrapCipherData before
										// comparing; if they match, the alert clears the input and
										// reopens the keypad without sending anything.
										if (transferScraper.getTranScrapCipherData(T1).equals(transferScraper.getTranScrapCipherData(T2)))
										{
											DialogHelper.showAlert(InputTransferOTPActivity.this,
													"동일한 OTP 번호를 입력하셨습니다.", "변경된 OTP 번호로 입력하여 주시기 바랍니다.", getString(R.string.confirm),
													new DialogHelper.DialogButtonListener()
													{
														@Override
														public void onClickDlgButton(DialogHelper.DialogButton dialogButton)
														{
															transKeyCtrl.ClearAllData();
															toggleKeypad(false);
														}
													}, false);
										}
										else
										{
											// 입력 암호화된 OTP 셋팅
											scrapingInputData.getmTransfer().setmOTP(T1);

											String callbackRequest = transferScraper.getCallbackRequest(outputJson);

											DevLog.iLog(TAG, "스크래핑 응답 데이터 >> OTPCallback 요청!!!! ");

											loadingDialog.startLoading(getString(R.string.transfer_progress_msg1));
											// The reply comes back to onScrpingResponse, which may
											// prompt again or report the result.
											transferScraper.requestOTPCallback(callbackRequest);
										}
									}
									catch (JSONException e)
									{
										// Only JSONException is caught here; it reports the
										// transfer as failed by passing null.
										DevLog.eLog(TAG, "스크래핑 응답 >> JSONException 발생 !!!!");
										e.printStackTrace();

										// 이체결과 서버에 전송
										updateTransfersResult(null);
									}

								}
							});
						}
						else
						{
							DevLog.iLog(TAG, "스크래핑 응답 >> onUpdateTransfersResult () 시작 !!!!");
							// 이체결과 서버에 전송
							updateTransfersResult(outputJson);
						}
					}
					else
					{
						DevLog.iLog(TAG, "스크래핑 응답 >> onUpdateTransfersResult () 시작 !!!!");
						// 이체결과 서버에 전송
						updateTransfersResult(outputJson);
					}
				}
				catch (Exception e)
				{
					// Any failure while reading the reply is reported as a whole failure through
					// updateTransfersResult(null).
					DevLog.eLog(TAG, "스크래핑 응답 >> Exception 발생 !!!!");
					e.printStackTrace();

					// 이체결과 서버에 전송
					updateTransfersResult(null);
				}
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int id = v.getId();

		// A touch-down on the field or key strip opens the keypad and consumes the event; other
		// touches fall through.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (id == R.id.keylayout || id == R.id.keyscroll || id == R.id.editText)
			{
				toggleKeypad(false);
				return true;
			}
		}
		return false;
	}

	/*==================TranCallback 콜백===================================*/

	@Override
	public void onTranError(Context context, String tranCode, Object object) {
		DevLog.eLog(TAG, "onTranError () >>>> tranCode :: " + tranCode);
		DevLog.eLog(TAG, "onTranError () >>>> object :: " + object);
		DevLog.eLog(TAG, "onTranError () >>>> loading isNull :: " + (loadingDialog == null));
		DevLog.eLog(TAG, "onTranError () >>>> loading isShowing :: " + (loadingDialog != null && loadingDialog.isShowing()));

		// Reached from TranManager failures and from updateTransfersResult's catch. It stops
		// loading, releases the shared scraper and finishes with RESULT_CANCELED.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.stopLoading();
		}
		TransferScraping transferScraping = TransferScraping.getInstance(this);
		if (transferScraping != null) {
			transferScraping.release();
		}
		//error case
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onTranResponse(Context context, String tranCode, Object object) {
		try {
			switch (tranCode) {
				case "SCMS_FNTR_C002" :
					DevLog.iLog(TAG, "onTranResponse () >>>> TX_SCMS_FNTR_C002_REQ");
					DevLog.iLog(TAG, "onTranResponse () >>>> TX_SCMS_FNTR_C002_REQ mStatus :: " + regStatus);

					SendSeqResponse sendSeqResponse = new SendSeqResponse(object);

					// C: 등록요청의 결과 수신, U: 업데이트요청의 결과 수신
					if ("C".equals(regStatus)) {
						sendDtm = sendSeqResponse.getSEND_DTM();  // 발신일시
						trnsSeqNo = sendSeqResponse.getTRNS_SEQ_NO(); // 전송순번

						// 이체 등록이 완료되었습니다.
						updateTransferGroup(); // 이체 프로세스 업데이트
					} else if ("U".equals(regStatus)) {
						DevLog.iLog(TAG, "onTranResponse () >>>> TX_SCMS_FNTR_C002_REQ loading isNull :: " + (loadingDialog == null ? true : false));
						DevLog.iLog(TAG, "onTranResponse () >>>> TX_SCMS_FNTR_C002_REQ loading isShowing :: " + loadingDialog.isShowing());
						// For "U", loading stops and the annotated depsInfo is returned with
						// RESULT_OK.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							DevLog.iLog(TAG, "onTranResponse () >>>> TX_SCMS_FNTR_C002_REQ stopLoading !!!");
							loadingDialog.stopLoading();
						}

						// web callback
						DevLog.iLog(TAG, "onTranResponse () >>>> TX_SCMS_FNTR_C002_REQ WEB Callback !!!");
						DevLog.iLog(TAG, "onTranResponse () >>>> TX_SCMS_FNTR_C002_REQ mCallBackParam :: " + depsInfo.toString());

						Intent intent = new Intent();
						intent.putExtra("WEBVIEW_CALL_BACK_PARAM", depsInfo.toString());
						setResult(Activity.RESULT_OK, intent);

						finish();
					}
					break;
				// The C005 reply starts the scraping transfer.
				case "SCMS_FNTR_C005" : // 이체 프로세스 업데이트
					DevLog.iLog(TAG, "onTranResponse () >>>> TX_SCMS_FNTR_C002_REQ :: 이체 스크래핑 요청 시작!!!!!");
					startTransfer(); // 이체시작
					break;
			}
		} catch (Exception e) {
			// Exceptions here are only printed; onTranError is not called.
			e.printStackTrace();
		}
	}
}
