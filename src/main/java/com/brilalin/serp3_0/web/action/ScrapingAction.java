/*
 * Collects bank transaction history for the user's registered accounts and sends it to the server
 * through a chain of asynchronous steps. A web action first sends an account inquiry (R004). Its
 * answer is matched against the certificate-linked local accounts to build scraping targets, one
 * for each run of consecutive accounts that share scrap code, bank type and certificate name. Each
 * target is scraped, and every scraped account becomes one AccountHistoryRequest in requestList.
 * Once that list's size reaches scrapingAcctCnt, the requests go out one at a time as C002
 * transactions, and each answer triggers the next. The fields hold state shared across these
 * callbacks, so resetState must run before targets are built.
 */
package com.brilalin.serp3_0.web.action;

import android.app.Activity;
import android.content.Context;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.AccountHistoryRequest;
import com.brilalin.serp3_0.message.AccountRecord;
import com.brilalin.serp3_0.message.AccountRegisterRequest;
import com.brilalin.serp3_0.message.ApiResultResponse;
import com.brilalin.serp3_0.message.RecordListResponse;
import com.brilalin.serp3_0.database.cert.CertInfoDao;
import com.brilalin.serp3_0.cert.parcel.CertBankInfo;
import com.brilalin.serp3_0.sas.scrap.AccountPeriod;
import com.brilalin.serp3_0.sas.scrap.ScrapRequest;
import com.brilalin.serp3_0.manager.scraping.action.TransactionScraping;
import com.brilalin.serp3_0.ui.adapter.CertInfo;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import app.res2.util.DateTimeUtil;
import app.res2.log.DevLog;
import app.res2.prefs.PrefStore;
import app.res2.prefs.PrefsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrapingAction extends BaseWebAction {
    private Activity activity;
    /**
     * Position in requestList of the C002 request sent last. resetState sets it to -1 so that the
     * first requestNextHistory call sends index 0.
     */
    private int requestIndex;
    /**
     * Number of history requests expected from scraping. It grows by one for each account put into
     * a target and shrinks when a result fails to parse, so requestList.size() reaching it means
     * scraping is done.
     */
    private int scrapingAcctCnt;
    /**
     * Account and bank code of the current inquiry; both empty means every local account. They are
     * kept so the retry dialog can restart with the same arguments.
     */
    private String acctNo;
    private String bankCd;
    /**
     * JavaScript run when every history request is done; when it is null the web view reloads
     * instead. It is only assigned when action data carries _call_back, so otherwise a value from
     * an earlier action stays.
     */
    private String callbackFunc;

    /**
     * One history request per scraped account, appended by parseScrapingResult in the order
     * results arrive and sent in that order.
     */
    private ArrayList<AccountHistoryRequest> requestList;
    /**
     * Scraping targets indexed by the request index handed to TransactionScraping; the scraping
     * listener uses that index to find its target again.
     */
    private ArrayList<ScrapRequest> scrapingTargets;
    /**
     * Keys of accounts that the inquiry marks as deleted, in the form BANK_CD;ACCT_NO; these
     * accounts are neither scraped nor counted.
     */
    private ArrayList<String> skippedAcctKeys;

    /**
     * A new client is created on each requestAcctInquiry call, and every later C002 request goes
     * through it, with transactionListener receiving the answers.
     */
    private TranManager transactionClient;

    public ScrapingAction(WebActionBridge bridge) {
        super(bridge);
    }

    /**
     * Routes server results: an R004 answer starts target building, and a C002 answer advances the
     * history chain.
     */
    private TranCallback transactionListener = new TranCallback() {
        @Override
        public void onTranError(Context context, String txCode, Object error) {
            try {
                // Only C002 failures are handled; errors for any other code are dropped here.
                if (txCode.equals("SCMS_MOBL_C002")) {
                    //내역조회 요청실패
                    if (error instanceof JSONObject) {
                        JSONObject errObj = (JSONObject)error;
                        // A JSON error whose result code is not 0000 moves on to the next request;
                        // one carrying 0000 makes no further call.
                        String RSLT_CD = errObj.optString("RSLT_CD");
                        if (!RSLT_CD.equals("0000"))
                            requestNextHistory();
                    }
                    else { //Exception

                        // Any non-JSON error asks the user. The right button restarts the whole
                        // flow from the account inquiry with the stored acctNo and bankCd, and the
                        // left button leaves it stopped.
                        DialogHelper.showAlertOkCancel(activity,
                                activity.getString(R.string.transaction_network_error),
                                activity.getString(R.string.transaction_network_error_1),
                                activity.getString(R.string.transaction_network_error_2),
                                activity.getString(R.string.comm_dialog_btn_cancel),
                                activity.getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
                                    @Override
                                    public void onClickDlgButton(DialogHelper.DialogButton which) {
                                        if (which == DialogHelper.DialogButton.LEFT_BTN) {
                                            return;
                                        }
                                        if (which == DialogHelper.DialogButton.RIGHT_BTN) {
                                            requestAcctInquiry(acctNo, bankCd);
                                        }
                                    }
                                }, false);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTranResponse(Context context, String txCode, Object response) {
            try {
                RecordListResponse recordListResponse;

                if (txCode.equals("SCMS_MOBL_R004")) {
                    recordListResponse = new RecordListResponse(response);
                    AccountRecord accountRecord = recordListResponse.getREC();
                    buildScrapingTargets(accountRecord);
                }
                else if (txCode.equals("SCMS_MOBL_C002")) { //내역조회 요청 응답
                    ApiResultResponse apiResultResponse = new ApiResultResponse(response);
                    // The sequence number is saved so that requestNextHistory can put it on every
                    // request after the first.
                    PrefStore.getInstance().put("C002_API_SEQ_NO", apiResultResponse.getAPI_SEQ_NO());
                    requestNextHistory();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /*
     * Receives the scraping result of each request index.
     */
    private TransactionScraping.TransactionResponseListener scrapingListener = new TransactionScraping.TransactionResponseListener() {

        @Override
        public void onScrpingResponse(int reqIndex, final JSONObject result) {
            // Results are handled on the UI thread, where the progress view and web view are also
            // updated.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A null result adds no request, so requestList does not grow for it.
                    if (result != null) {

                        DevLog.devLog("devuser", "onScrpingResponse reqIndex :::::::     " + reqIndex);
                        DevLog.devLog("devuser", "onScrpingResponse result :::::::     " + String.valueOf(result));
                        DevLog.devLog("devuser", "onScrpingResponse mRequestList.size :::::::     " + requestList.size());
                        DevLog.devLog("devuser", "onScrpingResponse mScrapingAcctCnt :::::::     " + scrapingAcctCnt);

                        // reqIndex is the i passed to scrap.request, so it selects the same target
                        // that produced this result.
                        ScrapRequest targetInfo = scrapingTargets.get(reqIndex); //same reqIndex in onRequest
                        parseScrapingResult(targetInfo, result);

                        //스크래핑 완료된 count(requestList)가 총 계좌수와 같으면 로컬계좌에 대한 정보조회
                        if (requestList.size() == scrapingAcctCnt) {
                            // Completion check: for example, with 3 expected accounts spread over
                            // two targets, the chain only starts once the third request has been
                            // added, whichever target finishes last.
                            requestNextHistory();
                         }

                    }
                }
            });

        }

    };

    /*
     *Parsing scrapingResult into C002 requests.
     */
    private void parseScrapingResult(ScrapRequest targetInfo, JSONObject result) {
        // Turns one scraping result into history requests. A result of the login job yields one
        // request marked N for every account of the target, while a statement result yields one
        // request for its own account.
        try {
            // A login-job result covers all accounts of the target; each gets no records and the
            // date range that was planned for it in buildScrapingTargets.
            if (result.getString("Job").equals("로그인")) {
                JSONObject out = result.getJSONObject("Output");

                int length = targetInfo.getmAcctList().size();

                for (int i = 0; i < length; i++) {
                    AccountPeriod acctPeriod = targetInfo.getmAcctList().get(i);
                    AccountHistoryRequest aT = new AccountHistoryRequest();
                    aT.setAPI_SEQ_NO("");
                    aT.setLST_TRAN_YN("N");
                    aT.setBANK_CD(targetInfo.getmBankCD());
                    aT.setACCT_NO(acctPeriod.getmAcct());
                    aT.setSUCCESS_YN("N");

                    aT.setCOLT_DV("2");
                    aT.setACCT_HIS_FST_INQ_DT(acctPeriod.getmStartDate());
                    aT.setACCT_HIS_LST_INQ_DT(acctPeriod.getmEndDate());
                    // Every account of the target shares the login result's ErrorCode and
                    // ErrorMessage.
                    aT.setACCT_HIS_INQ_STTS(out.getString("ErrorCode"));
                    aT.setACCT_HIS_INQ_MSG(out.getString("ErrorMessage"));
                    aT.setOTPT_GB("D");
                    aT.setREC_CNT("0");
                    aT.setREC(new JSONArray());
                    requestList.add(aT); //if loginError then add requestList.
                }

            } else { //거래명세요청
                // For statement results, the account number and date range are read from the
                // result's Input object rather than from the target.
                JSONObject in = result.getJSONObject("Input");
                JSONObject out = result.getJSONObject("Output");

                AccountHistoryRequest aT = new AccountHistoryRequest();
                aT.setAPI_SEQ_NO("");
                aT.setLST_TRAN_YN("N");

                aT.setBANK_CD(targetInfo.getmBankCD());
                aT.setACCT_NO(in.getString("계좌번호"));
                aT.setCOLT_DV("2");

                aT.setACCT_HIS_FST_INQ_DT(in.getString("조회시작일"));
                aT.setACCT_HIS_LST_INQ_DT(in.getString("조회종료일"));

                String ErrorCode = out.getString("ErrorCode");
                // SUCCESS_YN is Y for both 00000000 and 42110000, but only 00000000 below reads
                // records; 42110000 ends with REC_CNT 0 and OTPT_GB D.
                aT.setSUCCESS_YN("00000000".equals(ErrorCode) || "42110000".equals(ErrorCode) ? "Y" : "N");
                aT.setACCT_HIS_INQ_STTS(ErrorCode);
                aT.setACCT_HIS_INQ_MSG(out.getString("ErrorMessage"));

                JSONArray REC = new JSONArray();

                if (ErrorCode.equals("00000000")) { //ok
                    JSONObject inObject = out.getJSONObject("Result");
                    // OTPT_GB is A when the sort-order field is anything other than "0", and D
                    // when it is "0".
                    aT.setOTPT_GB(!inObject.getString("내역정렬순서").equals("0") ? "A" : "D");

                    JSONArray transArray = inObject.getJSONArray("수시거래내역조회");
                    int recCnt = transArray.length();

                    aT.setREC_CNT( "" + recCnt);

                    if (recCnt > 0) {
                        for (int i = 0; i < recCnt; i++) {
                            JSONObject recJ = (JSONObject) transArray.get(i);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("TRSC_DT", recJ.optString("거래일자")); //거래일자
                            jsonObject.put("TRSC_TM", recJ.optString("거래시각")); //거래시간
                            jsonObject.put("CURR_CD", recJ.optString("통화코드")); //통화코드

                            // The direction comes from the deposit field. A trimmed "0" means a
                            // withdrawal: deposit "0" and withdrawal "5000" give TRSC_AMT 5000 and
                            // INOUT_DV 2. Any other value, an empty one included, is taken as a
                            // deposit with INOUT_DV 1.
                            String TRSC_AMT = recJ.optString("입금액");
                            if (TRSC_AMT.trim().equals("0")) {
                                jsonObject.put("TRSC_AMT", recJ.optString("출금액"));
                                jsonObject.put("INOUT_DV", "2");
                            } else {
                                jsonObject.put("TRSC_AMT", TRSC_AMT);
                                jsonObject.put("INOUT_DV", "1");
                            }
                            jsonObject.put("BAL", recJ.optString("거래후잔액")); //거래후잔액
                            jsonObject.put("RMRK1", recJ.optString("기재사항1")); //기재사항1
                            jsonObject.put("RMRK2", recJ.optString("기재사항2")); //기재사항2
                            jsonObject.put("TRSC_MAEN1", recJ.optString("거래수단1")); //거래수단1
                            jsonObject.put("TRSC_MAEN2", recJ.optString("거래수단2")); //거래수단2
                            REC.put(jsonObject);

                        }
                    } //if (recCnt > 0) {

                } else { //false
                    aT.setOTPT_GB("D");
                    aT.setREC_CNT("0");
                }

                aT.setREC(REC);
                requestList.add(aT);

            } //else { //거래명세요청

        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure the expected count drops by the accounts this result covered: the
            // target's account count for the login job, otherwise one. This keeps
            // requestList.size() able to reach it in the listener's completion check.
            scrapingAcctCnt -= "로그인".equals(result.optString("Job")) ? targetInfo.getmAcctList().size() : 1;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception lowers the expected count in the same way.
            scrapingAcctCnt -= "로그인".equals(result.optString("Job")) ? targetInfo.getmAcctList().size() : 1;
        }

    } //private void parseScrapingResult(ScrapRequest targetInfo, JSONObject result) {

    /**
     * Builds scraping targets from the local certificate accounts that the R004 answer lists as
     * not deleted, then starts one scrape per target. With no targets it goes straight to
     * completion.
     */
    private void buildScrapingTargets(AccountRecord response) throws JSONException {

        CertInfoDao certDao = new CertInfoDao(activity);
        ArrayList<CertBankInfo> localAccountArray = new ArrayList<>();

        // An empty acctNo or bankCd, as sent by the local-accounts action, loads every certificate
        // account of the session user and institution; otherwise only the requested account is
        // looked up.
        if (acctNo.isEmpty() || bankCd.isEmpty()) {
            localAccountArray = certDao.selectCertAcctAllList(
                    SessionManager.getInstance().getUSER_ID(), SessionManager.getInstance().getUSE_INTT_ID());
            // With no local accounts, state is reset and requestNextHistory finds an empty list,
            // so it hides progress and runs the callback or reloads.
            if (localAccountArray == null) { //로컬계좌 없음: 완료 콜백
                resetState();
                requestNextHistory();
                return;
            }
        }
        else {
            CertBankInfo certBankInfo = certDao.selectCertAcctInfo(SessionManager.getInstance().getUSER_ID(),
                    SessionManager.getInstance().getUSE_INTT_ID(), bankCd, acctNo);
            localAccountArray.add(certBankInfo);
        }

        int localCnt = localAccountArray.size();
        DevLog.devLog("devuser", "localCnt ::  " + localCnt);

        // The reset sits after loading and before the loop, because the loop fills scrapingTargets
        // and scrapingAcctCnt.
        resetState();

        String currentBANK_SCRAP_CD = "";
        String currentBANK_TYPE_CD = "";
        String currentCERT_NAME = "";
        ScrapRequest tempScrapRequest = null;
        ArrayList<AccountPeriod> tempAccountArray = null;

        for (int i = 0; i < localCnt; i++) {
            CertBankInfo localCertBankInfo = localAccountArray.get(i);
            // localUserID holds getBANK_CD() and is matched against each record's BANK_CD.
            String localUserID = localCertBankInfo.getBANK_CD();
            String localAccount = localCertBankInfo.getACCT_NO();

            //지워지지 않은 계좌에 대해서만 스크래핑 진행하도록...
            // MOBL_RTNL_BANK_ACCT_R(R004) 리스트와 비교
            int fsTranCnt = response.getLength();
            AccountRecord ACCT_NO_REC = null;
            // response works as a cursor. It is rewound for every local account and advanced with
            // moveNext until bank code and account number both match. ACCT_NO_REC then refers to
            // that same cursor, left on the matching row.
            response.moveFirst();
            for (int idx = 0; idx < fsTranCnt; idx++) {
                String BANK_CD = response.getBANK_CD(); // 은행코드
                String ACCT_NO = response.getACCT_NO(); //계좌번호
                if (localUserID.equals(BANK_CD) && localAccount.equals(ACCT_NO)) {
                    ACCT_NO_REC = response;
                    break;
                }
                response.moveNext();
            }

            if (ACCT_NO_REC != null) {
                String DEL_YN = ACCT_NO_REC.getDEL_YN(); // 응답의 삭제구분
                // An account marked deleted is only recorded as skipped.
                if (DEL_YN.equals("Y")) {
                    skippedAcctKeys.add(localUserID + ";" + localAccount); //key is BANK_CD + ";" + ACCT_NO
                } else {

                    String localBANK_SCRAP_CD = localCertBankInfo.getBANK_SCRAP_CD();
                    String localBANK_TYPE_CD = localCertBankInfo.getBANK_TYPE_CD();
                    String localCERT_NAME = localCertBankInfo.getCERT_NAME();

                    //reset ScrapRequest if new scrap info.
                    if (!localBANK_SCRAP_CD.equals(currentBANK_SCRAP_CD) ||
                            !localBANK_TYPE_CD.equals(currentBANK_TYPE_CD) ||
                            !localCERT_NAME.equals(currentCERT_NAME)) {

                        // A new target starts whenever scrap code, bank type or certificate name
                        // differs from the previous kept account, so only consecutive accounts
                        // share a target. For example, codes ordered S1, S1, S2 give two targets,
                        // while S1, S2, S1 give three.
                        currentBANK_SCRAP_CD = localBANK_SCRAP_CD;
                        currentBANK_TYPE_CD = localBANK_TYPE_CD;
                        currentCERT_NAME = localCERT_NAME;

                        tempScrapRequest = new ScrapRequest();
                        tempAccountArray = new ArrayList<AccountPeriod>();
                        tempScrapRequest.setmCertificate(new CertInfo(localCertBankInfo.getCERT_NAME(),
                                localCertBankInfo.getCERT_POLICY(),
                                localCertBankInfo.getCERT_EXPIRE(),
                                localCertBankInfo.getCERT_PASS()));

                        String localUser = localCertBankInfo.getBANK_CD();

                        // The stored ID and password for this bank code are attached only when the
                        // ID key exists.
                        if (PrefsManager.getInstance(activity).contains(localUser + "BANK_INPUT_ID")) {
                            tempScrapRequest.setmUserID(PrefsManager.getInstance(activity).get(localUser + "BANK_INPUT_ID"));
                            tempScrapRequest.setmUserPWD(PrefsManager.getInstance(activity).get(localUser + "BANK_INPUT_PWD"));

                        }

                        tempScrapRequest.setmScrpingCode(localBANK_SCRAP_CD);
                        tempScrapRequest.setmBankCD(localCertBankInfo.getBANK_CD());
                        tempScrapRequest.setmAcctList(tempAccountArray);
                        // Bank type "0" marks the target as personal; this flag is also handed to
                        // TransactionScraping.
                        tempScrapRequest.setPersonal(localBANK_TYPE_CD.equals("0") ? true : false);

                        scrapingTargets.add(tempScrapRequest);
                    }

                    AccountPeriod acctPeriod = new AccountPeriod();
                    acctPeriod.setmAcct(localCertBankInfo.getACCT_NO());

                    String LST_COL_DTM = ACCT_NO_REC.getLST_COL_DTM();

                    // The scrape runs from the last collection time, cut to its first 8 characters
                    // (yyyyMMdd), to today. A 14-character timestamp keeps only its date part, and
                    // a shorter value is kept as it is.
                    if(LST_COL_DTM.length() > 8){
                        LST_COL_DTM = LST_COL_DTM.substring(0, 8);
                    }

                    acctPeriod.setmStartDate(LST_COL_DTM); // 최종 수집일시
                    acctPeriod.setmEndDate(DateTimeUtil.Formatter.CurrDate("yyyyMMdd"));
                    tempAccountArray.add(acctPeriod);

                    // Counted once per account, matching the one request that each statement
                    // result adds.
                    scrapingAcctCnt++;
                }
            }

        }

        int requestCount = scrapingTargets.size();

        // No targets means no scraping result will arrive, so completion is triggered here;
        // resetState above left requestIndex at -1 and requestList empty.
        if (requestCount == 0) {
            requestNextHistory();
        }

        /* MAIN CALL SCRAPING SERVICE. */
        for (int i = 0; i < requestCount; i++) {
            // Each target gets its own scraper, and i is passed as the request index so that the
            // result maps back to scrapingTargets.get(i).
            TransactionScraping scrap = new TransactionScraping(activity);
            scrap.setPersonal(scrapingTargets.get(i).isPersonal());
            scrap.setmOnScrapingListener(scrapingListener);
            scrap.request(i, scrapingTargets.get(i));
        }

    }

    private void requestAcctInquiry(String check_acct_no, String check_bank_cd) {
        // Starts the flow: binds a new transaction client to the web view activity and sends an
        // R004 inquiry, whose answer reaches buildScrapingTargets.
        activity = bridge.getWebViewActivity();

        transactionClient = new TranManager(bridge.getWebViewActivity(), transactionListener);
        try {

            // Stored before sending, because buildScrapingTargets reads them and the retry dialog
            // reuses them.
            this.acctNo = check_acct_no;
            this.bankCd = check_bank_cd;

            AccountRegisterRequest sendMsg = new AccountRegisterRequest();
            sendMsg.setACCT_DV("A");
            sendMsg.setBANK_CD(check_bank_cd);
            sendMsg.setACCT_NO(check_acct_no);
            sendMsg.setCURR_CD("KRW");
            sendMsg.setACTV_STTS("0");

            transactionClient.requestData("SCMS_MOBL_R004", sendMsg.getSendMessage(), true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    } //private void requestAcctInquiry(String check_acct_no, String check_bank_cd) {

    /**
     * Clears everything one scraping round shares: the saved API sequence number, targets,
     * expected count, history requests, index (back to -1) and skipped keys.
     */
    private void resetState() {
        /** 스크래핑 전반에 걸친 리퀘스트 상태 초기화 **/
        PrefStore.getInstance().remove("C002_API_SEQ_NO");

        if (scrapingTargets != null) {
            scrapingTargets.clear();
            scrapingTargets = null;
        }

        scrapingAcctCnt = 0;
        scrapingTargets = new ArrayList<ScrapRequest>();

        if (requestList != null) {
            requestList.clear();
            requestList = null;
        }

        requestList = new ArrayList<AccountHistoryRequest>();

        requestIndex = -1;

        if (skippedAcctKeys != null) {
            skippedAcctKeys.clear();
            skippedAcctKeys = null;
        }

        skippedAcctKeys = new ArrayList<String>();
    }

    /*
     *Request AccountHistory.
     */
    private void requestNextHistory() {

        try {
            // Each call sends the next request. With 3 requests, the calls send indices 0, 1 and
            // 2; the fourth call reaches index 3, which is not below 3, so it hides progress and
            // runs callbackFunc or reloads the page.
            requestIndex++;

            int size = requestList.size();
            if (requestIndex >= size) {
                //개별계좌 스크래핑 완료됨
                bridge.getBizWebView().hideProgress();

                if(callbackFunc == null) {
                    bridge.getBizWebView().reload();
                }else {
                    bridge.getBizWebView().callJavascript(callbackFunc);
                }

                return;
            }

            bridge.getBizWebView().showProgress(activity.getString(R.string.transaction_progress_msg2));

            final AccountHistoryRequest aT = requestList.get(requestIndex);

            if (requestIndex > 0) {
                // The first request keeps the empty API_SEQ_NO it was built with; later ones carry
                // the number saved from the previous C002 answer.
                aT.setAPI_SEQ_NO(PrefStore.getInstance().get("C002_API_SEQ_NO"));
            }

            // Only the last request in the list is flagged LST_TRAN_YN Y.
            if (requestIndex == (requestList.size() - 1))
                aT.setLST_TRAN_YN("Y");

            transactionClient.requestData("SCMS_MOBL_C002", aT.getSendMessage(), false);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }


    /**
     * action 호출시
     * - 데이터 요청 계좌의 데이터만 조회 (계좌번호, 은행코드 필요)
     */
    public void _fn_acct_trsc_() {
        try {
            JSONObject actionData = this.getActionData();
            if (actionData != null) {
                // getString throws when _acct_no or _bank_cd is missing, so such data ends in the
                // catch and no request is sent.
                String check_acct_no = actionData.getString("_acct_no");
                String check_bank_cd = actionData.getString("_bank_cd");

                if(actionData != null && actionData.has("_call_back")) {
                    callbackFunc = actionData.getString("_call_back");
                }

                requestAcctInquiry(check_acct_no, check_bank_cd);
            }
            else {
                // Missing action data only shows an alert whose button does nothing.
                String msg = "ACTION_DATA 존재하지 않습니다.";
                DialogHelper.showAlert(bridge.getWebViewActivity(), msg, bridge.getWebViewActivity().getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
                    @Override
                    public void onClickDlgButton(DialogHelper.DialogButton which) {

                    }
                }, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 웹>앱뷰 액션
     * - 로컬 계좌 전체 데이터 요청 (계좌번호, 은행코드 불필요)
     */
    public void _fn_local_trsc_() {
        try {

            final JSONObject actionData = this.getActionData();

            // _call_back is optional; the empty account and bank code passed below make
            // buildScrapingTargets scrape every local account.
            if(actionData != null && actionData.has("_call_back")) {
                callbackFunc = actionData.getString("_call_back");
            }

            /**
             * 로컬계좌에 대해서는 계좌, 은행코드 넘기지않는다.
             */
            requestAcctInquiry("", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
