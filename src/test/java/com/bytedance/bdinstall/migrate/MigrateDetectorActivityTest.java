/*
 * Checks that starting the migrate detector activity passes each lifecycle step through the APM
 * ActivityAgent. The steps are read back from the agent's private static maps durations and
 * startTimes. Keys join the activity's class name and the method name with '#'.
 */
package com.bytedance.bdinstall.migrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

/** The install-migration detector, started by the system from the manifest: each lifecycle step is traced by the APM agent. */
@RunWith(RobolectricTestRunner.class)
public class MigrateDetectorActivityTest {
    private static final String NAME = MigrateDetectorActivity.class.getName();

    @SuppressWarnings("unchecked")
    private static Map<String, Long> agentMap(String name) throws Exception {
        Field field = ActivityAgent.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<String, Long>) field.get(null);
    }

    @Test
    public void lifecycleRunsBetweenTheAgentsTraceMarks() throws Exception {
        agentMap("durations").clear();
        agentMap("startTimes").clear();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), NAME);
        ActivityController<MigrateDetectorActivity> controller =
                Robolectric.buildActivity(MigrateDetectorActivity.class, intent).setup();

        // The detector stays open after setup.
        assertFalse(controller.get().isFinishing());
        Map<String, Long> durations = agentMap("durations");
        assertEquals(3, durations.size());
        for (String method : new String[]{"onCreate", "onStart", "onResume"}) {
            assertTrue(method, durations.containsKey(NAME + "#" + method));
        }
        // onCreate, onStart and onResume each have a duration and leave no open start time, so
        // every trace opened during setup was also closed.
        assertTrue(agentMap("startTimes").isEmpty());

        // the focus change opens its trace and, as written, never closes it
        controller.windowFocusChanged(true);
        assertTrue(agentMap("startTimes").containsKey(NAME + "#onWindowFocusChanged"));
        assertEquals(3, durations.size());
    }
}
