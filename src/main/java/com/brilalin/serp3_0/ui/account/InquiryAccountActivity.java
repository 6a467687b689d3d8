/*
 * Checks the user's accounts at each selected bank with one certificate and shows progress and
 * per-bank results. onCreate reads the bank list, certificate and inquiry type from intent extras,
 * then startInquiry sends one AccountScraping request per bank, tagged with its list index.
 * onScrpingResponse marks each BankInfo as succeeded (1) or failed (2) and counts completed
 * responses on the UI thread. When the count reaches the list size, a certificate-change inquiry
 * shows a summary dialog and, if confirmed, saves the certificate and moves the successful banks'
 * accounts to it through updateSelectedAccounts. Any other inquiry shows the confirm button, which
 * cancels or opens RegisterAccountActivity under request code 4101.
 */
package com.brilalin.serp3_0.ui.account;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.cert.parcel.CertUserInfo;
import com.brilalin.serp3_0.database.cert.AcctDao;
import com.brilalin.serp3_0.database.cert.CertInfoDao;
import com.brilalin.serp3_0.manager.scraping.action.AccountScraping;
import com.brilalin.serp3_0.sas.ResultCode;
import com.brilalin.serp3_0.sas.scrap.ScrapRequest;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.adapter.CertInfo;
import com.brilalin.serp3_0.ui.adapter.InquiryAccountAdapter;
import com.brilalin.serp3_0.ui.bank2.BankInfo;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.comm.LoadingDialog;

import app.res2.util.DateTimeUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 계좌 리스트 조회 액티비티
 * 각 설정에 따른 현재 유저의 계좌정보 조회 후 표시
 */
