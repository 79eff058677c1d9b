/*
 * Starts a JDK HttpServer on a free local port, points the ttnet.server system property at it, and
 * calls NetworkRequester's GET, form POST and byte POST overloads with log-service URLs. For each
 * /service/2/ request the server records method, path, Content-Type and body, and every request
 * gets a 200 with a fixed JSON body that the calls must return unchanged. With the server stopped,
 * a form POST returns an empty string.
 */
package com.calvito.bcywebview.base.applog.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.bytedance.common.utility.l;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The requester the app hands to the utility library (BaseApplication: l.a(new NetworkRequester())):
 * its GET and POST go through BCYNetworkUtils to the local server that ttnet.server names.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequesterTest {
    private HttpServer server;
    /**
     * Holds the last log-service request as "METHOD path content-type body". It is written on the
     * server's handler and read by the test, and each request overwrites it, so each assertion
     * sees the call just made.
     */
    private final AtomicReference<String> seen = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads the whole body; read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            // The app's own start-up requests may reach this server too: only the log service's count.
            if (exchange.getRequestURI().getPath().startsWith("/service/2/")) {
                seen.set(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8"));
            }
            byte[] bytes = "{\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            // The length passed is the UTF-8 byte count of the reply.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The calls name another host, yet the test expects them at this server. So the server
        // must be started and this property set before any call.
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so that later tests do not send to a stopped server.
        System.clearProperty("ttnet.server");
    }

    @Test
    public void getAndPostReachTheServer() throws Exception {
        NetworkRequester requester = new NetworkRequester();
        l.a(requester);

        // GET with null as the second argument; the fixed reply body comes back as the result.
        String got = requester.a("https://log.example.com/service/2/app_alert/?aid=1", null, new l.a_2());
        assertEquals("{\"message\":\"success\"}", got);
        assertTrue(seen.get(), seen.get().startsWith("GET /service/2/app_alert/"));

        String posted = requester.a("https://log.example.com/service/2/device_register/",
                Arrays.asList(new Pair<>("os", "android"), new Pair<>("os", "android-15")), null, new l.a_2());
        assertEquals("{\"message\":\"success\"}", posted);
        // a repeated form field keeps its last value
        assertTrue(seen.get(), seen.get().startsWith("POST /service/2/device_register/"));
        // Two "os" pairs are sent, and the recorded body ends with the second value, android-15.
        assertTrue(seen.get(), seen.get().endsWith("os=android-15"));

        requester.a("https://log.example.com/service/2/app_log/", "{\"a\":1}".getBytes(StandardCharsets.UTF_8),
                null, new l.a_2());
        // The byte-array overload posts with Content-Type application/json;charset=utf-8 and sends
        // the bytes unchanged as the body.
        assertEquals("POST /service/2/app_log/ application/json;charset=utf-8 {\"a\":1}", seen.get());
    }

    @Test
    public void failedPostGivesEmptyString() throws Exception {
        // With the server stopped, the connection fails, and the requester returns "" instead of
        // throwing.
        server.stop(0);
        NetworkRequester requester = new NetworkRequester();
        assertEquals("", requester.a("https://log.example.com/service/2/device_register/",
                Collections.singletonList(new Pair<>("os", "android")), null, new l.a_2()));
    }
}
