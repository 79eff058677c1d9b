/*
 * Runs a loopback HTTP server that records each request's raw query and answers with the bytes of
 * "package", then has GeckoNetWork download a URL on that server into a DownloadBuffer. The test
 * expects the body in the buffer, and a request that keeps the URL's own channel query and adds
 * aid with the app id. The server is stopped in finally, so a failed assertion does not leave it
 * bound.
 */
package com.garnomex.commonbiz.service.gecko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.geckox.buffer.impl.DownloadBuffer;
import com.garnomex.lib.base.App;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Gecko SDK's network client as the app hands it to the SDK (GeckoHelper.init), downloading a package.
 */
@RunWith(RobolectricTestRunner.class)
public class GeckoNetWorkTest {

    @Test
    public void aDownloadSendsTheUrlsQueryWithTheAppId() throws Exception {
        List<String> queries = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress; a
        // backlog of 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The handler runs on the server's thread, so the test thread reads the queries
            // through a copy-on-write list.
            queries.add(exchange.getRequestURI().getRawQuery());
            byte[] bytes = "package".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            DownloadBuffer buffer = new DownloadBuffer();
            new GeckoNetWork().downloadFile("http://127.0.0.1:" + server.getAddress().getPort()
                    + "/gecko/package.zip?channel=web", 0, buffer);

            assertEquals("package", new String(buffer.toByteArray(), StandardCharsets.UTF_8));
            String query = queries.get(0);
            assertTrue(query, query != null && query.contains("channel=web"));
            assertTrue(query, query.contains("aid=" + App.getAppId()));
        } finally {
            server.stop(0);
        }
    }
}