public class InquiryAccountActivity extends BaseActivity
        implements AccountScraping.AccountResponseListener {
    // 계좌 조회 유형
    public static final int INQUIRY_TYPE_REGIST = 0x01;     // 계좌 등록시
    public static final int INQUIRY_TYPE_ADD_ACCT = 0x02;   // 계좌 추가시
    /**
     * Only INQUIRY_TYPE_CHANGE_CERT is compared in this class; it selects the certificate loading
     * message and the dialog flow on completion, and any other value ends with the confirm button.
     */
    public static final int INQUIRY_TYPE_CHANGE_CERT = 0x03;    // 인증서 변경시

    // 로그 태그
    public static final String TAG = InquiryAccountActivity.class.getSimpleName();

    // 성공한 조회가 없으면 true (확인 버튼은 돌아가기로 동작)
    private boolean allScrapingFailed = true;

    // ScrappingCount
    private int completedCount = 0;
    // 계좌 조회를 요청한 기초 정보
    private int inquiryType;

    // loading view
    private LoadingDialog loadingIndicator;
    // Writhen message view
    private TextView statusText;


    // inquiry account specific data
    private ArrayList<BankInfo> bankList;
    /**
     * Built over the same bankList instance, so status changes written into its BankInfo objects
     * show up after notifyDataSetChanged.
     */
    private InquiryAccountAdapter bankListAdapter;

    // selected cert Info
    private CertInfo selectedCertificate;

    // inquiry field
    private ProgressBar progressBar;

    /**
     * The confirm button only becomes visible once every response is counted outside the
     * certificate-change flow, so allScrapingFailed is final by the time this branch can run.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.tv_confirm) {
            // 돌아가기
            if ( allScrapingFailed ) {
                setResult(RESULT_CANCELED);
                finish();
            }
            // 계좌 확인 진행 화면으로 이동
            else {
                Intent registIntent = new Intent(this, RegisterAccountActivity.class);
                registIntent.putExtra("SELECTED_CERT", selectedCertificate);
                registIntent.putParcelableArrayListExtra("SELECTED_BANK_LIST", bankList);

                // Runs after the two putExtra calls, so any incoming extra with the same key, such
                // as SELECTED_CERT or SELECTED_BANK_LIST, replaces the value set just above.
                if ( getIntent() != null && getIntent().getExtras() != null ) {
                    registIntent.putExtras(getIntent().getExtras());
                }

                // Must match the request code checked in onActivityResult, which passes the result
                // straight back to this activity's caller.
                startActivityForResult(registIntent, 4101);
            }
        }

        // Called for every click after the confirm handling, so BaseActivity also receives title
        // bar and confirm clicks.
        super.onClick(v);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_acc);

        // Defaults to an empty list so the adapter and startInquiry always have a non-null list
        // when no bank list extra is passed.
        bankList = new ArrayList<>();
        Intent intent = getIntent();
        if ( intent != null ) {
            if ( intent.hasExtra("SELECTED_BANK_LIST") ) {
                bankList = intent.getParcelableArrayListExtra("SELECTED_BANK_LIST");
            }

            if ( intent.hasExtra("SELECTED_CERT") ) {
                selectedCertificate = intent.getParcelableExtra("SELECTED_CERT");
            }

            if ( intent.hasExtra("INQUIRY_TYPE") ) {
                // Without the extra, inquiryType keeps its field default 0, which matches no
                // constant and therefore follows the non-certificate-change path.
                inquiryType = intent.getIntExtra("INQUIRY_TYPE", INQUIRY_TYPE_REGIST);
            }

            // 유형별 타이틀 표시
            if ( intent.hasExtra("ORG_TYPE_CODE")) {
                // Only "0" and "1" change the title; any other code keeps the layout's default
                // title, though the click listener is still set.
                String type = getIntent().getStringExtra("ORG_TYPE_CODE");

                CommTitleBar titleBar = findViewById(R.id.toolbar);
                if ( "0".equals(type)) {
                    titleBar.setCommTitle(getString(R.string.inquiry_acc_title)+ "(" + getString(R.string.individual) + ")");
                }
                else if ( "1".equals(type)) {
                    titleBar.setCommTitle(getString(R.string.inquiry_acc_title)+ "(" + getString(R.string.business) + ")");
                }

                titleBar.setOnClickListener(this);
            }
        }

        // Created before startInquiry, which starts it as soon as there is at least one bank.
        loadingIndicator = new LoadingDialog(this);

        // inquiry account status
        progressBar = findViewById(R.id.horizontal_progress_bar);
        // Kept in a field because startInquiry writes the in-progress message before any response
        // arrives.
        statusText  = findViewById(R.id.tv_inpro_bank);

        // 결과 리스트
        ListView scrappingList = findViewById(R.id.list_view);

        findViewById(R.id.tv_confirm).setOnClickListener(this);

        bankListAdapter = new InquiryAccountAdapter(this, bankList);
        scrappingList.setAdapter(bankListAdapter);

        // Must come last: requests can answer into bankListAdapter, progressBar and statusText, so
        // those have to be set first.
        startInquiry();
    }

    @Override
    protected void onDestroy() {
        // Also stops the loading dialog when the activity is destroyed before every response has
        // arrived.
        if ( loadingIndicator != null ) loadingIndicator.stopLoading();
        super.onDestroy();
    }



    // 스크래핑 요청
    private void startInquiry(){
        // With an empty list nothing is requested and no response ever arrives, so completedCount
        // stays 0, no completion step runs and the confirm button stays hidden.
        int bankCount = bankList.size();
        if ( bankCount > 0 ) {
            statusText.setText("금융기관 검증중입니다...");

            if ( inquiryType == INQUIRY_TYPE_CHANGE_CERT ){
                loadingIndicator.startLoading("인증서를 확인중입니다. \n 잠시만 기다려주세요.");
            } else {
                loadingIndicator.startLoading();
            }

        }

        // The index i is sent with each request and comes back as idx in onScrpingResponse, where
        // it is used as the bankList position, so the list must not be reordered while requests
        // are pending.
        for ( int i = 0; i < bankCount; i++){
            BankInfo bankInfo = bankList.get(i);

            // One scraper is created for each bank, using that bank's personal or business flag,
            // and each one reports back to this activity.
            AccountScraping scraper = new AccountScraping(this, bankInfo.isPersonal());
            scraper.setmOnScrapingListener(this);

            ScrapRequest request = new ScrapRequest();
            request.setmCertificate(selectedCertificate);
            request.setmBankCD(bankInfo.getBANK_CD());
            request.setmScrpingCode(bankInfo.getBANK_SCRAP_CD());
            request.setmUserID(bankInfo.getmBankLoginID());
            request.setmUserPWD(bankInfo.getmBankLoginPWD());

            scraper.request(i, request);

        }
    }

    @Override
    public void onScrpingResponse(int idx, JSONObject result) {
        try {
            final BankInfo bankInfo = bankList.get(idx);

            JSONObject output = result.getJSONObject("Output");
            final String errorCode      = output.optString("ErrorCode");
            final String errMessage     = output.optString("ErrorMessage");

            // 스크래핑 상태 1: 성공, 2: 실패
            if ( !ResultCode.isError(errorCode) ) {
                // A successful bank keeps its whole "Result" object as a JSON string in its
                // account list field for later screens.
                bankInfo.setmAcctList(output.getJSONObject("Result").toString());
                bankInfo.setmScrapingStatus(1);

                // A single success is enough to make the confirm button open the registration
                // screen instead of cancelling.
                allScrapingFailed = false;
            }
            else {
                bankInfo.setmScrapingStatus(2);
                // The failure message is stored on the bank so the list item can show why that
                // bank failed.
                bankInfo.setmScrapMsg(errMessage);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bankListAdapter.notifyDataSetChanged();

                    final int bankCount = bankList.size();
                    // Each response is counted once here, whether it succeeded or failed.
                    completedCount++;
                    // The target is the percentage done using integer division: with 3 banks, the
                    // second response animates to 2 * 100 / 3 = 66.
                    ObjectAnimator animation = ObjectAnimator.ofInt(progressBar,
                            "progress", progressBar.getProgress(), completedCount * 100 / bankList.size());
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.start();

                    // Runs once per batch, on the response that brings the count up to the number
                    // of banks.
                    if ( completedCount == bankCount) {
                        TextView statusText = findViewById(R.id.tv_inpro_bank);
                        statusText.setText("검증이 완료 되었습니다.");
                        // Sets the bar to the full value directly rather than relying only on the
                        // running animation.
                        progressBar.setProgress(100);
                        loadingIndicator.stopLoading();

                        // 인증서 변경일 경우
                        if ( inquiryType == INQUIRY_TYPE_CHANGE_CERT ){
                            // Collects the banks that succeeded; these are the only ones handed to
                            // updateSelectedAccounts and returned to the caller.
                            final ArrayList<BankInfo> successedList = new ArrayList<>();
                            StringBuffer successedBank = new StringBuffer();
                            StringBuffer failedBank = new StringBuffer();

                            BankInfo info;
                            for ( int i = 0; i < bankCount; i++ ) {
                                info = bankList.get(i);
                                String bankName = info.getBANK_NM();
                                if ( info.getmScrapingStatus() == 1 ){
                                    successedList.add(info);
                                    // Joins bank names with slashes, so successes A, B and C
                                    // become "A/B/C".
                                    if ( successedBank.length() != 0 )
                                        successedBank.append("/");
                                    successedBank.append(bankName);
                                }

                                // Only status 2 counts as a failure; a bank with neither status
                                // appears in neither list.
                                if ( info.getmScrapingStatus() == 2 ){
                                    if ( failedBank.length() != 0 )
                                        failedBank.append("/");
                                    failedBank.append(bankName);
                                }
                            }

                            // Three outcomes: mixed results ask for confirmation, all failures
                            // only cancel, and no failures confirm the successes and then apply
                            // them.
                            if ( failedBank.length() != 0 ){
                                if ( successedBank.length() != 0 ){
                                    DialogHelper.showAlertOkCancel(InquiryAccountActivity.this,
                                            getString(R.string.change_cert_title2),
                                            String.format(getString(R.string.change_cert_title2_detail_1), successedBank.toString()),
                                            String.format(getString(R.string.change_cert_title2_detail_2), failedBank.toString()),
                                            getString(R.string.change_cert_title2_detail_3),
                                            getString(R.string.comm_dialog_btn_cancel),
                                            getString(R.string.comm_dialog_btn_confirm),
                                            new DialogHelper.DialogButtonListener() {
                                                @Override
                                                public void onClickDlgButton(DialogHelper.DialogButton btn) {
                                                    // The cancel label is passed before the confirm
                                                    // label, so the left button cancels and the right
                                                    // button applies the change for the successful banks
                                                    // only.
                                                    if ( btn == DialogHelper.DialogButton.LEFT_BTN ) {
                                                        setResult(RESULT_CANCELED);
                                                        finish();
                                                    }
                                                    else if ( btn == DialogHelper.DialogButton.RIGHT_BTN ) {
                                                        // The activity finishes with RESULT_OK only if the
                                                        // certificate was saved and the accounts were
                                                        // updated; otherwise an error alert ends with
                                                        // RESULT_CANCELED.
                                                        if ( updateSelectedAccounts(successedList) )  {
                                                            final Intent result = new Intent();
                                                            // The caller receives only the banks that succeeded,
                                                            // not the full list that was checked.
                                                            result.putParcelableArrayListExtra("SELECTED_BANK_LIST", successedList);
                                                            setResult(RESULT_OK, result);
                                                            finish();
                                                        }
                                                        else {
                                                            // This alert's only button cancels, so a failed
                                                            // update never returns RESULT_OK.
                                                            DialogHelper.showAlert(InquiryAccountActivity.this,
                                                                    "인증서 교체 처리중 오류가 발생하였습니다.\n 다시 시도 하여 주세요.",
                                                                    getString(R.string.confirm),
                                                                    new DialogHelper.DialogButtonListener() {
                                                                        @Override
                                                                        public void onClickDlgButton(DialogHelper.DialogButton btn) {
                                                                            setResult(RESULT_CANCELED);
                                                                            finish();
                                                                        }
                                                                    },
                                                                    false);
                                                        }
                                                    }

                                                }
                                            }, false);

                                } else {
                                    // When every bank failed there is nothing to apply, so the
                                    // alert's only button cancels.
                                    DialogHelper.showAlert(InquiryAccountActivity.this,
                                            InquiryAccountActivity.this.getString(R.string.change_cert_title1),
                                            String.format(getString(R.string.change_cert_title2_detail_2), failedBank.toString()),
                                            getString(R.string.confirm),
                                            new DialogHelper.DialogButtonListener() {
                                                @Override
                                                public void onClickDlgButton(DialogHelper.DialogButton btn) {
                                                    setResult(RESULT_CANCELED);
                                                    finish();
                                                }
                                            }, false);
                                }
                            } else {
                                // Reached when no bank failed, so the message lists the successful
                                // banks and confirming applies the change for all of them.
                                DialogHelper.showAlert(InquiryAccountActivity.this,
                                        InquiryAccountActivity.this.getString(R.string.change_cert_title1),
                                        String.format(getString(R.string.change_cert_title2_detail_1), successedBank.toString()),
                                        getString(R.string.confirm), new DialogHelper.DialogButtonListener() {
                                            @Override
                                            public void onClickDlgButton(DialogHelper.DialogButton btn) {
                                                // The same update and error handling as the
                                                // mixed-result dialog's confirm button.
                                                Intent result = new Intent();
                                                if ( updateSelectedAccounts(successedList) ) {
                                                    result.putParcelableArrayListExtra("SELECTED_BANK_LIST", successedList);
                                                    setResult(RESULT_OK, result);
                                                    finish();
                                                }
                                                else {
                                                    DialogHelper.showAlert(InquiryAccountActivity.this,
                                                            "인증서 교체 처리중 오류가 발생하였습니다.\n 다시 시도 하여 주세요.",
                                                            getString(R.string.confirm),
                                                            new DialogHelper.DialogButtonListener() {
                                                                @Override
                                                                public void onClickDlgButton(DialogHelper.DialogButton btn) {
                                                                    setResult(RESULT_CANCELED);
                                                                    finish();
                                                                }
                                                            },
                                                            false);
                                                }
                                            }
                                        }, false);
                            }
                        }
                        else {
                            // For every inquiry type except certificate change, finishing only
                            // reveals the confirm button and leaves the next step to onClick.
                            findViewById(R.id.tv_confirm).setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // A response that throws before runOnUiThread (no "Output", which AccountScraping
            // never passes on, or a success without "Result") is only logged. It is never counted,
            // so completedCount cannot reach bankCount for that batch. A missing "ErrorCode" reads
            // as "", an error.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Passes RegisterAccountActivity's result code back unchanged and finishes; its result
        // data is not forwarded, and other request codes are ignored.
        if (requestCode == 4101) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * 인증서 정보가 존재하지 않을 경우 해당 사용자의 인증서 정보를 추가한다.
     * @param certInfo 등록할 인증서 정보
     * @return 등록된 인증서 정보의 SEQ
     */
    private int saveCertInfo(CertUserInfo certInfo) {
        // Returns the existing record's SEQ when the certificate is already stored, and inserts it
        // only when the lookup returns -1.
        CertInfoDao certSvc = new CertInfoDao(this);
        int resultSeq = certSvc.isExistCertInfo(certInfo);
        // If the insert fails, resultSeq stays -1, which updateSelectedAccounts treats as a failed
        // save.
        if ( resultSeq == -1 ) {
            if ( certSvc.insertCertInfo(certInfo) )
                resultSeq = certSvc.selectLastCertCD();
        }

        // After a successful insert, the value comes from selectLastCertCD, which is read right
        // after the insert.
        return resultSeq;
    }

    private boolean updateSelectedAccounts(ArrayList<BankInfo> selectedList) {
        // Builds the certificate record from the current session's user and the certificate chosen
        // for this inquiry.
        CertUserInfo certInfo = new CertUserInfo();
        certInfo.setUSE_INTT_ID(SessionManager.getInstance().getUSE_INTT_ID());
        certInfo.setUSER_ID(SessionManager.getInstance().getUSER_ID());
        certInfo.setCERT_NAME(selectedCertificate.getFolderName());
        // 인증서 비밀번호는 암호화 값을 사용
        certInfo.setCERT_PASS(selectedCertificate.getmTranCipherData());
        certInfo.setCERT_EXPIRE(selectedCertificate.getExpDate());
        // Stored as the policy and the converted issuer joined by a slash.
        certInfo.setCERT_POLICY(selectedCertificate.getPolicy() + "/" + selectedCertificate.getConvertIssuer());
        // The registration date is the day the change is applied.
        certInfo.setREG_DT(DateTimeUtil.today());

        // The certificate is saved before the old code is checked, so a missing SELECTED_CERT_CODE
        // still leaves the saved record in place while returning false.
        int certCode = saveCertInfo(certInfo);

        // 인증서 정보 저장 실패
        if ( certCode == -1 ) {
            return false;
        }
        else {
            // The caller must pass the replaced certificate's code; without it nothing is moved.
            int oldCertCode = getIntent().getIntExtra("SELECTED_CERT_CODE", -1);
            if ( oldCertCode == -1 )
                return false;
            else {
                // Only bank codes are passed on, one for each successful bank, in the order of the
                // list.
                ArrayList<String> bankCodeList = new ArrayList<>();
                int count = selectedList.size();
                for ( int i = 0; i < count; i++ ) {
                    bankCodeList.add(selectedList.get(i).getBANK_CD());
                }

                AcctDao accSvc = new AcctDao(this);
                // The DAO's boolean is returned as is and decides between the RESULT_OK path and
                // the error alert.
                return accSvc.updateCertCODEAcct(bankCodeList, oldCertCode, certCode);
            }
        }
    }
}
