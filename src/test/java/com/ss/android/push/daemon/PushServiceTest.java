/*
 * Builds PushService and PushProcessService through Robolectric and checks the flag each
 * onStartCommand returns. The first check runs with nothing registered. The rest run after a
 * supplier returning true is passed to com.ss.android.ug.bus.b.a under b.class.
 */
package com.ss.android.push.daemon;

import static org.junit.Assert.assertEquals;

import android.app.Service;
import android.content.Intent;

import com.ss.android.pushmanager.a.a_2.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push keep-alive services as the system starts them: sticky unless the push settings say not to restart them. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @Test
    public void stickyUnlessPushSettingsForbidRestart() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushService.class);
        PushService service = Robolectric.buildService(PushService.class, intent).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1));

        com.ss.android.ug.bus.b.a(b.class, () -> true);
        PushProcessService process = Robolectric.buildService(PushProcessService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, process.onStartCommand(new Intent(), 0, 1));
        // The same PushService instance now returns START_NOT_STICKY, so the flag is decided on
        // each call, not at create.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 2));
    }
}
