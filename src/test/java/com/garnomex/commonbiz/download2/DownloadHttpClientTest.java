/*
 * setUp starts a JDK HttpServer on a free local port that answers every path with 200 and "apk
 * bytes" and records the request's Range header. The test calls the download client against that
 * server, reads the body, and checks that the header it passed reached the server. tearDown stops
 * the server after each test.
 */
package com.garnomex.commonbiz.download2;

import static org.junit.Assert.assertEquals;

import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.i;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The downloader's HTTP client opens a file on a server of this machine through the network
 * layer, passing the downloader's headers, and hands back the status and the body stream.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHttpClientTest {
    private HttpServer server;
    /**
     * Written on the server's dispatcher thread and read on the test thread, so it is volatile.
     */
    private volatile String range;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back when it builds the
        // URL; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            range = exchange.getRequestHeaders().getFirst("Range");
            byte[] bytes = "apk bytes".getBytes(StandardCharsets.UTF_8);
            // The exact length (9 bytes) is sent as a fixed Content-Length before the body is
            // written.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void opensTheFileWithTheDownloadersHeaders() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/app.apk";
        // The Range header is passed the way the downloader passes its headers, so the server
        // should see it unchanged.
        i response = new DownloadHttpClient().a(0, url,
                Collections.singletonList(new HttpHeader("Range", "bytes=0-")));

        // The server answered with status 200 and the body "apk bytes"; the response values are
        // checked against those.
        assertEquals(200, response.b());
        try (InputStream in = response.L_()) {
            assertEquals("apk bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        response.d();
        // The handler stored the header before it sent the response, so it is already set once the
        // response has been read.
        assertEquals("bytes=0-", range);
    }
}
