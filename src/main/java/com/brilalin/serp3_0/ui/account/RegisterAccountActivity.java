/*
 * Shows the accounts found under the banks chosen earlier, lets the user pick which ones to
 * register, and saves the certificate and the chosen accounts to the local database. It then
 * scrapes recent transactions for each account, one scraping request per bank, and forwards each
 * account's history to the server one message at a time. The sequence is onCreate builds the
 * account list and asks the server for registered-account data (SCMS_MOBL_R004), onTranResponse
 * merges that data and preselects accounts, and the confirm button leads to registerAccounts and
 * then startScrapingRequests. onScrpingResponse gathers the scraping results, and the
 * SCMS_MOBL_C002 chain runs through onTranResponse or onTranError into requestNextAcctInquiry
 * until a final dialog closes the screen. All shared state sits in the activity's fields, and the
 * scraping callback moves onto the UI thread before it touches any of it.
 */
package com.brilalin.serp3_0.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.res2.prefs.PrefStore;
import app.res2.util.AccountNumberFormat;
import app.res2.util.DateTimeUtil;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.AccountHistoryRequest;
import com.brilalin.serp3_0.message.AccountRecord;
import com.brilalin.serp3_0.message.AccountRegisterRequest;
import com.brilalin.serp3_0.message.ApiResultResponse;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.message.RecordListResponse;
import com.brilalin.serp3_0.manager.scraping.action.TransactionScraping;
import com.brilalin.serp3_0.database.cert.AcctDao;
import com.brilalin.serp3_0.database.cert.CertInfoDao;
import com.brilalin.serp3_0.cert.parcel.CertUserInfo;
import com.brilalin.serp3_0.sas.scrap.AccountPeriod;
import com.brilalin.serp3_0.sas.scrap.ScrapRequest;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.adapter.AccountListAdapter;
import com.brilalin.serp3_0.ui.adapter.CertInfo;
import com.brilalin.serp3_0.ui.bank2.AccountInfo;
import com.brilalin.serp3_0.ui.bank2.BankInfo;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.comm.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler, as the TranManager callback for server messages, and as the
 * listener for every TransactionScraping it creates, so all three flows update the same fields.
 */
public class RegisterAccountActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, TranCallback, TransactionScraping.TransactionResponseListener {

    private ListView listView;
    /**
     * Parcel passed in the intent; it is set on every ScrapRequest and its name, cipher data,
     * expiry and policy are what insertCertAcctData stores.
     */
    private CertInfo selectedCert;

    // 전체 계좌 정보
    private ArrayList<AccountInfo> allAccounts;
    // 서버에서 등록된 계좌 정보
    private ArrayList<AccountInfo> serverAccounts;
    // 선택된 계좌 리스트
    private ArrayList<AccountInfo> selectedAccounts;

    /**
     * Wraps the same allAccounts instance, so rows added or flags changed on that list show up
     * after notifyDataSetChanged without rebuilding the adapter.
     */
    private AccountListAdapter adapter;

    private LoadingDialog loadingDialog;

    /**
     * Replaced in onCreate by the intent's bank list; findBankByCode searches it to get the
     * scraping code and login ID and password for each bank group.
     */
    private ArrayList<BankInfo> bankList;


    /**
     * Created by the first non-null scraping result and filled in the order results arrive, not in
     * the order of selectedAccounts; currentIndex walks it during the SCMS_MOBL_C002 chain.
     */
    private ArrayList<AccountHistoryRequest> acctInqRequests;
    /**
     * An entry's position is the index given to TransactionScraping.request, and
     * handleScrapingResult uses the index returned with the result to find the bank code and
     * account periods again.
     */
    private ArrayList<ScrapRequest> scrapeRequests;
    /**
     * Accounts whose scraping answer could not be read; they get no entry in acctInqRequests.
     */
    private int unreadCount = 0;
    /**
     * Position in acctInqRequests of the SCMS_MOBL_C002 message in flight; the first send uses 0
     * and requestNextAcctInquiry advances it before each later send.
     */
    private int currentIndex = 0;
    private TranManager requester;
    /**
     * Taken from the ORG_TYPE_CODE extra; "0" and "1" pick the individual or business title and
     * bank-name table, and the value is also sent as IB_TYPE and stored as BANK_TYPE_CD.
     */
    private String orgTypeCode;
    /**
     * Collects one line per account whose history message failed; if it is still empty at the end,
     * the success text is put in its place.
     */
    private String errorMessage = "";

