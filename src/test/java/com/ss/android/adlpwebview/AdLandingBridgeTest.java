/*
 * Exercises the landing web view's JavaScript bridge through Robolectric's ShadowWebView. call()
 * plays the page's side: it signals the dispatch URL, answers the queue fetch with one message,
 * and reads the reply the view loads back. The test sends three calls and expects success for a
 * toast, refusal for the clipboard and no handler for an unknown name.
 */
package com.ss.android.adlpwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.ss.android.adlpwebview.web.AdLpWebView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The ad landing page's bridge: the page signals bytedance://dispatch_message/, its queued calls run and are answered. */
@RunWith(RobolectricTestRunner.class)
public class AdLandingBridgeTest {

    @Test
    public void queuedCallsRunOrAreRefusedByTheirTable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLpWebView2 webView = new AdLpWebView2(activity);
        // The shadowed web view records the URL without fetching it, so nothing needs to listen on
        // port 1.
        webView.loadUrl("http://127.0.0.1:1/landing.html");
        ShadowWebView shadow = Shadows.shadowOf((WebView) webView);

        assertEquals("JSB_SUCCESS", call(webView, shadow, "toast", "{\"text\":\"Saved\"}"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        assertEquals("JSB_NO_PERMISSION", call(webView, shadow, "copyToClipboard", "{\"content\":\"x\"}"));
        assertEquals("JSB_NO_HANDLER", call(webView, shadow, "nope", "{}"));
    }

    private static String call(AdLpWebView2 webView, ShadowWebView shadow, String func, String params) {
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "bytedance://dispatch_message/"));
        assertEquals("ToutiaoJSBridge._fetchQueue()", shadow.getLastEvaluatedJavascript());
        ValueCallback<String> queue = shadow.getLastEvaluatedJavascriptCallback();
        // Hands back a one-message JSON array as the page's queue would; the callback id cb1 must
        // come back in the reply.
        queue.onReceiveValue("[{\"__msg_type\":\"call\",\"func\":\"" + func + "\",\"params\":" + params
                + ",\"__callback_id\":\"cb1\"}]");
        // The call and its answer are run on the main looper, so it is idled before the loaded URL
        // is read.
        ShadowLooper.idleMainLooper();
        String reply = shadow.getLastLoadedUrl();
        assertTrue(reply, reply.startsWith("javascript:ToutiaoJSBridge._handleMessageFromToutiao("));
        assertTrue(reply, reply.contains("\"__callback_id\":\"cb1\""));
        // Pulls out the code value, for example a reply containing "code":"JSB_SUCCESS" gives
        // JSB_SUCCESS; if there is no code field, the whole reply is returned unchanged.
        return reply.replaceAll(".*\"code\":\"([A-Z_]+)\".*", "$1");
    }
}
