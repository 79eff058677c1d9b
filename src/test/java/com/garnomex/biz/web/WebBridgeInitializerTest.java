/*
 * Tests the app's global web bridges against a real page. setUp starts a JDK HttpServer on a free
 * loopback port that answers every path with one small HTML page, sets up App, and registers the
 * bridges. The first test opens that page in WebActivity and hands the WebView client a dispatch
 * link as if the page had sent it, then checks the clipboard and the javascript callback. The
 * second asks the authenticator directly which urls may call a protected method.
 */
package com.garnomex.biz.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garnomex.biz.web.activity.WebActivity;
import com.garnomex.lib.base.App;
import com.bytedance.sdk.bridge.BridgeMethodInfo;
import com.bytedance.sdk.bridge.js.auth.JSBridgeAuthenticator;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The app's global bridges, registered as the Application's start-up registers them: a page in the web screen
 * calls one (the clipboard) and gets its answer; methods that are not public are allowed only to pages whose url
 * is on the safe list (http/https hosts under the listed domains, or bcy.net itself).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WebBridgeInitializerTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<html><body>page</body></html>".getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length, so the client reads the whole
            // page.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // App is set up before the bridges are registered, the same order as the app's start-up.
        App.onCreate(RuntimeEnvironment.getApplication());
        WebBridgeInitializer.registerBridges();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void aPageCallsARegisteredBridgeAndGetsItsAnswer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.open(host, base + "/event.html");
        Intent started = shadowOf(host).getNextStartedActivity();
        try (ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, started).setup()) {
            WebView webView = findWebView(controller.get().getWindow().getDecorView());
            // The message names the bridge method, a callback id the answer must echo, and params
            // holding the text to copy.
            JSONObject call = new JSONObject()
                    .put("func", "device.setClipboardData")
                    .put("__callback_id", "3")
                    .put("params", new JSONObject().put("content", "invite code 42"));
            // Uri.encode escapes the JSON so that it arrives as a single query value.
            String link = "bytedance://dispatch_message/?message=" + Uri.encode(call.toString());
            // The link is handed straight to the WebView client, as a page's own navigation would
            // hand it; true means the client took it instead of loading it.
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
            // Runs whatever the call queued on the main thread before the results are read.
            ShadowLooper.idleMainLooper();

            ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            String answer = shadowOf(webView).getLastEvaluatedJavascript();
            // The answer must echo callback id 3 and carry code 1; the answer text is the failure
            // message.
            assertTrue(answer, answer.contains("\"__callback_id\":\"3\"") && answer.contains("\"code\":1"));
        }
    }

    @Test
    public void onlyPagesOnTheSafeListMayCallMethodsThatAreNotPublic() {
        // A method with the protected access level, so the safe list decides.
        BridgeMethodInfo method = new BridgeMethodInfo("app.download", "protected", "ASYNC");
        JSBridgeAuthenticator authenticator = JSBridgeAuthenticator.inst();
        // Cases: a subdomain over https and the bare domain over http pass. A host that only ends
        // in the same letters, a non-web scheme with an allowed host, the loopback test page and
        // null are all refused.
        assertTrue(authenticator.auth("https://m.bcy.net/event", method));
        assertTrue(authenticator.auth("http://bcy.net/", method));
        assertFalse(authenticator.auth("https://xbcy.net/event", method));
        assertFalse(authenticator.auth("bcyapp://m.bcy.net/event", method));
        assertFalse(authenticator.auth(base + "/event.html", method));
        assertFalse(authenticator.auth(null, method));
    }

    /**
     * Searches depth first in child order and returns the first WebView under the given view, or
     * null.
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