    /**
     * Only the confirm button is handled here; every click, that one included, is also passed to
     * the base class.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_confirm) {
            String message = "";
            int selCount = selectedAccounts.size(); // 선택된 계좌 정보

            DialogHelper.DialogButtonListener listener = null;
            if (selCount > 0) {
                int allCount = allAccounts.size();
                // 조회권한이 있는 계좌.
                int allCanCount = 0;
                // Counts accounts whose INQ_AUTH_YN the server merge set to "Y"; this count is
                // compared with the selection only to choose the dialog wording.
                for (int i = 0; i < allCount; i++) {
                    if (allAccounts.get(i).getINQ_AUTH_YN().equalsIgnoreCase("Y")) {
                        allCanCount++;
                    }
                }
                // 등록가능한 계좌와 선택된 계좌가 같다면
                if ((allCanCount - selCount) == 0) {
                    // For example, 5 listed accounts, 3 with "Y" and all 3 selected gives 3 - 3 =
                    // 0, so the short confirmation is shown.
                    message = "등록하시겠습니까?";
                    listener = new DialogHelper.DialogButtonListener() {
                        @Override
                        public void onClickDlgButton(DialogHelper.DialogButton selButton) {
                            if (selButton == DialogHelper.DialogButton.RIGHT_BTN) {
                                registerAccounts();
                            }
                        }
                    };
                } else {
                    // For example, 5 listed accounts, 3 with "Y" and 2 selected gives "조회된 5개의 계좌
                    // 중 선택한 2개의 계좌만 등록합니다."; both branches register on the right button.
                    message = String.format("조회된 %d개의 계좌 중 선택한 %d개의 계좌만 등록합니다.", allCount, selCount);
                    listener = new DialogHelper.DialogButtonListener() {
                        @Override
                        public void onClickDlgButton(DialogHelper.DialogButton selButton) {
                            if (selButton == DialogHelper.DialogButton.RIGHT_BTN) {
                                registerAccounts();
                            }
                        }
                    };

                }
            } else {
                // With nothing selected, the right button ends the screen with RESULT_CANCELED, so
                // registerAccounts is never reached with an empty selection, which
                // startScrapingRequests relies on.
                message = "선택된 계좌가 없습니다.\n계좌 등록을 취소 하시겠습니까?";
                listener = new DialogHelper.DialogButtonListener() {
                    @Override
                    public void onClickDlgButton(DialogHelper.DialogButton selButton) {
                        if (selButton == DialogHelper.DialogButton.RIGHT_BTN) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                };
            }
            // The last argument is false here, as in the other dialogs the flow must answer.
            DialogHelper.showAlertOkCancel(this, "계좌 등록", message, "취소", "확인", listener, false);

        }
        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_acc);

        requester = new TranManager(this, this);
        loadingDialog = new LoadingDialog(RegisterAccountActivity.this);

        // Marks the first two step indicators as done and the third as current.
        findViewById(R.id.step1).setActivated(true);
        findViewById(R.id.step2).setActivated(true);
        findViewById(R.id.step3).setSelected(true);
        findViewById(R.id.tv_step3).setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.list_view);
        bankList = new ArrayList<>();
        // 계좌리스트.
        allAccounts = new ArrayList<>();
        // 서버에서 리턴된 등록된 계좌리스트
        serverAccounts = new ArrayList<>();
        // 선택된 계좌리스트
        selectedAccounts = new ArrayList<>();
        adapter = new AccountListAdapter(this, allAccounts);
        listView.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent != null) {
            // The title is changed only for "0" or "1"; any other value keeps the layout's title
            // but still gets the click listener.
            if (intent.hasExtra("ORG_TYPE_CODE")) {
                orgTypeCode = getIntent().getStringExtra("ORG_TYPE_CODE");
                CommTitleBar titleBar = (CommTitleBar) findViewById(R.id.toolbar);

                if ("0".equals(orgTypeCode)) {
                    String str = getString(R.string.register_acc_title);
                    str += ("(" + getString(R.string.individual) + ")");
                    titleBar.setCommTitle(str);
                } else if ("1".equals(orgTypeCode)) {
                    String str = getString(R.string.register_acc_title);
                    str += ("(" + getString(R.string.business) + ")");
                    titleBar.setCommTitle(str);
                }
                titleBar.setOnClickListener(this);
            }

            // If this extra is missing, selectedCert stays null, and insertCertAcctData reads it
            // once registration starts.
            if (intent.hasExtra("SELECTED_CERT")) {
                selectedCert = intent.getParcelableExtra("SELECTED_CERT");
            }

            if (intent.hasExtra("SELECTED_BANK_LIST")) {
                ArrayList<String> registered_acct_list = null;

                // Account numbers under this key are skipped while building the list, so accounts
                // that are already registered are not offered again.
                if (intent.hasExtra("SLECTED_ACCT_LIST")) {
                    registered_acct_list = intent.getStringArrayListExtra("SLECTED_ACCT_LIST");
                }

                // The intent's list replaces the empty list made above; each BankInfo holds a JSON
                // account list and the login data used later for scraping.
                bankList = intent.getParcelableArrayListExtra("SELECTED_BANK_LIST");
                String errorMsg = "";
                try {
                    BizInfoResponse response = null;
                    SessionManager sessionManager = SessionManager.getInstance();
                    String BIZ_NM = "";
                    // BIZ_NM stays empty when there is no session or login response, and every
                    // account built below gets that value.
                    if (sessionManager != null) {
                        response = sessionManager.getLoginInfoRes();
                        if (response != null) {
                            BIZ_NM = response.getBIZ_NM();
                        }
                    }

                    // Any exception inside this loop, including a JSONException for a missing key,
                    // stops it; accounts already added stay, and the message goes into the
                    // empty-list alert.
                    int size = bankList.size();
                    for (int i = 0; i < size; i++) {
                        BankInfo bankInfo = bankList.get(i);
                        if (bankInfo != null) {
                            if (bankInfo.getmAcctList() != null) {
                                // Key names come from string resources, so they can be changed
                                // without touching this parsing; getJSONArray and getString throw
                                // when the key is absent.
                                JSONObject acctList = new JSONObject(bankInfo.getmAcctList().toString());
                                JSONArray inquiry_acct = acctList.getJSONArray(getString(R.string.inquiry_acct));
                                for (int j = 0; j < inquiry_acct.length(); j++) {
                                    JSONObject acct = (JSONObject) inquiry_acct.get(j);
                                    String ACCT_NO = acct.getString(getString(R.string.acct_no));
                                    // 이미 등록된 계좌
                                    if (registered_acct_list != null) {
                                        if (registered_acct_list.contains(ACCT_NO)) {
                                            continue;
                                        }
                                    }

                                    AccountInfo accountInfo = new AccountInfo();
                                    accountInfo.setACCT_NO(ACCT_NO);
                                    accountInfo.setIB_TYPE(orgTypeCode);
                                    // The currency code is optional and falls back to an empty
                                    // string, but the balance and opening date are read with
                                    // getString and must be present.
                                    accountInfo.setCURR_CD(acct.has(getString(R.string.curr_cd)) ?
                                            acct.getString(getString(R.string.curr_cd)) : "");
                                    accountInfo.setBAL(acct.getString(getString(R.string.bal)));
                                    accountInfo.setNEW_DT(acct.getString(getString(R.string.new_dt)));
                                    accountInfo.setBIZ_NM(BIZ_NM);
                                    accountInfo.setBANK_CD(bankInfo.getBANK_CD());
                                    accountInfo.setBANK_SCRAP_CD(bankInfo.getBANK_SCRAP_CD());
                                    allAccounts.add(accountInfo);

                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    errorMsg = ex.getMessage();
                }

                // Runs only when bank data came in; an empty list gets an alert that cancels and
                // closes, with any parse error appended on its own line.
                if (allAccounts.size() == 0) {
                    String msg = "등록가능한 계좌정보가 없습니다.";
                    if (!TextUtils.isEmpty(errorMsg)) {
                        msg += ("\n" + errorMsg);
                    }

                    DialogHelper.showAlert(this, msg,
                            getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
                                @Override
                                public void onClickDlgButton(DialogHelper.DialogButton selButton) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            }, false);
                    // Returning here skips the server request and the list and confirm listeners,
                    // so the alert is the only thing the user can act on.
                    return;
                }
            }
            if (getIntent().hasExtra("IS_REGED_BANK_INQ")) {
                getIntent().getBooleanExtra("IS_REGED_BANK_INQ", false);
            }

        }

        // 계좌리스트 조회 요청
        requestAccountList("SCMS_MOBL_R004");

        // These listeners are attached after the request is sent, so any taps reach the list
        // whether or not the response has arrived.
        listView.setOnItemClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the loading dialog so it is not left showing after the activity is gone.
        if (loadingDialog != null) {
            loadingDialog.stopLoading();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Toggles the row's flag and keeps selectedAccounts in step with it; accounts preselected
        // by the server merge are already flagged, so the first tap on them removes them.
        allAccounts.get(i).setSelected(!allAccounts.get(i).isSelected());
        if (allAccounts.get(i).isSelected()) {
            selectedAccounts.add(allAccounts.get(i));
        } else {
            selectedAccounts.remove(allAccounts.get(i));
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 해당 계좌의 조회 데이터 요청전문 생성
     *
     * @param bankDetailInfo 은행거래내역 응답 데이터.
     */
    private void handleScrapingResult(int index, JSONObject bankDetailInfo) {

        try {
            // A login-level result and a per-account result both add to this list, so it must
            // exist before either branch runs.
            if (acctInqRequests == null) {
                acctInqRequests = new ArrayList<>();
            }

            // A "로그인" job means the bank session itself returned a result, so every account of
            // that ScrapRequest gets a record carrying the same error code and message.
            String responseJob = bankDetailInfo.getString("Job");
            if (responseJob.equals("로그인")) {
                JSONObject output = bankDetailInfo.getJSONObject("Output");
                ScrapRequest request = scrapeRequests.get(index);

                // For example, a request holding 3 account periods adds 3 records here, each with
                // SUCCESS_YN "N", REC_CNT "0" and an empty REC array.
                int length = request.getmAcctList().size();

                for (int i = 0; i < length; i++) {
                    AccountPeriod period = request.getmAcctList().get(i);
                    AccountHistoryRequest acctInqRequest = new AccountHistoryRequest();
                    acctInqRequest.setAPI_SEQ_NO("");
                    acctInqRequest.setLST_TRAN_YN("N");
                    acctInqRequest.setBANK_CD(request.getmBankCD());
                    acctInqRequest.setACCT_NO(period.getmAcct());
                    acctInqRequest.setSUCCESS_YN("N");
                    acctInqRequest.setCOLT_DV("2");
                    acctInqRequest.setACCT_HIS_FST_INQ_DT(period.getmStartDate());
                    acctInqRequest.setACCT_HIS_LST_INQ_DT(period.getmEndDate());
                    acctInqRequest.setACCT_HIS_INQ_STTS(output.getString("ErrorCode"));

                    acctInqRequest.setACCT_HIS_INQ_MSG(output.getString("ErrorMessage"));

                    acctInqRequest.setOTPT_GB("D");
                    acctInqRequest.setREC_CNT("0");

                    JSONArray REC = new JSONArray();
                    acctInqRequest.setREC(REC);

                    acctInqRequests.add(acctInqRequest);
                }
            } else {

                // Any other job is a result for one account, so exactly one record is added, with
                // the account number and period taken from the scraper's Input.
                ScrapRequest request = scrapeRequests.get(index);
                JSONObject input = bankDetailInfo.getJSONObject("Input");
                JSONObject output = bankDetailInfo.getJSONObject("Output");
                AccountHistoryRequest acctInqRequest = new AccountHistoryRequest();
                acctInqRequest.setAPI_SEQ_NO("");
                acctInqRequest.setLST_TRAN_YN("N");
                acctInqRequest.setBANK_CD(request.getmBankCD());
                acctInqRequest.setACCT_NO(input.getString("계좌번호"));
                acctInqRequest.setCOLT_DV("2");
                acctInqRequest.setACCT_HIS_FST_INQ_DT(input.getString("조회시작일"));
                acctInqRequest.setACCT_HIS_LST_INQ_DT(input.getString("조회종료일"));

                String responseCode = output.getString("ErrorCode");

                // Both codes set SUCCESS_YN to "Y", but transaction rows are converted only for
                // "00000000"; "42110000" keeps an empty REC with REC_CNT "0".
                boolean isSuccess = "00000000".equals(responseCode) || "42110000".equals(responseCode);
                acctInqRequest.setSUCCESS_YN(isSuccess ? "Y" : "N");
                acctInqRequest.setACCT_HIS_INQ_STTS(responseCode);
                acctInqRequest.setACCT_HIS_INQ_MSG(output.getString("ErrorMessage"));
                JSONArray REC = new JSONArray();
                if (responseCode.equals("00000000")) {
                    JSONObject result = output.getJSONObject("Result");

                    // A sort-order value of "0" maps to "D" and any other value to "A"; the
                    // failure branch always uses "D".
                    acctInqRequest.setOTPT_GB(result.getString("내역정렬순서").equals("0") ? "D" : "A");
                    JSONArray rec_infos = result.getJSONArray("수시거래내역조회");
                    int rec_cnt = rec_infos.length();
                    acctInqRequest.setREC_CNT(rec_cnt + "");
                    if (rec_cnt > 0) {
                        for (int idrc = 0; idrc < rec_cnt; idrc++) {
                            JSONObject rec = (JSONObject) rec_infos.get(idrc);
                            JSONObject newRec = new JSONObject();
                            newRec.put("TRSC_DT", rec.optString("거래일자"));
                            newRec.put("TRSC_TM", rec.optString("거래시각"));
                            newRec.put("CURR_CD", rec.optString("통화코드"));
                            // A row counts as a withdrawal only when the trimmed deposit text is
                            // exactly "0"; a missing deposit gives an empty string and is kept as
                            // a deposit with an empty amount.
                            boolean isDeposit = true;
                            String deposit = rec.optString("입금액");
                            if (deposit.trim().equals("0")) {
                                isDeposit = false;
                            }
                            if (isDeposit) {
                                newRec.put("TRSC_AMT", deposit);
                                newRec.put("INOUT_DV", "1");
                            } else {
                                newRec.put("TRSC_AMT", rec.optString("출금액"));
                                newRec.put("INOUT_DV", "2");
                            }
                            // Every field is read with optString, so a missing field becomes an
                            // empty string rather than ending the conversion.
                            newRec.put("BAL", rec.optString("거래후잔액"));
                            newRec.put("RMRK1", rec.optString("기재사항1"));
                            newRec.put("RMRK2", rec.optString("기재사항2"));
                            newRec.put("TRSC_MAEN1", rec.optString("거래수단1"));
                            newRec.put("TRSC_MAEN2", rec.optString("거래수단2"));
                            REC.put(newRec);
                        }
                    }
                } else {
                    acctInqRequest.setOTPT_GB("D");
                    acctInqRequest.setREC_CNT("0");
                }
                acctInqRequest.setREC(REC);

                acctInqRequests.add(acctInqRequest);
            }

        } catch (JSONException e) {
            // A failed read still has to be counted, or acctInqRequests.size() + unreadCount would
            // never reach the selection size and the SCMS_MOBL_C002 chain would not start.
            e.printStackTrace();
            // For example, an unreadable "로그인" result for a request with 2 accounts adds 2, and an
            // unreadable single-account result adds 1.
            unreadCount += "로그인".equals(bankDetailInfo.optString("Job")) ? scrapeRequests.get(index).getmAcctList().size() : 1;
        } catch (Exception ex) {
            ex.printStackTrace();
            unreadCount += "로그인".equals(bankDetailInfo.optString("Job")) ? scrapeRequests.get(index).getmAcctList().size() : 1;
        }
    }

