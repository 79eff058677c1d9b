/*
 * Registers H5AppDownloadModule on a WebView in a bare FragmentActivity. It sets an authenticator
 * that allows only functions starting with "gsdk.". Each call sends a dispatch message through
 * JsBridgeManager and reads the answer back from the last script the shadow WebView evaluated, if
 * there is one. The tests check that downloadApp and getSdkInfo answer with code 1, and that
 * cancelDownloadApp with a non-JSON data field gets no answer.
 */
package com.bytedance.gamecenter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.bridge.js.JsBridgeManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5AppDownloadModuleTest {

    private WebView webView;
    private H5AppDownloadModule module;

    @Before
    public void setUp() {
        // As GameCenterActivity builds and registers it for its page; the page is allowed the module's protected calls.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new WebView(activity);
        module = new H5AppDownloadModule(activity, webView, activity.getLifecycle());
        JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(module, webView);
        // The authenticator approves a call only when its name starts with "gsdk.", which every
        // call in these tests does.
        JsBridgeManager.INSTANCE.setJsBridgeAuthenticator((source, info) -> info.getName().startsWith("gsdk."));
    }

    @After
    public void tearDown() {
        // Unregisters the module and resets the authenticator to null so later tests start from
        // neither.
        JsBridgeManager.INSTANCE.unregisterJsBridgeWithWebView(module, webView);
        JsBridgeManager.INSTANCE.setJsBridgeAuthenticator(null);
    }

    /** The page's call; the answer it gets back, or null when none came. */
    private JSONObject call(String func, JSONObject params) throws Exception {
        String message = new JSONObject().put("func", func).put("params", params).put("__callback_id", "cb1").toString();
        // delegateMessage must return true for the dispatch URI, or the test fails here.
        assertTrue(JsBridgeManager.INSTANCE.delegateMessage(webView, "bytedance://dispatch_message/?message=" + Uri.encode(message)));
        // The script is read right after the call, without idling the looper, so only an answer
        // produced during the call itself is seen.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // No evaluated script means the page got no answer.
        if (script == null) {
            return null;
        }
        String payload = script.substring(script.indexOf("_handleMessageFromApp(") + "_handleMessageFromApp(".length(),
                script.lastIndexOf(");})()"));
        return new JSONObject(payload).getJSONObject("__params");
    }

    @Test
    public void pageRequestsReachTheControllerAndAreAnswered() throws Exception {
        // data is a JSON string nested inside params, not a JSON object.
        JSONObject download = call("gsdk.downloadApp", new JSONObject().put("data", "{\"game_id\":\"7\"}"));
        assertEquals(1, download.getInt("code"));

        JSONObject info = call("gsdk.getSdkInfo", new JSONObject());
        assertEquals(1, info.getInt("code"));
        assertEquals("", info.getString("msg"));
    }

    @Test
    public void requestWhoseDataIsNoJsonGetsNoAnswer() throws Exception {
        // The data field cannot be parsed as JSON, and the module sends no callback at all.
        assertNull(call("gsdk.cancelDownloadApp", new JSONObject().put("data", "not json")));
    }
}
