package com.bytedance.sdk.bridge.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeManagerTest {

    public static class EchoModule {
        /**
         * Records the activity the bridge context reported, so the test can check it is the one
         * hosting the web view.
         */
        Activity seenActivity;

        /**
         * times defaults to 1 when the page omits it; the text is repeated that many times and
         * sent back through the callback.
         */
        @BridgeMethod("test.echo")
        public void echo(@BridgeContext IBridgeContext context, @BridgeParam("text") String text,
                         @BridgeParam(value = "times", defaultInt = 1) int times) throws Exception {
            seenActivity = context.getActivity();
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < times; i++) {
                out.append(text);
            }
            context.callback(BridgeResult.createSuccessResult(new JSONObject().put("echo", out.toString())));
        }

        /**
         * Marked protected, so the manager answers NO_PRIVILEGE unless an authenticator approves
         * the call. It returns its result instead of calling back.
         */
        @BridgeMethod(value = "test.secret", privilege = "protected")
        public BridgeResult secret() {
            return BridgeResult.createSuccessResult(null, "secret");
        }
    }

    private Activity activity;
    private WebView webView;
    private EchoModule module;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The web view is built on the activity, which is the activity the bridge context is
        // expected to report.
        webView = new WebView(activity);
        module = new EchoModule();
        JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(module, webView);
    }

    @After
    public void tearDown() {
        JsBridgeManager.INSTANCE.unregisterJsBridgeWithWebView(module, webView);
        // The authenticator is shared state on the singleton, so it is reset for the next test.
        JsBridgeManager.INSTANCE.setJsBridgeAuthenticator(null);
    }

    /**
     * Wraps the function name, params and callback id "cb1" in one JSON message, URL-encodes it
     * into the dispatch link, and requires delegateMessage to accept it. The reply JSON is the
     * text between "_handleMessageFromApp(" and the last ");})()" of the evaluated script. It must
     * echo "cb1", and its __params object is returned.
     */
    private JSONObject call(String func, JSONObject params) throws Exception {
        String message = new JSONObject().put("func", func).put("params", params).put("__callback_id", "cb1").toString();
        assertTrue(JsBridgeManager.INSTANCE.delegateMessage(webView,
                "bytedance://dispatch_message/?message=" + Uri.encode(message)));
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String payload = script.substring(script.indexOf("_handleMessageFromApp(") + "_handleMessageFromApp(".length(),
                script.lastIndexOf(");})()"));
        JSONObject answer = new JSONObject(payload);
        assertEquals("cb1", answer.getString("__callback_id"));
        return answer.getJSONObject("__params");
    }

    @Test
    public void pageCallReachesModuleAndGetsAnswer() throws Exception {
        // "ab" repeated twice gives "abab", with success code 1.
        JSONObject result = call("test.echo", new JSONObject().put("text", "ab").put("times", 2));

        assertEquals(1, result.getInt("code"));
        assertEquals("abab", result.getJSONObject("data").getString("echo"));
        assertEquals(activity, module.seenActivity);
    }

    @Test
    public void protectedMethodNeedsTheAuthenticator() throws Exception {
        assertEquals(BridgeResult.CODE.NO_PRIVILEGE.getValue(), call("test.secret", new JSONObject()).getInt("code"));

        // Approves calls only by method name, so test.secret now runs and its message "secret"
        // comes back in msg.
        JsBridgeManager.INSTANCE.setJsBridgeAuthenticator((source, info) -> "test.secret".equals(info.getName()));
        JSONObject result = call("test.secret", new JSONObject());
        assertEquals(1, result.getInt("code"));
        assertEquals("secret", result.getString("msg"));
    }

    @Test
    public void unknownMethodAndForeignLinks() throws Exception {
        assertEquals(BridgeResult.CODE.NOT_FOUND.getValue(), call("test.none", new JSONObject()).getInt("code"));
        // A link that is not a bridge message is not claimed, so delegateMessage returns false.
        assertFalse(JsBridgeManager.INSTANCE.delegateMessage(webView, "https://127.0.0.1/page"));
    }
}