    /**
     * Returns the first bank with an equal BANK_CD, or null when none matches.
     */
    private BankInfo findBankByCode(String bankCode) {
        int size = bankList.size();
        for (int i = 0; i < size; i++) {
            BankInfo bank = bankList.get(i);
            // 해당 은행코드 찾기
            if (bankCode.equals(bank.getBANK_CD())) {
                return bank;
            }
        }
        return null;
    }

    /**
     * Turns each selected account into a database row tied to cert_CD, the session's USE_INTT_ID
     * and today's date, then inserts them in one DAO call whose result it returns.
     */
    private boolean insertAcctInfoList(int cert_CD) {
        int selectSize = selectedAccounts.size();
        ArrayList<com.brilalin.serp3_0.cert.parcel.AccountInfo> insertList = new ArrayList<>();
        for (int idx = 0; idx < selectSize; idx++) {
            AccountInfo accountInfo = selectedAccounts.get(idx);
            com.brilalin.serp3_0.cert.parcel.AccountInfo acctInfo = new com.brilalin.serp3_0.cert.parcel.AccountInfo();
            acctInfo.setUSE_INTT_ID(SessionManager.getInstance().getUSE_INTT_ID());
            acctInfo.setCERT_CD(cert_CD);
            acctInfo.setBANK_CD(accountInfo.getBANK_CD());
            acctInfo.setBANK_SCRAP_CD(accountInfo.getBANK_SCRAP_CD());
            acctInfo.setACCT_NO(accountInfo.getACCT_NO());
            acctInfo.setREG_DT(DateTimeUtil.today());
            acctInfo.setBANK_TYPE_CD(orgTypeCode);
            insertList.add(acctInfo);
        }

        AcctDao dao = new AcctDao(this);
        // The caller treats false as a failed save: it either shows the retry alert or deletes a
        // certificate row it has just inserted.
        boolean bRet = dao.insertAcctList(insertList);

        return bRet;
    }

