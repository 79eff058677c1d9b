/*
 * Sends one POST through the app's legacy request classes to a JDK HttpServer on a free loopback
 * port. The server records the method, path and decoded body of /api/ requests, and answers every
 * request with a fixed JSON body at the status held in the status field. The send helper shows the
 * order the pieces fit together in: params into a map, the map and both listeners into ApiRequest,
 * that ApiRequest as HttpRequest's error listener, then the request onto the queue. One test
 * checks the success path and the recorded body; the other sets status 500 and checks the error.
 */
package com.calvito.bcywebview.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnomex.app.LocalServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A legacy screen's request, built the way the circle member list builds it (HttpParam list, param
 * map, ApiRequest as the error wrapper, HttpRequest on the provider's queue), against a local
 * server that ttnet.server names.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyHttpRequestTest {
    private HttpServer server;
    /**
     * Holds the last /api/ request seen. It is set on the server's handler thread and read by the
     * test thread.
     */
    private final AtomicReference<String> received = new AtomicReference<>();
    /**
     * volatile because the test thread writes it and the server's handler thread reads it.
     */
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for any free port. The actual port is read back later from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The body is read in full before the response is sent, so the recorded body is
                // complete.
                in.transferTo(body);
            }
            // The app's own start-up requests may reach this server too: only the legacy API's.
            if (exchange.getRequestURI().getPath().startsWith("/api/")) {
                received.set(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                        + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            }
            // The same answer goes out for every request: status 1 with an empty users array, even
            // when the HTTP status is 500.
            byte[] bytes = "{\"status\":1,\"data\":{\"users\":[]}}".getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The property holds this server's base URL with the port the system chose.
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared after each test so that no later test is sent to a stopped server.
        System.clearProperty("ttnet.server");
    }

    private void send(Context context, Response.Listener<JSONObject> onSuccess, Response.ErrorListener onError) {
        String url = "https://api.service.example/api/circle/activeUsers";
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("token", "t1"));
        params.add(new HttpParam("p", String.valueOf(2)));
        // toParamMap turns the two HttpParam pairs into the one map both requests share. The
        // server should then see token=t1 and p=2.
        HashMap<String, String> newparams = HttpUtils.toParamMap(params);
        ApiRequest apiRequest = new ApiRequest(onError, onSuccess, url, context, newparams);
        // The ApiRequest goes in the error-listener slot, so a failed request reaches onError
        // through it.
        HttpRequest httpRequest = new HttpRequest(Request.Method.POST, url, newparams, onSuccess, apiRequest);
        RequestQueueProvider.getRequestQueue(context).add(httpRequest);
    }

    private static void waitFor(AtomicReference<?> result) throws InterruptedException {
        // Waits until one of the listeners has set the reference.
        LocalServer.await(() -> result.get() != null);
    }

    @Test
    public void postsTheParamsAndHandsTheCheckedAnswerAsJson() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // An anonymous listener of JSONObject, as the screens write it.
        send(context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // If the check fails here, answer is never set and the test never sees this
                // response.
                assertTrue(ResponseChecker.check(response, context));
                answer.set(response);
            }
        }, error -> { });
        waitFor(answer);
        String body = received.get();
        // The recorded line begins with the POST method and the URL's path, followed by a space.
        assertTrue(body, body.startsWith("POST /api/circle/activeUsers "));
        assertTrue(body, body.contains("token=t1") && body.contains("p=2"));
        // The fixed answer's users array is empty, so its length is 0.
        assertEquals(0, answer.get().getJSONObject("data").getJSONArray("users").length());
    }

    @Test
    public void serverErrorReachesTheWrappedErrorListener() throws Exception {
        // With 500, the server sends the same body under an error status, which should reach
        // onError instead of onSuccess.
        status = 500;
        AtomicReference<VolleyError> failure = new AtomicReference<>();
        send(RuntimeEnvironment.getApplication(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, failure::set);
        waitFor(failure);
        // The error carries the server's response, so its status code is the 500 set above.
        assertEquals(500, failure.get().networkResponse.statusCode);
    }
}
