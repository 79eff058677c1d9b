package app.archive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Thread appIdFetch = fetchInBackground(() -> appIdClient.fetchId(null));
        appIdFetch.join(10_000);
        PackageServiceClient packageClient = new PackageServiceClient(app);
        Thread packageFetch = fetchInBackground(() -> packageClient.fetchId(null));
        packageFetch.join(10_000);

        assertFalse(appIdFetch.isAlive());
        assertFalse(packageFetch.isAlive());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(appIdClient.serviceConnection));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(packageClient.serviceConnection));
    }

    private static Thread fetchInBackground(Runnable fetch) {
        Thread thread = new Thread(fetch);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
