/*
 * Runs three start-up intent services by calling onHandleIntent directly, then checks the
 * preference keys they leave. An in-process HTTP server answers for the backend: setUp publishes
 * its address through the ttnet.server system property before the app base and network caller are
 * initialised, records every request path, and gives the same JSON answer to every request. The
 * splash test has to poll, because the answer is handled asynchronously. The two clean tests check
 * straight after onHandleIntent returns.
 */
package com.calvito.bcywebview.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garnomex.commonbiz.util.BitmapUtil;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The start-up services: InitBackGroundService asks the server (ttnet.server) for the splash and
 * keeps what it answers; CleanService forgets the splash and empties the image caches; CleanAliasService forgets
 * the push alias and marks that done.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupServicesTest {
    private HttpServer server;
    // the paths asked for (the started app may send its own requests too)
    private final Queue<String> paths = new ConcurrentLinkedQueue<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back from getAddress()
        // once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context catches every path, including requests the app sends on its own, which
        // is why the tests check for a path with contains and never compare the whole list.
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // Every path gets this answer: status 1, version -1 and a code link. The splash test
            // expects version -1 to clear the stored splash url and version, and the link to land
            // in startup_page_infor.
            byte[] bytes = "{\"status\":1,\"data\":{\"version\":-1,\"code\":\"bcyapp://bcy.net/x\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            // The length passed is the UTF-8 byte count, not the string length, because a positive
            // length fixes how many body bytes the exchange expects.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Set only after start(), because the port is not known until the server is bound.
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // what BaseApplication sets up before the start-up services run; its body encryptor
        // (Encrypt::encryptString) is a native library the JVM cannot load, so the body goes as it is
        App.onCreate(RuntimeEnvironment.getApplication());
        BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text,
                new BCYNetConfig().versionName("5.7.2"), null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so later test classes do not send their requests to a server that has already
        // stopped.
        System.clearProperty("ttnet.server");
    }

    @Test
    public void splashVersionMinusOneForgetsTheSplashAndKeepsTheInfo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Seeds an old splash url and version 7, so the test can see both being reset.
        SPHelper.putString(context, "initbackurl", "url", "/old/splash7");
        SPHelper.putInt(context, "initBackGround", "version", 7);

        InitBackGroundService service = Robolectric.buildIntentService(InitBackGroundService.class).create().get();
        service.onHandleIntent(new Intent(context, InitBackGroundService.class));
        // Waits up to 10 s for startup_page_infor to be written. Each round idles the main looper,
        // so any callback posted there runs, then sleeps 10 ms to give the network thread time.
        long end = System.currentTimeMillis() + 10_000;
        while (SPHelper.getString(context, "initbackurl", "startup_page_infor", null) == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(paths.contains("/apiv2/start/start"));
        assertEquals("", SPHelper.getString(context, "initbackurl", "url", null));
        // The default of 5 separates a stored 0 from a key that is missing.
        assertEquals(0, SPHelper.getInt(context, "initBackGround", "version", 5));
        assertTrue(SPHelper.getString(context, "initbackurl", "startup_page_infor", "").contains("bcyapp://bcy.net/x"));
    }

    @Test
    public void cleanEmptiesTheImageCaches() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A file named 3 in the splash cache directory, matching the version 3 seeded below, so
        // the test checks both the file and the version being cleared.
        File cached = new File(BitmapUtil.getSplashCacheDirectory(context), "3");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        SPHelper.putInt(context, "initBackGround", "version", 3);

        CleanService service = Robolectric.buildIntentService(CleanService.class).create().get();
        service.onHandleIntent(new Intent(context, CleanService.class));

        assertTrue(!cached.exists());
        assertEquals(0, SPHelper.getInt(context, "initBackGround", "version", 5));
        assertTrue(SPHelper.getBoolean(context, "cleanTask", "clear400", false));
    }
    @Test
    public void cleanAliasForgetsThePushAliasOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // Seeded true, and read back with a default of true, so only an explicit false written by
        // the service passes.
        SPHelper.putBoolean(context, "setAliasSucc", true);

        CleanAliasService service = Robolectric.buildIntentService(CleanAliasService.class).create().get();
        service.onHandleIntent(new Intent(context, CleanAliasService.class));

        assertFalse(SPHelper.getBoolean(context, "setAliasSucc", true));
        assertTrue(SPHelper.getBoolean(context, "cleanTask", "alias", false));
    }
}
