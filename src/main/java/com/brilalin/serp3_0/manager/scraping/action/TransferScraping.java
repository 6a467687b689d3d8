/*
 * Drives a certificate-authenticated bulk transfer through a single shared instance. The caller
 * sets the listener, calls requestLogin with the request data, and calls requestTransfer after a
 * successful login answer. If the transfer answer asks for OTP, the OTP request is sent
 * automatically as operation 9992. Logout (9993) then follows, and its answer releases the manager
 * and clears the singleton. scrapingInput, stored by requestLogin, feeds every later request
 * builder. A failed transfer or OTP step triggers logout, while a failed login or logout releases
 * directly.
 */
package com.brilalin.serp3_0.manager.scraping.action;

import android.content.Context;
import android.text.TextUtils;

import com.quarira.transkey.CipherDataDecryptor;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.sas.SasConfig;
import com.brilalin.serp3_0.sas.scrap.ScrapRequest;
import com.brilalin.serp3_0.sas.scrap.TransferDetail;
import com.brilalin.serp3_0.sas.scrap.TransferRequest;
import com.brilalin.serp3_0.ui.adapter.CertInfo;

import app.res2.log.DevLog;
import app.keypad.TranskeyIntentBuilder;

import java.util.Arrays;
import java.util.List;

import kr.co.coocon.sasapi.SASManager;
import kr.co.coocon.sasapi.SASRunCompletedListener;
import kr.co.coocon.sasapi.SASRunStatusChangedListener;
import kr.co.coocon.sasapi.common.SASException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferScraping implements SASRunCompletedListener, SASRunStatusChangedListener {
    /**
     * release sets this back to null, so the next getInstance builds a fresh object, initialises
     * the configuration again and registers again.
     */
    private static TransferScraping instance = null;
    private SASManager sasManager;
    private TransferResponseListener listener;
    private ScrapRequest scrapingInput;

    private TransferScraping(Context context) {
        SasConfig.initialize(context);
        this.initSasManager();
    }

    /**
     * The context is used only when no instance exists. Later calls return the existing object and
     * ignore their argument.
     */
    public static TransferScraping getInstance(Context context) {
        if (instance == null) {
            instance = new TransferScraping(context);
        }

        return instance;
    }

    private void initSasManager() {
        try {
            this.sasManager = SASManager.getInstance(true);
            this.sasManager.addSASRunCompletedListener(this);
            this.sasManager.addSASRunStatusChangedListener(this);
        } catch (SASException e) {
            e.printStackTrace();
        }

    }

    public void setmOnScrapingListener(TransferScraping.TransferResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Needs a prior requestLogin, because the builders read scrapingInput. A failure to build or
     * start is only printed, and the listener is not told.
     */
    public void requestTransfer() {
        try {
            AppConfig.resetAutoLogoutTime();
            this.sasManager.run(9991, this.buildTransferRequest(this.scrapingInput.getmTransfer()));
        } catch (SASException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void requestOTPCallback(String input) {
        try {
            AppConfig.resetAutoLogoutTime();
            // The given string goes out unchanged as the 9992 request, so the caller must build it
            // completely.
            this.sasManager.run(9992, input);
        } catch (SASException e) {
            e.printStackTrace();
        }

    }

    public void requestLogout() {
        try {
            AppConfig.resetAutoLogoutTime();
            this.sasManager.run(9993, this.buildLogoutRequest());
        } catch (SASException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void requestLogin(ScrapRequest inputData) {
        try {
            AppConfig.resetAutoLogoutTime();
            // Stored before the request is built, so getmInputData returns this input even when
            // the login could not start.
            this.scrapingInput = inputData;
            this.sasManager.run(9990, this.buildLoginRequest());
        } catch (SASException e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onScrpingResponse(new JSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onScrpingResponse(new JSONObject());
            }
        }

    }

    /**
     * The singleton is cleared only if the release succeeds. On SASException both the manager and
     * the instance remain.
     */
    public void release() {
        if (instance != null) {
            try {
                this.sasManager.release();
                this.sasManager = null;
                instance = null;
            } catch (SASException e) {
                e.printStackTrace();
            }
        }

    }

    public void onSASRunCompleted(int operationNumber, String jsonStrOutput) {
        DevLog.devLog("devuser", "Scraping onSASRunCompleted ::   " + operationNumber);
        DevLog.devLog("devuser", "Scraping onSASRunCompleted ::   " + jsonStrOutput);
        // Starts empty so the catch below can hand the listener an empty object when parsing
        // fails. If parsing succeeded and a later step threw, the parsed answer is sent instead.
        JSONObject result = new JSONObject();

        try {
            result = new JSONObject(jsonStrOutput);
            if (result.has("Output")) {
                JSONObject output = result.getJSONObject("Output");
                String errorCode = output.has("ErrorCode") ? output.getString("ErrorCode") : "";
                String errorMsg = output.optString("ErrorMessage");
                if ("00000000".equals(errorCode)) {
                    if (operationNumber == 9990) {
                        this.listener.onScrpingResponse(result);
                    } else if (operationNumber == 9991) {
                        // A non-null result means OTP is required. The OTP run is sent and the
                        // listener hears nothing until its answer. An Output without Result makes
                        // this throw, and the catch then sends the answer without logging out.
                        String callbackInput = this.getCallbackRequest(output);
                        if (callbackInput != null) {
                            this.sasManager.run(9992, callbackInput);
                        } else {
                            this.listener.onScrpingResponse(result);
                            this.requestLogout();
                        }
                    } else if (operationNumber == 9992) {
                        // If the OTP answer asks for another callback, the session stays open.
                        // Otherwise logout is sent first. The listener gets the answer either way.
                        if (this.getCallbackRequest(output) == null) {
                            this.requestLogout();
                        }

                        this.listener.onScrpingResponse(result);
                    } else if (operationNumber == 9993) {
                        // A successful logout releases everything without telling the listener.
                        this.release();
                    }
                } else {
                    // Every failed answer reaches the listener before cleanup. A failed transfer
                    // or OTP step sends logout, while a failed login or logout releases at once.
                    this.listener.onScrpingResponse(result);
                    if (operationNumber != 9990 && operationNumber != 9993) {
                        if (operationNumber == 9991 || operationNumber == 9992) {
                            this.requestLogout();
                        }
                    } else {
                        this.release();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.listener.onScrpingResponse(result);
        }

    }

    public void onSASRunStatusChanged(int operationNumber, int errorCode) {
    }

    protected JSONObject createBaseRequest() throws JSONException {
        JSONObject request = new JSONObject();
        String scrapCode = this.scrapingInput.getmScrpingCode();
        request.put("Module", scrapCode);
        // Unlike the base scrapers' header, this one has no personal class. One specific scrap
        // code gets its own class and all others get the corporate class.
        request.put("Class", scrapCode.equals("standardchartered") ? "FirstBiz" : "기업뱅킹");
        return request;
    }

    private String buildLoginRequest() throws JSONException {
        JSONObject request = this.createBaseRequest();
        request.put("Job", "로그인");
        JSONObject input = new JSONObject();
        input.put("로그인방식", "CERT");
        String id = this.scrapingInput.getmUserID();
        if (id != null) {
            input.put("사용자아이디", id);
            input.put("사용자비밀번호", this.getTranScrapCipherData(this.scrapingInput.getmUserPWD()));
        } else {
            input.put("사용자아이디", "");
            input.put("사용자비밀번호", "");
        }

        CertInfo cert = this.scrapingInput.getmCertificate();
        JSONObject certInfo = new JSONObject();
        certInfo.put("이름", cert.getFolderName());
        // Dots are removed from the expiry date here and in the transfer request, so a dotted date
        // is sent as digits only.
        certInfo.put("만료일자", cert.getExpDate().replace(".", ""));
        certInfo.put("비밀번호", this.getTranScrapCipherData(cert.getmTranCipherData()));
        input.put("인증서", certInfo);
        request.put("Input", input);
        DevLog.devLog("devuser", "Scraping Login ::   " + request.optString("Module"));
        return request.toString();
    }

    private String buildTransferRequest(TransferRequest transfer) throws JSONException {
        AppConfig.resetAutoLogoutTime();
        JSONObject transferInput = new JSONObject();
        transferInput.put("이체비밀번호", this.getTranScrapCipherData(transfer.getmTranPwd()));
        // The OTP serial field is always empty. The OTP value itself travels only in the callback
        // request.
        transferInput.put("OTP일련번호", "");
        transferInput.put("전화번호", transfer.getmPhoneNo());
        JSONArray transerInfo = new JSONArray();

        // Builds one node per TransferDetail, each repeating the same withdrawal account and its
        // decrypted password. An empty detail list yields an empty array.
        for (int i = 0; i < transfer.getmTransferInfo().size(); ++i) {
            TransferDetail detail = (TransferDetail) transfer.getmTransferInfo().get(i);
            JSONObject node = new JSONObject();
            node.put("출금계좌번호", transfer.getmAcctNo());
            node.put("출금계좌비밀번호", this.getTranScrapCipherData(transfer.getmAcctPwd()));
            // Drops the first five characters of the bank code. A code shorter than five
            // characters throws StringIndexOutOfBoundsException.
            node.put("입금은행코드", detail.getBankCd().substring(5));
            node.put("입금계좌번호", detail.getAcctNo());
            node.put("이체금액", detail.getAmount());
            node.put("입금통장표시내용", detail.getDepAcctDesc());
            node.put("출금통장표시내용", detail.getWithAcctDesc());
            node.put("CMS이체코드", detail.getCmsCode());
            transerInfo.put(node);
        }

        transferInput.put("이체정보", transerInfo);
        CertInfo cert = this.scrapingInput.getmCertificate();
        JSONObject certInfo = new JSONObject();
        certInfo.put("이름", cert.getFolderName());
        certInfo.put("만료일자", cert.getExpDate().replace(".", ""));
        certInfo.put("비밀번호", this.getTranScrapCipherData(cert.getmTranCipherData()));
        transferInput.put("인증서", certInfo);
        JSONObject request = this.createBaseRequest();
        request.put("Job", "다건이체");
        request.put("Input", transferInput);
        DevLog.devLog("devuser", "Scraping Transfer:: " + request.optString("Module"));
        return request.toString();
    }

    private String buildLogoutRequest() throws JSONException {
        JSONObject request = this.createBaseRequest();
        request.put("Job", "로그아웃");
        request.put("Input", new JSONObject());
        DevLog.devLog("devuser", "Scraping Logout ::   " + request.toString());
        return request.toString();
    }

    /**
     * Throws JSONException when Output has no Result object. Only the callback name OTP produces a
     * request, which carries the decrypted OTP from the stored transfer. An empty, missing or
     * other name returns null, which callers read as meaning no further step.
     */
    public String getCallbackRequest(JSONObject output) throws JSONException {
        JSONObject result = output.getJSONObject("Result");
        String callbackfunc = result.optString("CallBackfunc");
        if (callbackfunc != null && !TextUtils.isEmpty(callbackfunc)) {
            if (callbackfunc.equals("OTP")) {
                JSONObject request = this.createBaseRequest();
                request.put("Job", callbackfunc);
                JSONObject input = new JSONObject();
                input.put("res", this.getTranScrapCipherData(this.scrapingInput.getmTransfer().getmOTP()));
                request.put("Input", input);
                DevLog.devLog("devuser", "Scraping OTP Request:: " + request.optString("Module"));
                return request.toString();
            }
        }

        return null;
    }

    /**
     * Uses the same SEED decryption under the keypad key as the base scrapers, building a new
     * decryptor on each call.
     */
    public String getTranScrapCipherData(String cipherText) {
        CipherDataDecryptor ch = new CipherDataDecryptor("SEED");
        ch.setSecureKey(TranskeyIntentBuilder.TRANS_SECURE_KEY);
        return ch.getDecryptCipherDataOld(cipherText);
    }

    /**
     * Runs an exact, case-sensitive membership test against a fixed list that is rebuilt on each
     * call. A null code returns false.
     */
    public static final boolean isTranError(String errorCode) {
        List<String> errorList = Arrays.asList("80002220", "80002221", "80002222", "80002223", "80002417", "80002421", "80002422", "80002423", "80003230", "80003231", "80003233", "80003270", "80003276", "80003310", "80003311", "80003312", "80003313", "800033B6", "800033B7", "80004040", "80004041", "80004042", "80004050", "80004051", "80004052", "80004072", "800040A0", "800040A1", "800040A2", "80004101", "80004104", "80004111", "80005010", "80005011", "80005012", "80005013", "80005110", "80005111", "80005112", "80005113", "80006310", "80006311", "80006312", "80006360", "80006361", "80006362", "80010140", "80010141", "80010142", "80010240", "80010241", "80010242", "80010243");
        return errorList.contains(errorCode);
    }

    /**
     * Returns whatever the last requestLogin stored, or null before the first one.
     */
    public ScrapRequest getmInputData() {
        return this.scrapingInput;
    }

    public interface TransferResponseListener {
        /**
         * Receives the whole parsed response, or an empty object when parsing failed or the login
         * could not be started.
         */
        void onScrpingResponse(JSONObject result);
    }
}
