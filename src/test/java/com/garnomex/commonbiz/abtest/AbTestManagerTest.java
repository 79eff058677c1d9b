package com.garnomex.commonbiz.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.auth.model.AuthCredential;
import com.garnomex.lib.base.App;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The AB test manager as the app starts it: it fetches the experiment rules through the app's
 * network layer (to the local server that ttnet.server names), and fetches them again when a login
 * is announced on the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class AbTestManagerTest {
    private LocalServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(AbTestManager.INSTANCE);
        if (server != null) server.close();
    }

    @Test
    public void fetchesRulesAtStartAndAgainOnLogin() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's other start-up requests may reach this server too: only the rules' requests count.
            if (path.equals("/common")) {
                paths.add(path);
            }
            return "{\"data\":{}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);

        // When the app's start has run it already (against no server), it is run again here as the start runs it.
        EventBus.getDefault().unregister(AbTestManager.INSTANCE);
        AbTestManager.init(app, false);
        waitForRequests(1);
        assertEquals("/common", paths.get(0));

        EventBus.getDefault().post(new AuthCredential("access-token", "bd-token"));
        waitForRequests(2);
        assertEquals("/common", paths.get(1));
    }

    private void waitForRequests(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (paths.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue("requests: " + paths, paths.size() >= count);
    }
}
