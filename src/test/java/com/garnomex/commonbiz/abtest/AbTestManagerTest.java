package com.garnomex.commonbiz.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garnomex.commonbiz.auth.model.AuthCredential;
import com.garnomex.lib.base.App;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The AB test manager as the app starts it: it fetches the experiment rules through the app's
 * network layer (to the local server that ttnet.server names), and fetches them again when a login
 * is announced on the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class AbTestManagerTest {
    private HttpServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(AbTestManager.INSTANCE);
        System.clearProperty("ttnet.server");
        if (server != null) server.stop(0);
    }

    @Test
    public void fetchesRulesAtStartAndAgainOnLogin() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The app's other start-up requests may reach this server too: only the rules' requests count.
            if (exchange.getRequestURI().getPath().equals("/common")) {
                paths.add(exchange.getRequestURI().getPath());
            }
            byte[] body = "{\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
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
