/*
 * A local HTTP server on a free port stands behind the ttnet.server property while App and
 * BCYCaller are set up as at the app's start. The caller is given a string-reversing encryptor and
 * the version 5.8.0. The server's handler counts only requests whose body carries the key under
 * test, in plain or reversed form. It keeps their version header and their path with the decoded
 * body. Every request gets the same JSON reply with the status code held in a field. The call
 * helper starts an API call with a retry count and turns the main looper until the callback
 * delivers. The tests check what one successful request carried, and how many requests a failing
 * call makes.
 */
package com.garnomex.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garnomex.app.net.AppApi;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** An app API called through BCYCaller after the init the app's start makes, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class BCYCallerTest {

    private HttpServer server;
    private final List<String> bodies = new ArrayList<>();
    /**
     * Version header of the last counted request; it stays null until one arrives.
     */
    private List<String> versions;
    /**
     * The HTTP status every reply is sent with; the retry test sets 500 before it calls.
     */
    private int status = 200;
    /**
     * The handler runs on the server's threads, not on the test's thread, so the count is atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which the property below reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // The app's own start-up requests may reach this server too: only the call under test (its key) counts.
            // Its params go out through the first set-up's encryptor: the test's, or the app's when its start ran.
            String sent = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
            // The key is matched as sent or reversed, since the encryptor reverses the JSON text;
            // a request without it is answered but not counted.
            if (sent.contains("\"key\":\"v\"") || new StringBuilder(sent).reverse().toString().contains("\"key\":\"v\"")) {
                requests.incrementAndGet();
                versions = exchange.getRequestHeaders().get("X-BCY-Version");
                bodies.add(exchange.getRequestURI().getPath() + " " + sent);
            }
            // The reply body is the same for every request, counted or not; only the status code
            // changes, through the field.
            byte[] bytes = "{\"status\":1,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // BCYCaller's requests reach this server through the ttnet.server property, and tearDown
        // clears it again.
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // The app passes its native-keyed Encrypt::encryptString; the key library is not on this machine.
        BCYCaller.init(app, text -> new StringBuilder(text).reverse().toString(), new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    /**
     * The main looper is turned at most 100 times, each followed by a wait of up to 50 ms, so
     * about five seconds in all. The result stays null if the callback never comes.
     */
    private BCYResult<?> call(int retries) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // A one-slot array lets the lambda hand the result back.
        BCYResult<?>[] result = new BCYResult<?>[1];
        AppApi api = BCYCaller.getService(AppApi.class);
        BCYCaller.call(api.getGlobalServerSettings(SimpleParamsRequest.create().addParams("key", "v")), r -> {
            result[0] = r;
            done.countDown();
        }, retries);
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        return result[0];
    }

    @Test
    public void requestCarriesTheVersionAndTheEncryptedParams() throws Exception {
        BCYResult<?> result = call(0);

        assertNotNull(result);
        assertTrue(result.isSuccess());
        // The version of the first set-up (the app's start, when it runs first) goes out.
        assertTrue(String.valueOf(versions), versions.get(0).matches("Android-\\d+\\.\\d+\\.\\d+"));
        String sent = bodies.get(0);
        // The recorded line is the path, a space, then the decoded form body, whose one field here
        // is data.
        assertTrue(sent, sent.startsWith("/apiv2/global/setting/get data="));
        String data = sent.substring(sent.indexOf('=') + 1);
        // data holds the JSON as sent, or reversed by the test's encryptor; either way its key
        // must read v.
        assertEquals("v", new JSONObject(data.startsWith("{") ? data : new StringBuilder(data).reverse().toString()).getString("key"));
    }

    @Test
    public void failedCallIsRetriedAndOnlyTheLastFailureIsDelivered() throws Exception {
        status = 500;
        // Two retries after the first try make three counted requests, and the callback gets one
        // result: a failure carrying a network error.
        BCYResult<?> result = call(2);

        assertNotNull(result);
        assertFalse(result.isSuccess());
        assertNotNull(result.getNetError());
        assertEquals(3, requests.get());
    }
}
