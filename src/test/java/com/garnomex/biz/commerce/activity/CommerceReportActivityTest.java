/*
 * Robolectric test of the ad report screen. It starts the screen through its Launcher from a plain
 * activity, waits for the two reasons the LocalServer returns, picks "Vulgar" and taps report. It
 * then checks that the feedback post carries the reason's id and name, creative_id as the source,
 * and an extra holding the ad id and log extra. Requests under /api/ad/ are recorded with decoded
 * bodies, in order: first the reason fetch, then the feedback.
 */
package com.garnomex.biz.commerce.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.commerce.R;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The ad report screen, started as the commerce service starts it for a feed ad: it lists the reasons the report API
 * on this machine answers; picking one and tapping report sends it with the ad's id and log extra as a feed-ad
 * report, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CommerceReportActivityTest {
    private LocalServer server;
    /**
     * A copy-on-write list, so the test thread can read it and print it in messages while the
     * server handler appends.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void listsTheReasonsAndSendsThePickedOne() throws Exception {
        // Every path gets the same two-reason reply, the feedback post included.
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the ad report's count.
            if (path.startsWith("/api/ad/")) {
                // Decoding turns the form body's data= value back into readable JSON.
                requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            return "{\"data\":[{\"text\":\"Fraud\",\"reason_type_id\":3},{\"text\":\"Vulgar\",\"reason_type_id\":5}]}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        MyToast.init(app);

        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad id 77 and log extra given here are what the feedback's extra must echo.
        CommerceReportActivity.Launcher.start(feed, "tl-1", "{\"rit\":1}", 77L, false);
        Intent intent = Shadows.shadowOf(feed).getNextStartedActivity();
        CommerceReportActivity activity = Robolectric.buildActivity(CommerceReportActivity.class, intent).setup().get();
        RadioGroup reasons = activity.findViewById(R.id.report_list);
        waitUntil(() -> reasons.getChildCount() == 2);
        assertTrue(requests.get(0), requests.get(0).startsWith("/api/ad/v1/report/ "));
        assertEquals("Vulgar", ((RadioButton) reasons.getChildAt(1)).getText().toString());

        // The second button is "Vulgar", whose reason_type_id is 5.
        reasons.getChildAt(1).performClick();
        activity.findViewById(R.id.report_button).performClick();
        waitUntil(activity::isFinishing);

        String report = requests.get(1);
        assertTrue(report, report.startsWith("/api/ad/v1/report/feedback/ "));
        // Adding 5 skips the five characters of "data=". The rest of the decoded body is then
        // parsed as one JSON object.
        JSONObject data = new JSONObject(report.substring(report.indexOf("data=") + 5));
        assertEquals(5, data.getInt("report_type_id"));
        assertEquals("Vulgar", data.getString("report_type_name"));
        assertEquals("creative_id", data.getString("report_from"));
        // extra arrives as a JSON string inside data, so it is parsed a second time.
        JSONObject extra = new JSONObject(data.getString("extra"));
        assertEquals(77, extra.getLong("cid"));
        assertEquals("{\"rit\":1}", extra.getString("log_extra"));
    }

    /**
     * Asserts again after waiting, so a condition that is still false fails with the recorded
     * requests in the message.
     */
    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        LocalServer.await(condition);
        assertTrue("requests: " + requests, condition.getAsBoolean());
    }
}
