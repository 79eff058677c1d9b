/*
 * Tests ActivityManagerHandler by calling its invoke(proxy, method, args) directly with the
 * serviceDoneExecuting Method of a local Manager interface. RecordingManager keeps the res value
 * that reaches the wrapped manager. stickyStartOf builds a Service, renames it through mClassName
 * and puts it in ActivityThread's mServices under a fresh Binder token, so the handler can link
 * the token to a service name. The ServiceWhitelist singleton then decides which names keep
 * START_STICKY.
 */
package com.alvabex.hook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.alvabex.hook.ServiceWhitelist;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerHandlerTest {

    /**
     * A concrete Service for Robolectric to build. It is never bound, so onBind returns null.
     */
    public static class PlainService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Gives the handler a Method with the serviceDoneExecuting parameter list: token, type,
     * startId and res.
     */
    public interface Manager {
        void serviceDoneExecuting(IBinder token, int type, int startId, int res);
    }

    static class RecordingManager implements Manager {
        /**
         * -1 marks that no call reached the manager.
         */
        int res = -1;

        @Override
        public void serviceDoneExecuting(IBinder token, int type, int startId, int res) {
            this.res = res;
        }
    }

    /** A sticky start of a running service named serviceName, passed through the hook; returns the result the manager got. */
    private int stickyStartOf(String serviceName) throws Throwable {
        Service service = Robolectric.buildService(PlainService.class).get();
        // mClassName is the field the name is read from, so one PlainService class can stand as
        // any service name the whitelist is checked against.
        ReflectionHelpers.setField(service, "mClassName", serviceName);
        IBinder token = new Binder();
        Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
        Map<IBinder, Service> services = ReflectionHelpers.getField(thread, "mServices");
        // Keys the service by the token that is passed as the call's first argument.
        services.put(token, service);

        RecordingManager manager = new RecordingManager();
        // res, the fourth argument, is START_STICKY on the way in. The returned manager.res shows
        // whether the handler rewrote it.
        new ActivityManagerHandler(manager).invoke(null,
                Manager.class.getMethod("serviceDoneExecuting", IBinder.class, int.class, int.class, int.class),
                new Object[]{token, Service.START_STICKY, 3, Service.START_STICKY});
        return manager.res;
    }

    @Test
    public void stickyServiceOutsideTheWhitelistIsMadeNotSticky() throws Throwable {
        // The whitelist is process-wide state, so each test sets it before use instead of relying
        // on test order.
        ServiceWhitelist.INSTANCE.setWhitelist(Collections.singleton("app.KeptService"));

        assertEquals(Service.START_NOT_STICKY, stickyStartOf("app.OtherService"));
        assertEquals(Service.START_STICKY, stickyStartOf("app.KeptService"));
    }

    @Test
    public void aRefusedCallReachesTheCallerAsItsOwnException() throws Throwable {
        Manager refusing = (token, type, startId, res) -> {
            throw new SecurityException("not allowed");
        };
        // The caller must see the manager's SecurityException itself, with its message, and not a
        // wrapper around it.
        try {
            new ActivityManagerHandler(refusing).invoke(null,
                    Manager.class.getMethod("serviceDoneExecuting", IBinder.class, int.class, int.class, int.class),
                    new Object[]{new Binder(), Service.START_NOT_STICKY, 3, Service.START_NOT_STICKY});
            fail();
        } catch (SecurityException e) {
            assertEquals("not allowed", e.getMessage());
        }
    }

    @Test
    public void withoutAWhitelistEveryStickyServiceIsMadeNotSticky() throws Throwable {
        // With a null whitelist no name counts as kept, not even the one the first test keeps.
        ServiceWhitelist.INSTANCE.setWhitelist(null);

        assertEquals(Service.START_NOT_STICKY, stickyStartOf("app.KeptService"));
    }
}
