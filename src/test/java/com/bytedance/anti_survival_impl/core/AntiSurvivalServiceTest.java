package com.bytedance.anti_survival_impl.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bytedance.anti_survival_impl.AntiSurvivalLifecycleServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The anti-survival service as the policy starts it: it listens for the services the app starts, and when the app's
 * task is removed it stops each of them.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiSurvivalServiceTest {

    @Test
    public void aRemovedTaskStopsTheServicesTheAppStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AntiSurvivalLifecycleServiceImpl.setAppContext(app);
        AntiSurvivalService service = Robolectric.buildService(AntiSurvivalService.class).create().get();
        service.onStartCommand(new Intent(app, AntiSurvivalService.class), 0, 1);

        String started = "com.ss.android.push.daemon.PushService";
        // the app holds the receiver's permission (the manifest's uses-permission)
        app.sendBroadcast(new Intent(AntiSurvivalReceiver.ANTI_SURVIVAL_ACTION).putExtra("serviceName", started),
                AntiSurvivalReceiver.Companion.getReceiverPermission());
        ShadowLooper.idleMainLooper();
        while (shadowOf(app).getNextStoppedService() != null) {
            // none stopped before the task goes
        }

        service.onTaskRemoved(new Intent());
        // the work thread's stops too
        Thread.sleep(300);
        List<String> stopped = new ArrayList<>();
        for (Intent next = shadowOf(app).getNextStoppedService(); next != null; next = shadowOf(app).getNextStoppedService()) {
            stopped.add(next.getComponent().getClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList(AntiSurvivalService.class.getName(), started)), new HashSet<>(stopped));
    }
}