    /**
     * Only "SCMS_MOBL_R004" is built; any other code sends nothing, and exceptions are only
     * printed, so a failed build leaves the list with no server data.
     */
    private void requestAccountList(String code) {
        try {
            if (code.equals("SCMS_MOBL_R004")) {
                AccountRegisterRequest request = new AccountRegisterRequest();

                // Fixed filter values; only IB_TYPE depends on this screen, and the answer is
                // handled in onTranResponse.
                request.setACCT_DV("A");
                request.setBANK_CD("");
                request.setACCT_NO("");
                request.setCURR_CD("KRW");
                request.setACTV_STTS("0");
                request.setIB_TYPE(orgTypeCode);
                requester.requestData("SCMS_MOBL_R004", request.getSendMessage(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scraping starts only after the certificate and account rows are saved; if the save fails,
     * the alert cancels and closes the screen.
     */
    private void registerAccounts() {
        boolean aa = insertCertAcctData();

        if (aa) {
            startScrapingRequests();
        } else {
            DialogHelper.showAlert(this, "금융기관 및 인증서 저장 실패 하였습니다.", "다시 시도 하여 주세요..",
                    getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
                        @Override
                        public void onClickDlgButton(DialogHelper.DialogButton selButton) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }, true);
        }
    }

    /**
     * Moves to the next history message, or finishes the flow once the list is used up; it runs
     * after every SCMS_MOBL_C002 response or error, and directly when no records were built.
     */
    private void requestNextAcctInquiry() {
        try {
            // Incrementing first means the message at the old index is treated as answered; for
            // example, with 3 records and currentIndex 2, this gives 3 and the final dialog is
            // shown.
            currentIndex++;

            if (currentIndex < acctInqRequests.size()) {
                AccountHistoryRequest request = acctInqRequests.get(currentIndex);
                // Each message after the first carries the API_SEQ_NO saved from the previous
                // response in onTranResponse, chaining the messages together.
                request.setAPI_SEQ_NO(PrefStore.getInstance().get("C002_API_SEQ_NO"));
                // Only the final record is flagged "Y"; for example, with 3 records, index 2 gets
                // LST_TRAN_YN "Y".
                if (currentIndex == acctInqRequests.size() - 1) {
                    request.setLST_TRAN_YN("Y");
                }
                requester.requestData("SCMS_MOBL_C002", request.getSendMessage(), false);
            } else {
                loadingDialog.stopLoading();
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "계좌등록이 되었습니다.";
                }

                // The title reads "계좌 등록" only when no account failed; either way, confirming ends
                // with RESULT_OK because the accounts are already saved.
                DialogHelper.showAlert(this,
                        errorMessage.equals("계좌등록이 되었습니다.") ? "계좌 등록" : "최신내역이 정상적으로 수집되지 않은 계좌가 있습니다.",
                        errorMessage,
                        getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
                            @Override
                            public void onClickDlgButton(DialogHelper.DialogButton selButton) {
                                // 등록 성공.
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one ScrapRequest per bank group and starts one TransactionScraping for each; results
     * come back through onScrpingResponse in any order.
     */
    private void startScrapingRequests() {
        scrapeRequests = new ArrayList<>();

        // Sorts by scraping code so that accounts of the same bank tend to sit next to each other;
        // the loop below starts a new request each time BANK_CD differs from the current group.
        Collections.sort(selectedAccounts, new Comparator<AccountInfo>() {
            @Override
            public int compare(AccountInfo lhs, AccountInfo rhs) {

                return lhs.getBANK_SCRAP_CD().compareTo(rhs.getBANK_SCRAP_CD());
            }
        });

        // Requires at least one selected account, which onClick guarantees, and a bank in bankList
        // for that code, since its fields are read without a null check.
        String tempBankCd = selectedAccounts.get(0).getBANK_CD();
        BankInfo bank = findBankByCode(tempBankCd);
        TransactionScraping scraping = new TransactionScraping(this);
        scraping.setmOnScrapingListener(this);
        ScrapRequest request = new ScrapRequest();
        request.setmScrpingCode(bank.getBANK_SCRAP_CD());
        request.setmBankCD(tempBankCd);
        request.setmCertificate(selectedCert);
        request.setmUserID(bank.getmBankLoginID());
        request.setmUserPWD(bank.getmBankLoginPWD());
        ArrayList<AccountPeriod> acctList = new ArrayList<>();

        // The loading dialog stays up through scraping and is switched to the second message when
        // the history messages start.
        loadingDialog.startLoading(getString(R.string.transaction_progress_msg1));

        // 같은 은행의 계좌끼리 묶어 은행별로 수집 요청
        for (int i = 0; i < selectedAccounts.size(); i++) {
            AccountInfo selAcc = selectedAccounts.get(i);

            // For example, selected accounts A1 and A2 at bank X and B1 at bank Y give
            // scrapeRequests[0] for X with two periods and scrapeRequests[1] for Y with one.
            if (tempBankCd.equals(selAcc.getBANK_CD())) {
                AccountPeriod period = new AccountPeriod();
                period.setmAcct(selAcc.getACCT_NO());
                // The start date is the server's last collection time cut to its first 8
                // characters, so a 14-character date-time keeps only its yyyyMMdd part, and
                // shorter values are used as they are.
                int length = selAcc.getLST_COL_DTM().length();
                String date = selAcc.getLST_COL_DTM();
                if (length > 8) {
                    date = date.substring(0, 8);
                }
                period.setmStartDate(date);
                // Every period ends on the current date in yyyyMMdd form.
                period.setmEndDate(DateTimeUtil.CurrDate("yyyyMMdd"));
                acctList.add(period);
            } else {
                // A change of bank code closes the current group: the request is stored first, so
                // size() - 1 is its index, and then sent.
                request.setmAcctList(acctList);
                scrapeRequests.add(request);
                boolean isPersnal = orgTypeCode.equals("0");
                scraping.setPersonal(isPersnal);
                scraping.request(scrapeRequests.size() - 1, request, false);

                // Each bank gets its own TransactionScraping instance, and this activity listens
                // to all of them.
                scraping = new TransactionScraping(this);
                scraping.setmOnScrapingListener(this);
                tempBankCd = selAcc.getBANK_CD();
                bank = findBankByCode(tempBankCd);
                request = new ScrapRequest();
                request.setmScrpingCode(bank.getBANK_SCRAP_CD());
                request.setmBankCD(tempBankCd);
                request.setmCertificate(selectedCert);
                request.setmUserID(bank.getmBankLoginID());
                request.setmUserPWD(bank.getmBankLoginPWD());
                acctList = new ArrayList<>();
                AccountPeriod period1 = new AccountPeriod();
                period1.setmAcct(selAcc.getACCT_NO());

                int length = selAcc.getLST_COL_DTM().length();
                String date = selAcc.getLST_COL_DTM();
                if (length > 8) {
                    date = date.substring(0, 8);
                }
                period1.setmStartDate(date);
                period1.setmEndDate(DateTimeUtil.CurrDate("yyyyMMdd"));
                acctList.add(period1);
            }
        }


        // The last group is never closed inside the loop, so it is stored and sent here; with a
        // single bank, this is the only request sent.
        request.setmAcctList(acctList);
        scrapeRequests.add(request);
        boolean isPersonal = orgTypeCode.equals("0");
        scraping.setPersonal(isPersonal);
        scraping.request(scrapeRequests.size() - 1, request, false);


    }

    /**
     * Saves the selected certificate if it is not stored yet and then the selected accounts under
     * its CERT_CD, returning true only if the account rows were saved.
     */
    public boolean insertCertAcctData() {
        boolean bRet = false;

        CertUserInfo certUserInfo = new CertUserInfo();
        certUserInfo.setUSE_INTT_ID(SessionManager.getInstance().getUSE_INTT_ID());
        certUserInfo.setUSER_ID(SessionManager.getInstance().getUSER_ID());
        certUserInfo.setCERT_NAME(selectedCert.getFolderName());
        String CERT_PASS = selectedCert.getmTranCipherData();
        certUserInfo.setCERT_PASS(CERT_PASS);
        String expDate = selectedCert.getExpDate();
        certUserInfo.setCERT_EXPIRE(expDate);
        // The stored policy is the certificate's policy and converted issuer joined with "/".
        String policy = selectedCert.getPolicy() + "/" + selectedCert.getConvertIssuer();
        certUserInfo.setCERT_POLICY(policy);
        certUserInfo.setREG_DT(DateTimeUtil.today());

        // CertInfo 데이터 유무.
        CertInfoDao dao = new CertInfoDao(this);
        // A value other than -1 is taken as the CERT_CD of a matching stored certificate, which is
        // then reused without inserting a new one.
        int retCD = dao.isExistCertInfo(certUserInfo);
        if (retCD != -1) {
            bRet = insertAcctInfoList(retCD);
        } else {
            boolean bRetInsertCert = dao.insertCertInfo(certUserInfo);
            if (bRetInsertCert) {
                // The new row's CERT_CD is read right after the insert so the accounts can point
                // to it.
                retCD = dao.selectLastCertCD();  // 방금 저장된 CERT_CD
                bRet = insertAcctInfoList(retCD);
                if (!bRet) {
                    // Removes only the certificate inserted in this call when its accounts fail to
                    // save; a certificate that already existed is left in place.
                    dao.deleteCertInfo(retCD);
                }
            }
        }

        return bRet;
    }

    /**
     * Handles the registered-account list and each history-message reply; exceptions are printed
     * and otherwise ignored, so a bad reply can leave the chain stopped.
     */
    @Override
    public void onTranResponse(Context context, String tranId, Object responseObj) {

        try {
            if (tranId.equals("SCMS_MOBL_R004")) { // 서버에서 리턴된 계좌리스트 조회.
                RecordListResponse recordListResponse = new RecordListResponse(responseObj);
                AccountRecord record = recordListResponse.getREC();
                // AccountRecord works as a cursor: the getters read the current row and moveNext
                // advances it, so each loop pass must end with moveNext.
                for (int i = 0; i < record.getLength(); i++) {

                    AccountInfo accountInfo = new AccountInfo();

                    accountInfo.setBIZ_NM(record.getBIZ_NM());                  // 상호명

                    accountInfo.setBANK_CD(record.getBANK_CD());                    // 은행코드
                    accountInfo.setACCT_NO(record.getACCT_NO());                    // 계좌번호
                    accountInfo.setCURR_CD(record.getCURR_CD());                    // 통화코드
                    accountInfo.setACTV_STTS(record.getACTV_STTS());                // 사용여부
                    accountInfo.setIB_TYPE(record.getIB_TYPE());                    // 기업여부
                    accountInfo.setACCT_DV(record.getACCT_DV());                    // 계좌구분
                    accountInfo.setLST_COL_DTM(record.getLST_COL_DTM());            // 최신일시
                    accountInfo.setINQ_AUTH_YN(record.getINQ_AUTH_YN());            // 조회권한유무
                    accountInfo.setACCT_NICK_NM(record.getACCT_NICK_NM());          // 계좌별칭
                    accountInfo.setDEL_YN(record.getDEL_YN());                      // 삭제 여부

                    serverAccounts.add(accountInfo);

                    record.moveNext();

                }

                int allCount = allAccounts.size();
                int selServerCount = serverAccounts.size();

                // Copies server data onto listed accounts only when both lists have entries;
                // unmatched accounts keep the values set in onCreate.
                if (allCount > 0 && selServerCount > 0) {
                    for (int i = 0; i < allCount; i++) {
                        AccountInfo info = allAccounts.get(i);
                        for (int page = 0; page < selServerCount; page++) {
                            AccountInfo serverAccount = serverAccounts.get(page);
                            // A match needs the same screen type, bank code and account number and
                            // a server row not marked deleted; the break means the first match
                            // wins.
                            if (orgTypeCode.equals(serverAccount.getIB_TYPE()) &&
                                    serverAccount.getBANK_CD().equals(info.getBANK_CD()) && serverAccount.getACCT_NO().equals(info.getACCT_NO()) && !serverAccount.getDEL_YN().equalsIgnoreCase("Y")) {
                                allAccounts.get(i).setACCT_DV(serverAccounts.get(page).getACCT_DV());
                                allAccounts.get(i).setLST_COL_DTM(serverAccounts.get(page).getLST_COL_DTM());
                                String INQ_AUTH_YN = serverAccount.getINQ_AUTH_YN();
                                allAccounts.get(i).setINQ_AUTH_YN(INQ_AUTH_YN);
                                // Accounts with inquiry permission "Y" are preselected, so the
                                // user can confirm straight away or deselect them.
                                if (INQ_AUTH_YN.equals("Y")) {
                                    allAccounts.get(i).setSelected(true);
                                    selectedAccounts.add(allAccounts.get(i));
                                }
                                break;
                            }
                        }

                    }
                }
                // Redraws the list so merged values and preselections show.
                adapter.notifyDataSetChanged();

            } else if (tranId.equals("SCMS_MOBL_C002")) { // 계좌거래내역조회
                try {
                    ApiResultResponse response = new ApiResultResponse(responseObj);
                    // Saved before the result code is checked, so the next message carries this
                    // sequence number even after a failed reply.
                    PrefStore.getInstance().put("C002_API_SEQ_NO", response.getAPI_SEQ_NO());

                    String RESP_CD = response.getRESP_CD();
                    // Any code other than "0000" adds a line with the bank name, every "은행"
                    // removed, then a space and the formatted account number; entries after the
                    // first start on a new line.
                    if (!RESP_CD.equals("0000")) {
                        AccountHistoryRequest acctInqRequest = acctInqRequests.get(currentIndex);
                        if (!TextUtils.isEmpty(errorMessage)) {
                            errorMessage += new String("\n");
                        }

                        if ("0".equals(orgTypeCode)) {
                            errorMessage += SessionManager.mPrvBankInfoList.get(acctInqRequest.getBANK_CD()).getBANK_NM().
                                    replace("은행", "");

                            errorMessage += (" " + AccountNumberFormat.format(acctInqRequest.getACCT_NO()));
                        } else if ("1".equals(orgTypeCode)) {
                            errorMessage += SessionManager.mBizBankInfoList.get(acctInqRequest.getBANK_CD()).getBANK_NM().
                                    replace("은행", "");

                            errorMessage += (" " + AccountNumberFormat.format(acctInqRequest.getACCT_NO()));
                        }
                    }

                    // The chain moves on after success and failure alike, so one failed account
                    // does not stop the others.
                    requestNextAcctInquiry();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTranError(Context context, String tranId, Object exceptione) {
        // A transport error for a history message is recorded like a failed reply, minus the
        // sequence-number update, and the chain goes on.
        if (tranId.equals("SCMS_MOBL_C002")) { // 계좌거래내역조회
            try {
                AccountHistoryRequest acctInqRequest = acctInqRequests.get(currentIndex);
                if (!TextUtils.isEmpty(errorMessage)) {
                    errorMessage += new String("\n");
                }
                if ("0".equals(orgTypeCode)) {
                    errorMessage += SessionManager.mPrvBankInfoList.get(acctInqRequest.getBANK_CD()).getBANK_NM().
                            replace("은행", "");
                    errorMessage += (" " + AccountNumberFormat.format(acctInqRequest.getACCT_NO()));
                } else if ("1".equals(orgTypeCode)) {
                    errorMessage += SessionManager.mBizBankInfoList.get(acctInqRequest.getBANK_CD()).getBANK_NM().
                            replace("은행", "");
                    errorMessage += (" " + AccountNumberFormat.format(acctInqRequest.getACCT_NO()));
                }

                // Without this call the chain would stop at the failed message and the loading
                // dialog would stay up.
                requestNextAcctInquiry();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScrpingResponse(final int index, final JSONObject response) {
        // Scraping results can arrive off the UI thread, so they are handled here to keep the
        // shared lists and the dialog on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A null result adds nothing to either count, so the completion check below is
                // reached only when enough readable or counted results exist.
                if (response != null) {
                    handleScrapingResult(index, response);
                }

                // 수집이 완료된 경우 API 요청 전문 요청.
                if (acctInqRequests != null && acctInqRequests.size() + unreadCount == selectedAccounts.size()) {
                    // The chain starts once every selected account has either a record or an
                    // unread count; for example, 3 selected accounts with 2 records and 1 unread
                    // start it.
                    if (acctInqRequests.size() > 0) {
                        loadingDialog.startLoading(getString(R.string.transaction_progress_msg2));
                        try {
                            // With a single record, the first message is also the last and is
                            // flagged here, since requestNextAcctInquiry flags only later ones.
                            if (currentIndex == acctInqRequests.size() - 1) {
                                AccountHistoryRequest acctInqRequest = acctInqRequests.get(currentIndex);
                                acctInqRequest.setLST_TRAN_YN("Y");
                            }
                            // The first message goes out with an empty API_SEQ_NO; replies then
                            // drive the rest through requestNextAcctInquiry.
                            requester.requestData("SCMS_MOBL_C002", acctInqRequests.get(currentIndex).getSendMessage(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // When every result was unreadable, the list is empty, so this call moves
                        // currentIndex to 1 and goes straight to the final dialog.
                        requestNextAcctInquiry();
                    }
                }
            }
        });
    }
}
