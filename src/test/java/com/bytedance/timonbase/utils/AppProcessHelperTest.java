/*
 * Runs AppProcessHelper.killBackgroundPackages against a shadowed ActivityManager seeded with one
 * running process. The test expects that process's package back, because after the kill the shadow
 * lists no processes.
 */
package com.bytedance.timonbase.utils;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.List;
import java.util.Set;

/** Killing the background packages: the result holds the packages whose processes are gone afterwards. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppProcessHelperTest.ShadowKillingActivityManager.class)
public class AppProcessHelperTest {

    /** A device whose kills work: once a package is killed no process is left, and the list comes back null. */
    @Implements(ActivityManager.class)
    public static class ShadowKillingActivityManager extends ShadowActivityManager {
        /**
         * Set by the first kill call; from then on the process list reads as null.
         */
        private boolean killed;

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed = true;
        }

        @Implementation
        @Override
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            // Before any kill, the list given to setProcesses is returned, so the helper can see
            // which packages are running.
            return killed ? null : super.getRunningAppProcesses();
        }
    }

    @Test
    public void killingTheLastProcessesReturnsTheirPackages() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // One process with pid 4242, whose package list holds only its own name; that name is the
        // expected result.
        Shadows.shadowOf(am).setProcesses(List.of(new ActivityManager.RunningAppProcessInfo(
                "com.example.notes", 4242, new String[]{"com.example.notes"})));

        // Set.of compares by membership, so the order in which the helper gathers packages does
        // not matter.
        assertEquals(Set.of("com.example.notes"), AppProcessHelper.INSTANCE.killBackgroundPackages(app));
    }
}
