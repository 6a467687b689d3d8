/*
 * Reads one bank's account list through the SAS manager as a fixed chain of runs. request stores
 * the id and input and starts the inherited login (9990). A successful login sends the account
 * inquiry (9994), and a successful inquiry goes to the listener and is followed by logout (9993),
 * whose success releases the manager. Every failed answer goes to the listener with the requestId
 * given to request, and a failed inquiry also sends logout. Answers without an Output object are
 * dropped.
 */
package com.brilalin.serp3_0.manager.scraping.action;

import android.content.Context;

import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.sas.scrap.ScrapRequest;

import app.res2.log.DevLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountScraping extends BaseScraping {
    /**
     * Used without a null check in every callback path, so it must be set before request is
     * called.
     */
    private AccountResponseListener listener;

    public AccountScraping(Context context, boolean isPersonal) {
        super(context, isPersonal);
    }

    public void setmOnScrapingListener(AccountResponseListener listener) {
        this.listener = listener;
    }

    public void request(int requestID, ScrapRequest input) {
        this.requestId = requestID;
        this.inputData = input;
        this.startLogin();
    }

    /**
     * Sends only Module, Class and Job, with no Input object. It needs inputData set by request,
     * because createBaseRequest reads its scrap code.
     */
    private String buildAccountInquiry() throws JSONException {
        AppConfig.resetAutoLogoutTime();
        JSONObject acctRequest = this.createBaseRequest();
        acctRequest.put("Job", "수시전계좌조회");
        DevLog.devLog("devuser", "Scraping AcctInput ::   " + acctRequest.toString());
        return acctRequest.toString();
    }

    public void onSASRunCompleted(int operationNumber, String jsonStrOutput) {
        try {
            JSONObject result = new JSONObject(jsonStrOutput);
            if (result.has("Output")) {
                JSONObject output = result.getJSONObject("Output");
                // A missing ErrorCode becomes the empty string, so such an answer takes the
                // failure branch below.
                String errorCode = output.has("ErrorCode") ? output.getString("ErrorCode") : "";
                String errorMsg = output.optString("ErrorMessage");
                if (errorCode.equals("00000000")) {
                    if (operationNumber == 9990) {
                        try {
                            String acctRequest = this.buildAccountInquiry();
                            this.sasManager.run(9994, acctRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                            this.sendLogoutRequest();
                            JSONObject failure = new JSONObject();
                            failure.put("Output", new JSONObject().put("ErrorCode", "").put("ErrorMessage", String.valueOf(e.getMessage())));
                            this.listener.onScrpingResponse(this.requestId, failure);
                        }
                    } else if (operationNumber == 9994) {
                        this.listener.onScrpingResponse(this.requestId, result);
                        this.sendLogoutRequest();
                    } else if (operationNumber == 9993) {
                        // If release throws, the outer catch only prints it and the field is not
                        // cleared.
                        this.sasManager.release();
                        this.sasManager = null;
                    }
                } else {
                    // A failed inquiry closes the session, but every failed answer, including a
                    // failed login or logout, reaches the listener below.
                    if (operationNumber == 9994) {
                        this.sendLogoutRequest();
                    }

                    this.listener.onScrpingResponse(this.requestId, result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onSASRunStatusChanged(int operationNumber, int errorCode) {
    }

    public interface AccountResponseListener {
        void onScrpingResponse(int requestId, JSONObject result);
    }
}
