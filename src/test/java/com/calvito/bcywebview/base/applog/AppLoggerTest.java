/*
 * Captures each logged event as JSON by putting a logger on AppLog, sends a StayTimeObject through
 * AppLogger.logEvent, and checks the event name and the params taken from the object. The params
 * include the channel id from its ChannelInfo and the boolean flag written as "1". The second test
 * checks that setting a null ChannelInfo keeps the channel set before it.
 */
package com.calvito.bcywebview.base.applog;

import static org.junit.Assert.assertEquals;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.stay.StayTimeObject;
import com.garnomex.commonbiz.model.ChannelInfo;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.a_2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A log object sent through AppLogger reaches the event log as a v3 event whose params are the
 * object's fields.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {

    /**
     * Replaces AppLog's logger, so only events logged after this call are captured. The assertions
     * right after logEvent expect the event to be in the list by then.
     */
    private static List<JSONObject> captureEvents() {
        List<JSONObject> events = new ArrayList<>();
        AppLog.setLogger(new a_2() {
            @Override
            public void a(String msg, Throwable t) {
            }

            @Override
            public void b(String msg, Throwable t) {
                // Only messages starting with "event " carry an event; substring(6) drops those
                // six characters and parses the rest as JSON.
                if (msg.startsWith("event ")) {
                    try {
                        events.add(new JSONObject(msg.substring(6)));
                    } catch (Exception e) {
                        // A malformed event payload fails the test instead of being skipped.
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
        return events;
    }

    @Test
    public void stayTimeEventCarriesTheObjectsFields() throws Exception {
        List<JSONObject> events = captureEvents();
        // The last argument, 1500, comes back as the long stay_time param.
        StayTimeObject stay = new StayTimeObject("detail", "feed", "note", "42", "7", 1500L);
        // Channel id 31L comes back as the string "31".
        stay.setChannelInfo(new ChannelInfo(31L, "Cos", 2));
        // true is sent as the string "1".
        stay.setShow_danmaku(true);

        AppLogger.logEvent("stay_page", stay);

        assertEquals(1, events.size());
        JSONObject event = events.get(0);
        assertEquals("stay_page", event.getString("event"));
        JSONObject params = event.getJSONObject("params");
        assertEquals("detail", params.getString("current_page"));
        assertEquals("feed", params.getString("source_page"));
        assertEquals(1500L, params.getLong("stay_time"));
        assertEquals("31", params.getString("channel_id"));
        assertEquals("1", params.getString("show_danmaku"));
    }

    @Test
    public void nullChannelKeepsEarlierChannel() throws Exception {
        List<JSONObject> events = captureEvents();
        StayTimeObject stay = new StayTimeObject("detail", "feed", "note", "42", "7", 10L);
        stay.setChannelInfo(new ChannelInfo(31L, "Cos", 2));
        // The null does not clear the channel set on the line before, so channel_id is still "31".
        stay.setChannelInfo(null);

        AppLogger.logEvent("stay_page", stay);

        assertEquals("31", events.get(0).getJSONObject("params").getString("channel_id"));
    }
}
