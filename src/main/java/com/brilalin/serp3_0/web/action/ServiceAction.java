/*
 * Handles actions from the web page by turning their action data into Android intents or screen
 * launches: map, phone and video calls, SMS, mail, share sheets, calendar, settings and a popup
 * web view. For the string fields read with has() checks, a missing key becomes an empty string
 * before it reaches a helper. Account, badge and local-account actions are not handled here; the
 * whole action JSON is forwarded to the web view's listener. The transfer and popup screens are
 * started for a result, each with a fixed request code.
 */
package com.brilalin.serp3_0.web.action;

import android.content.Intent;

import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.util.IntentUtil;
import com.brilalin.serp3_0.util.KakaoHelper;
import com.brilalin.serp3_0.ui.PopupWebActivity;
import com.brilalin.serp3_0.ui.account.InputTransferPwdActivity;
import com.brilalin.serp3_0.ui.calendar.CalendarActivity;
import com.brilalin.serp3_0.ui.more.ChangeBizCompanyActivity;
import com.brilalin.serp3_0.ui.more.SettingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAction extends BaseWebAction {

    public ServiceAction(WebActionBridge bridge) {
        super(bridge);
    }

    /**
     * ACTION : 구글지도 호출 _openGoogleMap
     * <p/>
     * DATA : _address
     */
    public void _openGoogleMap_() throws JSONException {
        JSONObject json = this.getActionData();

        // A missing _address reaches the map helper as an empty string, not as an error.
        String addr = json.has("_address") ? json.getString("_address") : "";

        IntentUtil.callGoogleMap(bridge.getWebViewActivity(), addr);
    }

    /**
     * ACTION : 일반 전화 걸기 _phoneCall
     * <p/>
     * DATA : _phone_num
     */
    public void _phoneCall_() throws JSONException {
        JSONObject json = this.getActionData();

        String phone_num = json.has("_phone_num") ? json.getString("_phone_num") : "";
        // The number is passed as given; no format check happens here.
        IntentUtil.callPhone(bridge.getWebViewActivity(), phone_num);
    }

    /**
     * ACTION : 화상 전화 걸기 _videoCall
     * <p/>
     * DATA : _phone_num
     */
    public void _videoCall_() throws JSONException {
        JSONObject json = this.getActionData();

        String phone_num = json.has("_phone_num") ? json.getString("_phone_num") : "";
        IntentUtil.callVideoPhone(bridge.getWebViewActivity(), phone_num);
    }

    /**
     * ACTION : 문자메시지 전송 _shareSms
     * <p/>
     * DATA : _phone_num, _msg
     */
    public void _shareSms_() throws JSONException {
        JSONObject json = this.getActionData();

        String phone_num = json.has("_phone_num") ? json.getString("_phone_num") : "";
        String msg = json.has("_msg") ? json.getString("_msg") : "";
        // Both the number and the message default to empty strings when their keys are absent.
        IntentUtil.sendSMS(bridge.getWebViewActivity(), phone_num, msg);
    }

    /**
     * ACTION : 이메일 전송 _shareMail
     * <p/>
     * DATA : _address, _subject, _msg
     */
    public void _shareMail_() throws JSONException {

        JSONObject json = this.getActionData();

        String email = json.has("_address") ? json.getString("_address") : "";
        String subject = json.has("_subject") ? json.getString("_subject") : "";
        String msg = json.has("_msg") ? json.getString("_msg") : "";

        IntentUtil.sendMail(bridge.getWebViewActivity(), email, subject, msg);
    }

    /**
     * ACTION : 카카오톡 공유 _shareKakao
     * <p/>
     * DATA : _title, _contents, _imageURL, _imageLinkURL, _linkURL_1_btn, _linkURL_1, _linkURL_2_btn, _linkURL_2
     */
    public void _shareKakao_() throws JSONException {

        JSONObject json = this.getActionData();

        String _title = json.has("_title") ? json.getString("_title") : "";
        String _contents = json.has("_contents") ? json.getString("_contents") : "";
        String _imageURL = json.has("_imageURL") ? json.getString("_imageURL") : "";
        String _imageLinkURL = json.has("_imageLinkURL") ? json.getString("_imageLinkURL") : "";
        String _linkURL_1_btn = json.has("_linkURL_1_btn") ? json.getString("_linkURL_1_btn") : "";
        String _linkURL_1 = json.has("_linkURL_1") ? json.getString("_linkURL_1") : "";
        String _linkURL_2_btn = json.has("_linkURL_2_btn") ? json.getString("_linkURL_2_btn") : "";
        String _linkURL_2 = json.has("_linkURL_2") ? json.getString("_linkURL_2") : "";

        KakaoHelper kakaoHelper = new KakaoHelper();
        // Only _imageURL gets AppConfig.SITE_URL prepended, so an absent one leaves just the site
        // URL; the link URLs are passed as given.
        kakaoHelper.shareKakao(bridge.getWebViewActivity(), _title, _contents, AppConfig.SITE_URL + _imageURL, _imageLinkURL, _linkURL_1_btn, _linkURL_1, _linkURL_2_btn, _linkURL_2);
    }

    /**
     * ACTION : 공유하기 쉐어인텐트 _share
     * <p/>
     * DATA : { "_msg":"Android 공유합니다."}
     */
    public void _share_() throws JSONException {

        JSONObject json = this.getActionData();

        String msg = json.has("_msg") ? json.getString("_msg") : "";

        // A plain-text ACTION_SEND wrapped in a chooser, so the user picks the receiving app each
        // time.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.setType("text/plain");
        bridge.getWebViewActivity().startActivity(Intent.createChooser(intent, "경리나라 공유하기"));
    }

    /**
     * ACTION : 웹뷰 리스너로 액션 전달
     */
    public void _fn_acct_add_() {
        // Not handled natively: the full action JSON, not just its data, goes to the web view
        // listener.
        this.bridge.getBizWebView().getOnWebViewListener().onWebAction(this.getActionJson());
    }

    public void _fn_acct_reg_() {
        this.bridge.getBizWebView().getOnWebViewListener().onWebAction(this.getActionJson());
    }

    public void _fn_acct_del_() {
        this.bridge.getBizWebView().getOnWebViewListener().onWebAction(this.getActionJson());
    }

    /**
     * ACTION : 이체 비밀번호 입력 화면 호출
     */
    public void _fn_transfer_() {
        JSONObject json = this.getActionData();

        Intent intent = new Intent(bridge.getWebViewActivity(), InputTransferPwdActivity.class);
        // The whole action data travels as one JSON string extra, and the result comes back with
        // request code 8196.
        intent.putExtra("WEBVIEW_ACTION_DATA", json.toString());
        bridge.getWebViewActivity().startActivityForResult(intent, 8196);
    }

    public void _fn_badge_add_() {
        this.bridge.getBizWebView().getOnWebViewListener().onWebAction(this.getActionJson());
    }

    public void _fn_badge_del_() {
        this.bridge.getBizWebView().getOnWebViewListener().onWebAction(this.getActionJson());
    }

    public void _fn_local_acct_sel_() {
        this.bridge.getBizWebView().getOnWebViewListener().onWebAction(this.getActionJson());
    }

    /**
     * ACTION : 달력 화면 호출
     */
    public void _fn_cal_show_() {
        JSONObject json = this.getActionData();
        Intent intent = new Intent(bridge.getWebViewActivity(), CalendarActivity.class);
        // optString gives an empty date when _sett_date is absent.
        intent.putExtra("DATE", json.optString("_sett_date"));
        bridge.getWebViewActivity().startActivity(intent);
    }

    /**
     * 설정 호출
     * ACTION : _app_setting_view_
     */
    public void _app_setting_view_() {
        Intent intent = new Intent(bridge.getWebViewActivity(), SettingActivity.class);
        bridge.getWebViewActivity().startActivity(intent);
    }

    /**
     * ACTION : _changeBiz_
     * 사업장변경
     */
    public void _changeBiz_() {
        Intent intent = new Intent(bridge.getWebViewActivity(), ChangeBizCompanyActivity.class);
        // SINGLE_TOP avoids a second instance when this screen is already on top, and NEW_TASK
        // lets it start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        bridge.getWebViewActivity().startActivity(intent);
    }

    /**
     * ACTION : _popup_webview_
     * 새로운 웹뷰 Activity 호출
     */
    public void _popup_webview_() throws JSONException {
        JSONObject json = this.getActionData();

        Intent intent = new Intent(bridge.getWebViewActivity(), PopupWebActivity.class);
        // Extras are added only for keys that are present, so the popup sees absent ones as
        // missing rather than empty; the result comes back with request code 4100.
        if (json.has("_url")) {
            intent.putExtra("WEBVIEW_LOAD_URL", json.getString("_url"));
        }
        if (json.has("_zoom_yn")) {
            intent.putExtra("WEBVIEW_ZOOMIN_YN", json.getString("_zoom_yn"));
        }
        if (json.has("_param")) {
            intent.putExtra("WEBVIEW_LOAD_URL_PARAM", json.getString("_param"));
        }
        bridge.getWebViewActivity().startActivityForResult(intent, 4100);
    }

}
