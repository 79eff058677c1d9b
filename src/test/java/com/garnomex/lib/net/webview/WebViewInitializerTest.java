package com.garnomex.lib.net.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.handler.BcyHandlers;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.a_2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The web view set-up as the app's start runs it: once, with its status event sent from the background thread. */
@RunWith(RobolectricTestRunner.class)
public class WebViewInitializerTest {

    @Test
    public void initializeRunsOnceAndReportsTheKernelStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        List<JSONObject> events = new ArrayList<>();
        AppLog.setLogger(new a_2() {
            @Override
            public void a(String msg, Throwable t) {
            }

            @Override
            public void c(String msg, Throwable t) {
            }

            @Override
            public void d(String msg, Throwable t) {
            }

            @Override
            public void e(String msg, Throwable t) {
            }

            @Override
            public void b(String msg, Throwable t) {
                try {
                    events.add(new JSONObject(msg.substring(msg.indexOf('{'))));
                } catch (Exception ignored) {
                }
            }
        });

        // the app's start, when it runs, has set it up already (before this logger): set up again as a first time
        WebViewInitializer.INSTANCE.setInitialized(false);
        WebViewInitializer.initialize(app);
        WebViewInitializer.initialize(app);
        shadowOf(BcyHandlers.background().getLooper()).idle();

        assertTrue(WebViewInitializer.INSTANCE.isInitialized());
        assertEquals("SystemWebView", WebViewInitializer.getWebViewType());
        JSONObject detail = null;
        int count = 0;
        for (JSONObject event : events) {
            if ("ttwebveiw_sdk_detail".equals(event.getString("event"))) {
                detail = event.getJSONObject("params");
                count++;
            }
        }
        assertEquals(1, count);
        assertNotNull(detail);
        // sendMsg adds the status and version code to the metric and merges the category (UseStatus) in.
        assertEquals(2, detail.getInt("status"));
        assertEquals(String.valueOf(App.getBDUpdateVersionCode()), detail.getString("sdk_update_version_code"));
        assertTrue(detail.has("startUp"));
        assertTrue(detail.has("UseStatus"));
    }
}
