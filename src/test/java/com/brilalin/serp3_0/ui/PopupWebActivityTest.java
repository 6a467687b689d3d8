/*
 * Starts the popup web screen with a page path in its intent and checks that the web view loads it
 * under the site URL. It then sends a changeBottomMenu action through the BrowserBridge interface
 * that the view registers. The screen must finish with an OK result that carries the requested
 * menu type.
 */
package com.brilalin.serp3_0.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.web.BizWebview;
import com.brilalin.serp3_0.web.action.WebActionBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupWebActivityTest {

    @Test
    public void loadsItsPageAndReturnsTheMenuThePageAsksFor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopupWebActivity.class)
                .putExtra("WEBVIEW_LOAD_URL", "smsg_0001_01.act");
        PopupWebActivity popup = Robolectric.buildActivity(PopupWebActivity.class, intent).setup().get();
        BizWebview webView = popup.findViewById(R.id.popup_webView);
        // The expected URL puts a slash between AppConfig.SITE_URL and the path given in
        // WEBVIEW_LOAD_URL.
        assertEquals(AppConfig.SITE_URL + "/smsg_0001_01.act", shadowOf(webView).getLastLoadedUrl());

        WebActionBridge bridge = (WebActionBridge) shadowOf(webView).getJavascriptInterface("BrowserBridge");
        bridge.iWebAction("{\"_action_code\":\"changeBottomMenu\",\"_action_data\":{\"_menu_type\":\"BOTTOM_MENU_3\"}}");
        // Draining the main looper runs whatever the action queued on the main thread, before the
        // finish state and result are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertEquals("BOTTOM_MENU_3", shadowOf(popup).getResultIntent().getStringExtra("WEBVIEW_CALL_MENU_TYPE"));
    }
}
