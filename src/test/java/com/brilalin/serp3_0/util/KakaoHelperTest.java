/*
 * A Robolectric test for the shareKakao web action. The test sends the action's JSON through the
 * main screen's BrowserBridge interface and then reads the last template in KakaoLinkService's
 * sent list. It checks how the page's fields map onto a feed template: the title and description,
 * the image URL, the image link, and two buttons. setUp only loads login info and sets no cookie.
 */
package com.brilalin.serp3_0.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.ui.MainActivity;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.web.action.WebActionBridge;
import com.kakao.kakaolink.v2.KakaoLinkService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class KakaoHelperTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.shared();
        TranManager.sessionKill();
        // Login info for serpuser with RESP_CD "0000", cleared again in tearDown.
        SessionManager.getInstance().initLoginInfo(new BizInfoResponse(new JSONArray().put(new JSONObject()
                .put("RESP_CD", "0000").put("USER_ID", "serpuser").put("BIZ_NO", "1208800001").put("USE_INTT_ID", "UI0001"))));
    }

    @After
    public void tearDown() {
        SessionManager.getInstance().clearLoginInfo();
    }

    @Test
    public void shareKakaoSendsTheFeedThePageDescribed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebActionBridge bridge = (WebActionBridge) shadowOf((WebView) main.findViewById(R.id.webView)).getJavascriptInterface("BrowserBridge");
        // The sent list is read through a singleton and may already hold templates, so the test
        // checks for exactly one more.
        int before = KakaoLinkService.getInstance().getSentTemplates().size();

        // The image path is relative, while the image link and both button links are absolute.
        bridge.iWebAction(new JSONObject().put("_action_code", "shareKakao").put("_action_data", new JSONObject()
                .put("_title", "12월 보고서").put("_contents", "이번 달 매출 요약").put("_imageURL", "/img/report.png")
                .put("_imageLinkURL", "https://example.com/r/1").put("_linkURL_1_btn", "웹으로 보기").put("_linkURL_1", "https://example.com/w/1")
                .put("_linkURL_2_btn", "앱으로 보기").put("_linkURL_2", "https://example.com/a/1")).toString());
        // Lets the posted share work run before the sent list is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<JSONObject> sent = KakaoLinkService.getInstance().getSentTemplates();
        assertEquals(before + 1, sent.size());
        JSONObject feed = sent.get(sent.size() - 1);
        assertEquals("feed", feed.getString("object_type"));
        JSONObject content = feed.getJSONObject("content");
        assertEquals("12월 보고서", content.getString("title"));
        assertEquals("이번 달 매출 요약", content.getString("description"));
        // The relative _imageURL is prefixed with AppConfig.SITE_URL, so "/img/report.png" becomes
        // SITE_URL + "/img/report.png".
        assertEquals(AppConfig.SITE_URL + "/img/report.png", content.getString("image_url"));
        // _imageLinkURL becomes the content link's mobile_web_url.
        assertEquals("https://example.com/r/1", content.getJSONObject("link").getString("mobile_web_url"));
        JSONArray buttons = feed.getJSONArray("buttons");
        // Two buttons, in order. The second one takes its title from _linkURL_2_btn and its
        // web_url from _linkURL_2.
        assertEquals(2, buttons.length());
        assertEquals("앱으로 보기", buttons.getJSONObject(1).getString("title"));
        assertEquals("https://example.com/a/1", buttons.getJSONObject(1).getJSONObject("link").getString("web_url"));
    }
}
