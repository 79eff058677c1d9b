package com.calvito.bcywebview.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.garnomex.lib.base.sp.SPHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The settings service fetches the app settings through Volley and keeps the "app" and "scope"
 * objects; its request goes to the local server named by ttnet.server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingServicesTest {
    private HttpServer server;
    private final AtomicReference<String> body = new AtomicReference<>();
    private final AtomicReference<String> path = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The app's own start-up requests may reach this server too: only the settings request.
            if (exchange.getRequestURI().getPath().startsWith("/service/settings/")) {
                path.set(exchange.getRequestURI().toString());
            }
            byte[] bytes = body.get().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    private void runService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SettingServices service = Robolectric.buildIntentService(SettingServices.class).create().get();
        // The service blocks on its request, so its work runs off the main thread as it does on a device.
        Thread worker = new Thread(() -> service.onHandleIntent(new Intent(context, SettingServices.class)));
        worker.start();
        // Volley delivers on the main looper, which this thread runs while the service waits.
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
    }

    @Test
    public void keepsAppAndScopeSettings() throws Exception {
        body.set("{\"data\":{\"app\":{\"feed_style\":2},\"scope\":{\"region\":\"cn\"}}}");
        runService();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("/service/settings/v2/?app=1&debug=1", path.get());
        assertEquals("{\"feed_style\":2}", SPHelper.getString(context, "settings", "settings", null));
        assertEquals("{\"region\":\"cn\"}", SPHelper.getString(context, "settings", "scope", null));
    }

    @Test
    public void answerWithoutScopeStoresNothing() throws Exception {
        body.set("{\"data\":{\"app\":{\"feed_style\":3}}}");
        runService();
        Context context = RuntimeEnvironment.getApplication();
        assertNotEquals("{\"feed_style\":3}", SPHelper.getString(context, "settings", "settings", null));
    }
}
