package com.garnomex.lib.base.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.a_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * An event that another process of the app hands to the main process, as MultiProcessAppLog.onEvent broadcasts it:
 * the receiver logs it with its params; an event whose params are no JSON is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiProcessAppLogTest {
    private final List<String> logged = new ArrayList<>();

    @After
    public void tearDown() {
        AppLog.setLogger(null);
    }

    private void receive(String event, String params) {
        AppLog.setLogger(new a_2() {
            @Override
            public void a(String msg, Throwable t) {
            }

            @Override
            public void b(String msg, Throwable t) {
                // the app's own start may log events meanwhile: only this one's
                if (msg.contains("\"event\":\"local_push\"")) {
                    logged.add(msg);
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
        Intent intent = new Intent(app, MultiProcessAppLog.class).setAction(MultiProcessAppLog.ACTION_ON_EVENT)
                .putExtra(MultiProcessAppLog.KEY_EVENT, event).putExtra(MultiProcessAppLog.KEY_PARAMS, params);
        new MultiProcessAppLog().onReceive(app, intent);
    }

    @Test
    public void anEventFromAnotherProcessIsLoggedWithItsParams() {
        receive("local_push", "{\"push_id\":7}");
        assertEquals(1, logged.size());
        assertTrue(logged.get(0), logged.get(0).contains("\"push_id\":7"));
    }

    @Test
    public void anEventWhoseParamsAreNoJsonIsDropped() {
        receive("local_push", "push 7");
        assertEquals(0, logged.size());
    }
}
