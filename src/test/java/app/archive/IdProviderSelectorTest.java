/*
 * Runs each client's fetchId on a daemon thread and then checks the application shadow's unbound
 * service connections. Robolectric's bind either has no service to hand back, so no connection
 * ever arrives, or is given a ComponentName and a Binder so it can connect. The last test goes
 * through IdProviderSelector.selectAndFetch. Because it has no fetch thread to join, it waits for
 * an unbind as the sign that the fetch ended.
 */
package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;

import com.garnomex.app.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The id service clients bind the vendor's id service from a worker thread; the connection comes on the main thread.
 * A client waits for it a bounded time, hands the id it reads to the listener once, and unbinds.
 */
@RunWith(RobolectricTestRunner.class)
public class IdProviderSelectorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clientsGiveUpAndUnbindWhenTheServiceNeverConnects() throws Exception {
        // The main looper is not run, so no connection comes.
        AppIdServiceClient appIdClient = new AppIdServiceClient(app);
        // join(10_000) bounds the wait. If fetchId blocked forever, isAlive would still be true
        // below and the test would fail rather than hang.
        Thread appIdFetch = fetchInBackground(() -> appIdClient.fetchId(null));
        appIdFetch.join(10_000);
        PackageServiceClient packageClient = new PackageServiceClient(app);
        Thread packageFetch = fetchInBackground(() -> packageClient.fetchId(null));
        packageFetch.join(10_000);

        assertFalse(appIdFetch.isAlive());
        assertFalse(packageFetch.isAlive());
        // The unbind must happen even when the wait gave up, so a missed connection does not leave
        // the binding held.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(appIdClient.serviceConnection));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(packageClient.serviceConnection));
    }

    @Test
    public void vendorClientReadsTheIdOnceConnected() throws Exception {
        // Registering a component and binder lets bindService deliver a connection carrying this
        // Binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("", ""), new Binder());
        List<String> ids = Collections.synchronizedList(new ArrayList<>());
        VendorServiceClient client = new VendorServiceClient(app);
        Thread fetch = fetchInBackground(() -> client.fetchId(ids::add));
        LocalServer.await(() -> !fetch.isAlive());

        // Exactly one entry shows the listener was called once, not once per attempt.
        assertEquals("the listener hears the id read from the connected service", 1, ids.size());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(client.serviceConnection));
    }

    @Test
    public void selectorGivesTheListenerTheFetchThreadsResultAlone() throws Exception {
        ShadowBuild.setManufacturer("");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("", ""), new Binder());
        List<String> ids = Collections.synchronizedList(new ArrayList<>());
        new IdProviderSelector(ids::add).selectAndFetch(app);
        // The unbind is the last step of a fetch, so once it is recorded the listener has already
        // been called.
        LocalServer.await(() -> !shadowOf(app).getUnboundServiceConnections().isEmpty());

        assertEquals(1, ids.size());
    }

    private static Thread fetchInBackground(Runnable fetch) {
        Thread thread = new Thread(fetch);
        // A daemon thread cannot keep the JVM alive if a fetch never returns.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
