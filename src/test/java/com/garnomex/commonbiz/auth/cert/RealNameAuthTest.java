/*
 * Drives the app.realNameAuth bridge the way a page's message reaches it. The WebActivity is
 * opened through an intent, and its WebViewClient is handed bridge links directly. Two calls are
 * checked on one page: one with a scene and one without. The answer to each is read from the last
 * JavaScript the WebView evaluated.
 */
package com.garnomex.commonbiz.auth.cert;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garnomex.biz.web.WebBridgeInitializer;
import com.garnomex.biz.web.activity.WebActivity;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Real-name verification as a page asks for it (the app.realNameAuth bridge, with the cert SDK set up as the
 * Application sets it up): the request goes to the cert manager, and with no share-cert strategy on offer the page
 * is answered with the manager's default error; a call without a scene is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class RealNameAuthTest {

    @Test
    public void pageGetsTheCertResultAndASceneIsRequired() throws Exception {
        // The order matters: the app, then the global bridges, then the cert SDK, because the
        // WebActivity and the bridge call depend on all three.
        App.onCreate(RuntimeEnvironment.getApplication());
        WebBridgeInitializer.registerBridges();
        CertVerifier.initCertSdk();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The page URL points at port 1, so nothing loads; the bridge call does not need the page,
        // because it goes straight to the client.
        WebActivity.open(host, "http://127.0.0.1:1/cert.html");
        Intent started = shadowOf(host).getNextStartedActivity();
        try (ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, started).setup()) {
            WebView webView = findWebView(controller.get().getWindow().getDecorView());

            // The callback id ties each answer to its call; "withdraw" is expected to come back
            // with error_code -1000.
            String answer = call(webView, "1", new JSONObject().put("scene", "withdraw"));
            assertTrue(answer, answer.contains("\"__callback_id\":\"1\"") && answer.contains("\"error_code\":-1000"));

            // Empty params are expected to be refused with the "scene is empty" message.
            answer = call(webView, "2", new JSONObject());
            assertTrue(answer, answer.contains("\"__callback_id\":\"2\"") && answer.contains("scene is empty"));
        }
    }

    private static String call(WebView webView, String id, JSONObject params) throws Exception {
        JSONObject call = new JSONObject().put("func", "app.realNameAuth").put("__callback_id", id).put("params", params);
        String link = "bytedance://dispatch_message/?message=" + Uri.encode(call.toString());
        // The client must claim the link; if it returned false, the WebView would try to load it
        // as a page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        // The bridge answers by evaluating JavaScript on the main looper, so the looper is idled
        // before that JavaScript is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /**
     * Searches depth first in child order and returns the first WebView found, or null if the tree
     * has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
