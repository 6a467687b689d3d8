/*
 * Holds app-wide session state. That state is the logged-in user's response object, two badge
 * counters, and two maps of banks (business and personal) keyed by bank code. The bank maps and
 * badge counters are static, so every SessionManager instance shares them. Each construction
 * rebuilds both maps from JSON stored in preferences. initLoginInfo must run before getUSER_ID or
 * getUSE_INTT_ID. clearLoginInfo undoes it and also removes WebView cookies.
 */
package com.brilalin.serp3_0.ui.bank2;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.res2.prefs.PrefStore;
import com.brilalin.serp3_0.message.BizInfoResponse;

public class SessionManager {
    /**
     * These counters are static, so their values are shared across every instance and all callers.
     */
    public static int mTitleBadge = 0;
    public static int mBottomBadge = 0;

    // 은행리스트 (기업, 개인)
    public static HashMap<String, BankInfo> mBizBankInfoList;
    public static HashMap<String, BankInfo> mPrvBankInfoList;



    private static SessionManager instance;
    private BizInfoResponse loginInfoRes;

    /**
     * Each construction, including the one made by getInstance, replaces both static maps with
     * fresh ones.
     */
    public SessionManager() {loadBankLists();}

    /**
     * Business and personal lists are parsed in separate try blocks, so bad JSON in one list does
     * not stop the other from loading.
     */
    private void loadBankLists(){
        //Biz bankInfo
        mBizBankInfoList = new HashMap<>();
        mPrvBankInfoList = new HashMap<>();

        try {
            String bizListStr = PrefStore.getInstance().get("BIZ_BANK_LIST");
            // A null or empty stored value leaves the map empty rather than failing.
            if (bizListStr != null && !TextUtils.isEmpty(bizListStr)) {
                JSONArray arry = new JSONArray(bizListStr);
                int len = arry.length() ;
                for (int i = 0; i < len; i++) {
                    // Each array element is cast to JSONObject, so every element must be an
                    // object.
                    JSONObject bankJO = (JSONObject)arry.get(i);
                    BankInfo bankInfo = new BankInfo();

                    // getString throws JSONException when c_bank_cd is missing. The catch then
                    // stops this list, but entries already put stay in the map.
                    String bankCode = bankJO.getString("c_bank_cd");
                    bankInfo.setBANK_CD(bankCode);
                    bankInfo.setBANK_SCRAP_CD(bankJO.optString("c_bank_scrap_cd"));
                    bankInfo.setBANK_NM(bankJO.optString("c_bank_name"));
                    // optString gives "" for a missing key, so a missing flag reads as false, and
                    // optInt gives 0 for a missing display order.
                    bankInfo.setIdPwdYN( bankJO.optString("c_id_input_yn").equals("Y"));
                    bankInfo.setDISPLAY_ORDER( bankJO.optInt("c_display_order"));
                    bankInfo.setBANK_TYPE_CD("1");
                    // Entries are keyed by bank code, so a duplicate code replaces the earlier
                    // entry.
                    mBizBankInfoList.put(bankCode, bankInfo);
                }
            }
        } catch (JSONException e) {e.printStackTrace();}

        try {
            String prvListStr =PrefStore.getInstance().get("PRV_BANK_LIST");
            if (prvListStr != null && !TextUtils.isEmpty(prvListStr)) {
                JSONArray arry = new JSONArray(prvListStr);
                int len = arry.length() ;
                for (int i = 0; i < len; i++) {
                    JSONObject bankJO = (JSONObject)arry.get(i);
                    BankInfo bankInfo = new BankInfo();
                    String bankCode = bankJO.getString("c_bank_cd");
                    bankInfo.setBANK_CD(bankCode);
                    bankInfo.setBANK_SCRAP_CD(bankJO.optString("c_bank_scrap_cd"));
                    bankInfo.setBANK_NM(bankJO.optString("c_bank_name"));
                    bankInfo.setIdPwdYN( bankJO.optString("c_id_input_yn").equals("Y"));
                    bankInfo.setDISPLAY_ORDER( bankJO.optInt("c_display_order"));
                    // A type code of "0" makes BankInfo.isPersonal return true, unlike the "1" set
                    // for the business list.
                    bankInfo.setBANK_TYPE_CD("0");
                    mPrvBankInfoList.put(bankCode, bankInfo);
                }
            }
        } catch (JSONException e) {e.printStackTrace();}
    }








    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }
    /**
     * The stored response is dropped and the three preference keys are set to empty strings. Any
     * exception thrown while clearing cookies is ignored.
     */
    public void clearLoginInfo() {
        loginInfoRes = null;
        PrefStore.getInstance().put("USER_ID", "");
        PrefStore.getInstance().put("USE_INTT_ID", "");
        PrefStore.getInstance().put("BIZ_NO", "");
        try {
            // On API 21 and up, cookie removal uses the asynchronous methods with no callback.
            // Older versions use the older removal methods and then reset CookieSyncManager.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeSessionCookies(null);
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieManager.getInstance().removeExpiredCookie();
                CookieManager.getInstance().removeSessionCookie();
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().resetSync();
            }
        } catch(Exception e) { }
    }
    /**
     * Adds the two counters together; for example, a title badge of 3 and a bottom badge of 2 give
     * 5.
     */
    public int getBadgeCnt() {return mTitleBadge + mBottomBadge;}
    public int getBottomBadge() {return mBottomBadge;}
    public BizInfoResponse getLoginInfoRes() { return loginInfoRes; }
    public int getTitleBadge() {return mTitleBadge;}
    /**
     * Only JSONException is caught. If initLoginInfo has not run, loginInfoRes is null and this
     * call throws NullPointerException.
     */
    public String getUSER_ID() {
        String userId = null;
        try {
            userId = loginInfoRes.getUSER_ID();
        } catch (JSONException e) { e.printStackTrace(); }
        return userId;
    }
    public String getUSE_INTT_ID() {
        String intId = null;
        try {
            intId = loginInfoRes.getUSE_INTT_ID();
        } catch (JSONException e) { e.printStackTrace(); }
        return intId;
    }

    /**
     * loginInfoRes is assigned before the preferences are written. If a getter throws partway
     * through, the new response is kept and the earlier keys are already saved.
     */
    public void initLoginInfo(BizInfoResponse loginInfoRes) throws JSONException {
        this.loginInfoRes = loginInfoRes;

        PrefStore.getInstance().put("USER_ID", this.loginInfoRes.getUSER_ID());
        PrefStore.getInstance().put("USE_INTT_ID", this.loginInfoRes.getUSE_INTT_ID());
        PrefStore.getInstance().put("BIZ_NO", this.loginInfoRes.getBIZ_NO());

    }
    public void setBottomBadge(int badgeCnt) {mBottomBadge = badgeCnt;}
    /**
     * Writes the shared static counter even though it goes through this.
     */
    public void setTitleBadge(int badgeCnt) {this.mTitleBadge = badgeCnt;    }
}
