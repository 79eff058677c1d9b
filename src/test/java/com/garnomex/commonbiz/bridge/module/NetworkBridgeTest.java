/*
 * Sends a bcy_request.request bridge call from a WebActivity and checks both the request that
 * reached the server and the answer that came back to the page. call() starts a LocalServer that
 * serves the page and records the API request body, opens the page against the ttnet.server
 * address, and dispatches the bridge message through the WebViewClient. It then polls until the
 * page has been answered under callback id 5 and returns that JavaScript. Each test passes its own
 * server answer and asserts on the recorded body and the returned answer.
 */
package com.garnomex.commonbiz.bridge.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.web.WebBridgeInitializer;
import com.garnomex.biz.web.activity.WebActivity;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A web page's request through the app's network bridge (bcy_request.request, registered with the app's global
 * bridges): the page's data is posted to the given path of the app's server, and the server's answer comes back to
 * the page; an answer that is not a JSON object comes back as the default error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NetworkBridgeTest {
    /**
     * Filled on the server's thread, so a thread-safe list is used.
     */
    private final List<String> posted = new CopyOnWriteArrayList<>();
    private LocalServer server;

    /**
     * call() starts the server, so each test must reach call() before this runs.
     */
    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aPagesRequestReachesTheServerAndTheAnswerComesBack() throws Exception {
        // Status 1 with a data object should come back to the page as code 1, with the data's
        // count included.
        String answer = call("/apiv2/sample/list", "{\"status\":1,\"data\":{\"count\":3}}");

        // The body arrives URL-encoded; once decoded, it must contain the page's requestData
        // field, cursor "9".
        assertTrue(posted.toString(), posted.get(0).contains("\"cursor\":\"9\""));
        assertTrue(answer, answer.contains("\"__callback_id\":\"5\"") && answer.contains("\"code\":1"));
        assertTrue(answer, answer.contains("\"count\":3"));
    }

    @Test
    public void anAnswerThatIsNoJsonObjectGivesTheDefaultError() throws Exception {
        // A JSON array is valid JSON but not an object, so the bridge should fall back to its
        // default error.
        String answer = call("/apiv2/sample/list", "[1,2]");

        // The request still reaches the server exactly once; only the answer is rejected.
        assertEquals(1, posted.size());
        assertTrue(answer, answer.contains("\"code\":0"));
    }

    private String call(String apiPath, String serverAnswer) throws Exception {
        // Only the API path is recorded and answered with the test's reply; .html paths get a stub
        // page so that the WebActivity load succeeds, and other paths get null.
        server = LocalServer.start((path, body) -> {
            if (path.equals(apiPath)) {
                posted.add(URLDecoder.decode(body, StandardCharsets.UTF_8));
                return serverAnswer;
            }
            return path.endsWith(".html") ? "<html><body>page</body></html>" : null;
        });
        // Registers the global bridges so that bcy_request.request has a handler.
        WebBridgeInitializer.registerBridges();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // ttnet.server is the address of the LocalServer just started, so both the page and the
        // API request reach it.
        WebActivity.open(host, System.getProperty("ttnet.server") + "/event.html");
        Intent started = shadowOf(host).getNextStartedActivity();
        try (ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, started).setup()) {
            WebView webView = findWebView(controller.get().getWindow().getDecorView());
            // An empty relativeUrl together with apiPath selects the path on the app's server, and
            // requestData is what gets posted.
            JSONObject call = new JSONObject()
                    .put("func", "bcy_request.request")
                    .put("__callback_id", "5")
                    .put("params", new JSONObject().put("relativeUrl", "").put("apiPath", apiPath)
                            .put("requestData", new JSONObject().put("cursor", "9")));
            String link = "bytedance://dispatch_message/?message=" + Uri.encode(call.toString());
            // The client must claim the bridge link rather than let the WebView load it.
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
            // The network call and the answer are asynchronous, so the test polls until JavaScript
            // carrying callback id 5 has been evaluated.
            LocalServer.await(() -> {
                String evaluated = shadowOf(webView).getLastEvaluatedJavascript();
                return evaluated != null && evaluated.contains("\"__callback_id\":\"5\"");
            });
            return shadowOf(webView).getLastEvaluatedJavascript();
        }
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
