/*
 * Fetches transaction history for a list of accounts within one login session. request resets the
 * counter, stores the input and starts the inherited login. A successful login fires one history
 * run per account. Every account answer, good or failed, increments completedCount and goes to the
 * listener. When the count reaches the number of accounts, logout (9993) is sent and the loading
 * dialog hidden. A logout answer releases the manager, and a failed login goes to the listener at
 * once.
 */
package com.brilalin.serp3_0.manager.scraping.action;

import android.content.Context;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.sas.scrap.AccountPeriod;
import com.brilalin.serp3_0.sas.scrap.ScrapRequest;

import app.res2.log.DevLog;

import java.util.ArrayList;

import kr.co.coocon.sasapi.common.SASException;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionScraping extends BaseScraping {
    /**
     * Counts account answers for the current request. Each request resets it, so the logout test
     * compares only against that request's list size.
     */
    private int completedCount = 0;
    private TransactionResponseListener listener;

    public TransactionScraping(Context context) {
        super(context, false);
    }

    public void setmOnScrapingListener(TransactionScraping.TransactionResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Only changes the Class that createBaseRequest chooses for requests built afterwards. The
     * constructor always starts in non-personal mode.
     */
    public void setPersonal(boolean isPersonal) {
        this.personal = isPersonal;
    }

    public void request(int requestID, ScrapRequest input) {
        DevLog.devLog("devuser", "Scraping showLoading -----------------------------------------------------------------------   ");
        this.request(requestID, input, true);
    }

    /**
     * With isProgreess false no dialog is shown. The later hideLoading calls then do nothing
     * unless an earlier request created one.
     */
    public void request(int requestID, ScrapRequest input, boolean isProgreess) {
        if (isProgreess) {
            this.showLoading(this.context.getString(R.string.transaction_progress_msg1));
        }

        AppConfig.resetAutoLogoutTime();
        this.completedCount = 0;
        this.requestId = requestID;
        this.inputData = input;
        this.startLogin();
    }

    public void onSASRunCompleted(int operationNumber, String jsonStrOutput) {
        DevLog.devLog("devuser", "Scraping onSASRunCompleted ::   " + operationNumber);

        try {
            JSONObject result = new JSONObject(jsonStrOutput);
            if (result.has("Output")) {
                JSONObject output = result.getJSONObject("Output");
                // A missing ErrorCode counts as a failure.
                String errorCode = output.has("ErrorCode") ? output.getString("ErrorCode") : "";
                String errorMsg = output.optString("ErrorMessage");
                if (!"00000000".equals(errorCode)) {
                    if (9990 == operationNumber) {
                        this.listener.onScrpingResponse(this.requestId, result);
                        this.hideLoading();
                    } else if (operationNumber >= 0 && operationNumber < this.inputData.getmAcctList().size()) {
                        ++this.completedCount;
                        if (this.isAllAccountsDone()) {
                            this.sendLogoutRequest();
                            DevLog.devLog("devuser", "Scraping hideLoading -----------------------------------------------------------------------   ");
                            this.hideLoading();
                        }

                        this.listener.onScrpingResponse(this.requestId, result);
                    } else if (9993 == operationNumber) {
                        this.sasManager.release();
                        this.sasManager = null;
                    }
                } else if (operationNumber == 9990) {
                    // after login, one history request per account; each uses its list index as operation number
                    ArrayList<AccountPeriod> accts = this.inputData.getmAcctList();
                    // With an empty account list no run starts, so completedCount is never checked
                    // and neither logout nor hideLoading is reached.
                    int totalAccts = accts.size();

                    for(int i = 0; i < totalAccts; ++i) {
                        AccountPeriod acct = accts.get(i);
                        try {
                            this.sasManager.run(i, this.buildHistoryRequest(acct));
                        } catch (SASException e) {
                            e.printStackTrace();
                            // A run that cannot start is answered at once as a failed one, so it
                            // is still counted.
                            this.answerAsFailed(i, e);
                        }
                    }
                } else if (operationNumber >= 0 && operationNumber < this.inputData.getmAcctList().size()) {
                    ++this.completedCount;
                    if (this.isAllAccountsDone()) {
                        this.sendLogoutRequest();
                        DevLog.devLog("devuser", "Scraping hideLoading -----------------------------------------------------------------------   ");
                        this.hideLoading();
                    }

                    this.listener.onScrpingResponse(this.requestId, result);
                } else if (operationNumber == 9993) {
                    this.sasManager.release();
                    this.sasManager = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An answer that cannot be read is taken as a failed one, so it is still counted.
            if (operationNumber == 9990) {
                // Re-entering with FAILED_LOGIN_ANSWER sends it through the failure branch, so the
                // listener hears and the dialog is hidden.
                this.onSASRunCompleted(9990, FAILED_LOGIN_ANSWER);
            } else if (operationNumber >= 0 && operationNumber < this.inputData.getmAcctList().size()) {
                this.answerAsFailed(operationNumber, e);
            }
        } catch (SASException e) {
            e.printStackTrace();
        }

    }

    /**
     * Answers an account's history run that could not start, or whose answer could not be read,
     * as a failed run of that account (its request with ErrorCode ""), so it is counted and the
     * listener hears.
     */
    private void answerAsFailed(int operationNumber, Exception cause) {
        try {
            // The failure answer reuses the account's history request, so it carries the account
            // and period that failed. Its empty ErrorCode sends it into the failure branch. If
            // rebuilding the request throws, the account is not counted.
            JSONObject failure = new JSONObject(this.buildHistoryRequest(this.inputData.getmAcctList().get(operationNumber)));
            failure.put("Output", new JSONObject().put("ErrorCode", "").put("ErrorMessage", String.valueOf(cause.getMessage())));
            this.onSASRunCompleted(operationNumber, failure.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onSASRunStatusChanged(int operationNumber, int errorCode) {
    }

    private boolean isAllAccountsDone() {
        int totalAccts = this.inputData.getmAcctList().size();
        // The test is exact equality, so it holds once per request, at the answer that brings the
        // count to the list size.
        return this.completedCount == totalAccts;
    }

    /**
     * Account number, start date and end date are copied from the AccountPeriod as given.
     */
    private String buildHistoryRequest(AccountPeriod acct) throws JSONException {
        AppConfig.resetAutoLogoutTime();
        JSONObject request = this.createBaseRequest();
        request.put("Job", "수시거래내역조회");
        JSONObject transInput = new JSONObject();
        transInput.put("계좌번호", acct.getmAcct());
        transInput.put("조회시작일", acct.getmStartDate());
        transInput.put("조회종료일", acct.getmEndDate());
        request.put("Input", transInput);
        DevLog.devLog("devuser", "Scraping getTransInput ::   " + transInput.toString());
        return request.toString();
    }

    public interface TransactionResponseListener {
        void onScrpingResponse(int requestId, JSONObject result);
    }
}
