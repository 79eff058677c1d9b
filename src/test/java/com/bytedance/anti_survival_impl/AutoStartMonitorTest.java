/*
 * Each test installs a fresh logger on AppLog that collects the params of auto_start_event entries
 * from logged event lines. It then fetches IAntiSurvivalBusinessService from the locator and
 * starts its auto-start monitor on the application. Activities are created with Robolectric, and
 * the collected list shows what the monitor reported. Only the logger's b method reads messages;
 * the others ignore theirs.
 */
package com.bytedance.anti_survival_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import com.bytedance.anti_survival_apip.IAntiSurvivalBusinessService;
import com.garnomex.commonbiz.deeplink.DeepLinkHandlerActivity;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.a_2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The anti-survival service as the privacy kit finds it for the app's start: its auto-start monitor reports the first
 * screen of a start that no tap made as an auto_start_event; a screen opened from a tap on screen is not reported,
 * nor is any screen after the first.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoStartMonitorTest {

    private static List<JSONObject> startMonitor() {
        // Filled by the logger as events are logged, so the test reads it after creating
        // activities.
        List<JSONObject> params = new ArrayList<>();
        AppLog.setLogger(new a_2() {
            @Override
            public void a(String msg, Throwable t) {
            }

            @Override
            public void b(String msg, Throwable t) {
                if (msg.startsWith("event ")) {
                    try {
                        // substring(6) drops the six-character "event " prefix and leaves the JSON
                        // body.
                        JSONObject event = new JSONObject(msg.substring(6));
                        if ("auto_start_event".equals(event.optString("event"))) {
                            params.add(event.getJSONObject("params"));
                        }
                    } catch (Exception e) {
                        // Turns a malformed event line into a test failure instead of a silent
                        // skip.
                        throw new AssertionError(e);
                    }
                }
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
        });
        Application app = RuntimeEnvironment.getApplication();
        IAntiSurvivalBusinessService service = com.bytedance.timonkit.a_2.a.INSTANCE.a(IAntiSurvivalBusinessService.class);
        // Must run before any activity is created, or the first screen is not seen.
        service.startAutoStartMonitor(app);
        return params;
    }

    /**
     * An explicit class lets Robolectric build DeepLinkHandlerActivity directly, with the VIEW
     * action and data URI of a link.
     */
    private static Intent link() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("bcyapp://bcy.net/unknown"))
                .setClass(RuntimeEnvironment.getApplication(), DeepLinkHandlerActivity.class);
    }

    @Test
    public void firstScreenOfAnAutoStartIsReported() throws Exception {
        List<JSONObject> reports = startMonitor();
        Robolectric.buildActivity(DeepLinkHandlerActivity.class, link()).create();

        assertEquals(1, reports.size());
        JSONObject report = reports.get(0);
        assertTrue(report.getString("component_name").endsWith("DeepLinkHandlerActivity"));
        assertEquals("activity", report.getString("component_type"));
    }

    @Test
    public void onlyAnUntappedFirstScreenIsReported() {
        List<JSONObject> reports = startMonitor();
        Intent tapped = link();
        // Source bounds mark the launch as coming from a tap on screen. The second, untapped
        // activity is not the first screen, so nothing is reported at all.
        tapped.setSourceBounds(new Rect(0, 0, 10, 10));
        Robolectric.buildActivity(DeepLinkHandlerActivity.class, tapped).create();
        Robolectric.buildActivity(DeepLinkHandlerActivity.class, link()).create();

        assertEquals(0, reports.size());
    }
}
