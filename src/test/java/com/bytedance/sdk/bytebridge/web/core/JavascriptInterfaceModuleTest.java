/*
 * Registers a module on a BridgeWebView and sends two calls through JavascriptInterfaceModule: one
 * with a whole JSON message, one with a function name plus a JSON params string. After the main
 * looper runs its queued work, the module must have received both texts in order.
 */
package com.bytedance.sdk.bytebridge.web.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.bytedance.sdk.bytebridge.web.webview.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's calls through ByteBridge's JS interface reach the module method of that name on the web view, both as one
 * message and as a name with its params.
 */
@RunWith(RobolectricTestRunner.class)
public class JavascriptInterfaceModuleTest {

    public static class EchoModule {
        /**
         * Each call's text, in the order calls arrived.
         */
        final List<String> texts = new ArrayList<>();

        @BridgeMethod("test.echo")
        public void echo(@BridgeParam("text") String text) {
            texts.add(text);
        }
    }

    @Test
    public void callsReachTheModuleMethod() throws Exception {
        BridgeWebView webView = new BridgeWebView(RuntimeEnvironment.getApplication());
        EchoModule module = new EchoModule();
        JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(module, webView);
        JavascriptInterfaceModule bridge = new JavascriptInterfaceModule(webView);

        // Both entry points return null to the page, whether they get a full message or a name
        // with its params.
        assertNull(bridge._invokeMethod("{\"func\":\"test.echo\",\"params\":{\"text\":\"one\"}}"));
        assertNull(bridge.call("test.echo", "{\"text\":\"two\"}"));
        // Queued main-thread work is run here, before the module's texts are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("one", "two"), module.texts);
        // The module is unregistered from the shared manager so it does not receive later calls.
        JsBridgeManager.INSTANCE.unregisterJsBridgeWithWebView(module, webView);
    }
}
