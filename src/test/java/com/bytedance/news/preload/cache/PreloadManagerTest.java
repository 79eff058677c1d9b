/*
 * Drives the real PreloadManager against a local HTTP server on a free port and records every
 * request path it serves. Before each test, reflection clears the manager's static config and
 * instance so that the config passed to start takes effect. Each test registers URLs through the
 * request builder and then polls or sleeps, because fetching and storing happen off the test
 * thread. After each test, the cache is cleared and the server stopped.
 */
package com.bytedance.news.preload.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;

import com.bytedance.news.preload.cache.api.PreloadResource;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.Okio;

/**
 * The preload cache as a web page host drives it: a page registered through the request builder is
 * fetched once from a local server and then served from the cache; pages the cache must not keep
 * (a failed answer, another host, preloading off) are not served from it.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadManagerTest {
    private HttpServer server;
    /**
     * A copy-on-write list because the server's handler thread appends paths while the test thread
     * reads them.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * The root URL, built from the port the server was actually given.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        // The manager and its config are process-wide singletons (the first config wins).
        for (String name : new String[]{"sConfig", "sInstance"}) {
            Field field = PreloadManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // Static fields are set on the class, so the target object is null.
            field.set(null, null);
        }
        // Port 0 lets the system choose a free port, which is why the base URL is read back from
        // the server's address after it starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            byte[] body = "<html><body>article 7</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            // Paths under /missing answer 404 and every other path answers 200, both with the same
            // fixed HTML body.
            exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
            // Closing the response body stream ends the exchange, so the client sees a complete
            // answer.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        if (PreloadManager.getInstance() != null) {
            // Clears what the manager stored so no entry from this test remains once the instance
            // is discarded.
            PreloadManager.getInstance().clearCache();
        }
        server.stop(0);
    }

    /**
     * The filter accepts, keeps and registers every URL unchanged. Only the host list and the
     * enabled flag vary between tests.
     */
    private static PreloadManager start(List<String> hosts, boolean enabled) {
        PreloadManager.setConfig(new PreloadManager.PreloadConfig(RuntimeEnvironment.getApplication())
                .setHostProvider(() -> hosts)
                .setFilter(new PreloadManager.PreloadFilter() {
                    @Override
                    public boolean shouldPreloadUrl(String url) {
                        return true;
                    }

                    @Override
                    public String rewriteUrl(String url) {
                        return url;
                    }

                    @Override
                    public boolean isPreloadEnabled() {
                        return enabled;
                    }

                    @Override
                    public boolean shouldCache(PreloadResource data) {
                        return true;
                    }

                    @Override
                    public boolean shouldRegister(String url, String type) {
                        return true;
                    }
                }));
        return PreloadManager.getInstance();
    }

    private static void register(String url) {
        // The URL is given both to the builder and to setUrl, under the tag "article".
        new PreloadManager.PreloadRequestBuilder(url).setUrl(url).setTag("article").submit();
    }

    /**
     * Polls every 20 ms for up to 5 seconds and returns null if nothing was cached by then,
     * leaving the caller to assert.
     */
    private CacheEntry awaitCached(PreloadManager manager, String url) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        CacheEntry entry;
        while ((entry = manager.getCacheSource(url)) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        return entry;
    }

    /**
     * Waits up to 5 seconds until the server has seen at least count requests, and fails with the
     * paths seen if it has not.
     */
    private void awaitRequests(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (paths.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue("requests: " + paths, paths.size() >= count);
        // Let the load's task finish storing (or dropping) what it got.
        Thread.sleep(300);
    }

    @Test
    public void registeredPageIsFetchedOnceAndServedFromTheCache() throws Exception {
        PreloadManager manager = start(Collections.singletonList("127.0.0.1"), true);
        String url = base + "/article/7";
        register(url);

        CacheEntry entry = awaitCached(manager, url);
        assertNotNull("page not cached; requests: " + paths, entry);
        // The server's single Content-Type header "text/html; charset=UTF-8" comes back split into
        // a MIME type and an encoding.
        WebResourceResponse response = manager.getWebResponse(entry);
        assertEquals("text/html", response.getMimeType());
        assertEquals("UTF-8", response.getEncoding());
        assertEquals("<html><body>article 7</body></html>", Okio.buffer(Okio.source(response.getData())).readUtf8());

        // Registered again while a fresh copy is cached: the server is not asked again.
        register(url);
        Thread.sleep(300);
        // One path in total means the second registration was served without a new request.
        assertEquals(Collections.singletonList("/article/7"), paths);

        // Once preloading is switched off, an entry that is still stored is no longer returned.
        manager.setEnabled(false);
        assertNull(manager.getCacheSource(url));
    }

    @Test
    public void failedAnswersAndOtherHostsAreNotCached() throws Exception {
        PreloadManager manager = start(Collections.singletonList("127.0.0.1"), true);
        String missing = base + "/missing/1";
        register(missing);
        // The 404 page was requested once, yet nothing was kept for it.
        awaitRequests(1);
        assertNull(manager.getCacheSource(missing));

        // Same server and port, but the host name "localhost" is not in the host list, so no
        // request is made: the only recorded path is still the 404 one.
        String other = "http://localhost:" + server.getAddress().getPort() + "/article/8";
        register(other);
        Thread.sleep(300);
        assertEquals(Collections.singletonList("/missing/1"), paths);
        assertNull(manager.getCacheSource(other));
    }

    @Test
    public void nothingIsFetchedWhilePreloadingIsOff() throws Exception {
        // With preloading off and no host list, registering a page sends no request at all.
        PreloadManager manager = start(null, false);
        register(base + "/article/9");
        Thread.sleep(300);
        assertTrue(paths.isEmpty());
        assertNull(manager.getCacheSource(base + "/article/9"));
    }
}
