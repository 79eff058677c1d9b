/*
 * Builds StartActivity, collects the services it started and checks the account flag. It then
 * advances the main looper in two steps. Together they pin the opening of the main screen to after
 * 2900 ms and by 3100 ms.
 */
package com.calvito.bcywebview.biz.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garnomex.biz.stage.main.MainActivity;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The older splash on a signed-out launch with no start picture kept: it starts the start-up services, shows the
 * default picture for three seconds, marks the account as updated and then opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class StartActivityTest {
    @Test
    public void opensTheMainScreenAfterTheSplash() {
        App.onCreate(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so the services and the
        // flag are in place before the checks.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        List<String> services = new ArrayList<>();
        // Each call pops one started service and returns null when none are left, so this loop
        // drains them all into class names.
        for (Intent service; (service = shadowOf(activity).getNextStartedService()) != null; ) {
            services.add(service.getComponent().getClassName());
        }
        // containsAll lets other started services, in any order, pass without failing the test.
        assertTrue(services.toString(), services.containsAll(List.of("com.calvito.bcywebview.base.service.SettingServices",
                "com.calvito.bcywebview.base.service.InitBackGroundService")));
        assertTrue(SPHelper.getBoolean(activity, "bcy_updateaccount", false));
        // At 2900 ms nothing may have opened yet. Another 200 ms, 3100 ms in all, must open
        // MainActivity, which brackets the three-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
