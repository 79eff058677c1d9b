/*
 * Drives the shared preload cache against a local HTTP server reached through the ttnet.server
 * system property, then asks the cache for two videos in turn. The first video's answer is an HTML
 * page and the second's a JSON video list. This checks that an unreadable answer leaves no entry,
 * is not fetched again, and does not stop the next request from being fetched and cached. Requests
 * are recorded on the server's own thread and read on the test thread, which polls until the cache
 * reaches the expected state.
 */
package com.garnomex.lib.videocore.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.sun.net.httpserver.HttpServer;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoModel;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app's video preload cache (PreloadCacheKt.getPreloadCache(), the preload engine behind it): a preload request
 * fetches the video's play information from the API host (here a server on this machine, ttnet.server) on the
 * preload thread and caches the model; a request whose answer cannot be read caches nothing, is not retried, and
 * the thread goes on with the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PreloadCacheTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, so the list is
     * synchronized; each entry is path, "?" and query, for example starting
     * "/api/video/playInfo?vid=v42&without_watermark=0".
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // App and KV are initialised before the cache is first touched; KV's MMKV store runs
        // through ShadowMMKV from this class's Config.
        App.onCreate(RuntimeEnvironment.getApplication());
        KV.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port, which is read back below for the property; a
        // backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The app's own start-up requests may reach this server too: only the play info's count.
            if (exchange.getRequestURI().getPath().startsWith("/api/video/")) {
                requested.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            }
            // A query containing vid=broken gets an HTML body that cannot be read as play
            // information; every other query gets a one-entry video list, enough to build a
            // VideoModel.
            String body = exchange.getRequestURI().getQuery().contains("vid=broken")
                    ? "<html>busy</html>"
                    : "{\"video_list\":[{\"resolution\":\"High\",\"file_hash\":\"f1\",\"codec_type\":\"h264\"}]}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Points the API host at this server; tearDown clears it again so later tests do not reach
        // a stopped port.
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    @Test
    public void preloadFetchesThePlayInfoAndCachesItAfterAnUnreadableAnswer() throws Exception {
        PreloadCache<?> cache = PreloadCacheKt.getPreloadCache();
        PreloadParam broken = new PreloadParam("broken", Resolution.High);
        PreloadParam param = new PreloadParam("v42", Resolution.High);

        // The test waits for exactly one recorded request, the broken one, before asking for the
        // second video, so the two reach the server in a known order.
        cache.remove(broken);
        waitFor(() -> requested.size() == 1);
        cache.remove(param);
        // Waiting for a non-null entry rather than for the request count also covers the time
        // between the answer arriving and the model being stored.
        waitFor(() -> cache.get(param) != null);

        PreloadItem<?> item = cache.get(param);
        assertNotNull(item);
        assertSame(param, item.getParam());
        assertTrue(item.getItem() instanceof VideoModel);
        assertNull(cache.get(broken));
        // Exactly two requests show that the unreadable answer was not retried.
        assertEquals(2, requested.size());
        assertTrue(requested.get(0), requested.get(0).startsWith("/api/video/playInfo?vid=broken&without_watermark=0"));
        assertTrue(requested.get(1), requested.get(1).startsWith("/api/video/playInfo?vid=v42&without_watermark=0"));
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 s in all, and returns without failing on
     * timeout; the assertions that follow report any failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }
}
