/*
 * Checks that a page shown in InnerWebViewFragment can fetch through the bridge and get the result
 * back. A local HttpServer on a free port records each request as "METHOD URI" in seen. It answers
 * every path with the same JSON body, with 404 for /missing and 200 otherwise. Each test opens the
 * page and sends a bridge message the way the page script would. It then waits for the shadow
 * WebView to evaluate the callback script and reads the data object out of it. The two prefetch
 * tests first preload through RequestEngine, then count the requests in seen to tell whether the
 * page's fetch reused the stored answer.
 */
package com.bytedance.bytewebview.jsb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.bytewebview.fragment.InnerWebViewFragment;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.garnomex.app.LocalServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FetchBridgeModuleTest {
    /**
     * A new server is started for each test in setUp and stopped in tearDown.
     */
    private HttpServer server;
    /**
     * The server's handler thread appends to this list in arrival order, and the tests read it to
     * count requests and check the exact method and query sent.
     */
    private final List<String> seen = new ArrayList<>();
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] body = "{\"items\":[1,2]}".getBytes(StandardCharsets.UTF_8);
            // The status depends only on the path, while the body and its length, used as the
            // content length, stay the same for every request.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The base URL is built from the port actually bound, so every URL in the tests points at
        // this server.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /** The page in InnerWebViewFragment calls the bridge as its script does, and the answer comes back to it. */
    private JSONObject pageFetch(WebView webView, JSONObject params) throws Exception {
        // This is the message shape the page script sends: the function name, its params and
        // callback id cb7, which the answer script echoes back.
        String message = new JSONObject().put("func", BridgeMethods.FetchMethod.FETCH).put("params", params)
                .put("__callback_id", "cb7").toString();
        // The JSON is URL-encoded so that it survives as the message query parameter of the
        // dispatch URI.
        JsBridgeManager.INSTANCE.delegateMessage(webView, "bytedance://dispatch_message/?message=" + Uri.encode(message));
        // The fetch answers later, so this waits until some script has been evaluated in the
        // WebView before reading it.
        LocalServer.await(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // This keeps the argument of _handleMessageFromApp: for a script ending
        // "_handleMessageFromApp({...});})()" it keeps just "{...}", and using lastIndexOf keeps
        // any ");" inside the JSON.
        String payload = script.substring(script.indexOf("_handleMessageFromApp(") + "_handleMessageFromApp(".length(),
                script.lastIndexOf(");})()"));
        // The fetch result sits two levels down, under __params and then data.
        return new JSONObject(payload).getJSONObject("__params").getJSONObject("data");
    }

    private WebView openPage() {
        // setup() drives the activity through create, start and resume, so a fragment can be
        // committed into it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InnerWebViewFragment fragment = new InnerWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", base + "/page.html");
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so the fragment's view exists by the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The cast relies on the fragment's root view being the WebView itself.
        return (WebView) fragment.getView();
    }

    @Test
    public void pageFetchGoesThroughTheNetworkAndAnswersThePage() throws Exception {
        WebView webView = openPage();

        // The params string is turned into a query, so {"page":"2"} becomes ?page=2, and the
        // lowercase "get" goes out as GET.
        JSONObject data = pageFetch(webView, new JSONObject().put("url", base + "/api/list")
                .put("method", "get").put("params", "{\"page\":\"2\"}"));

        assertEquals("GET /api/list?page=2", seen.get(0));
        // getStatusCode is the bridge's own flag and is kept apart from the HTTP status checked
        // next.
        assertEquals(1, data.getInt("getStatusCode"));
        assertEquals(200, data.getInt("status"));
        assertEquals("{\"items\":[1,2]}", data.getString("response"));
        // Nothing was prefetched in this test, so the answer must come from the network.
        assertEquals(0, data.getInt("hitPrefetch"));
    }

    @Test
    public void pageFetchWithoutAMethodIsSentAsAGet() throws Exception {
        WebView webView = openPage();

        JSONObject data = pageFetch(webView, new JSONObject().put("url", base + "/api/list"));

        assertEquals("GET /api/list", seen.get(0));
        assertEquals(200, data.getInt("status"));
    }

    @Test
    public void prefetchedAnswerIsServedOnceWithoutASecondRequest() throws Exception {
        WebView webView = openPage();
        // The prefetch uses the same URL and method as the page's later fetch, so the two can
        // match.
        BridgeRequest request = new BridgeRequest.Builder().setUrl(base + "/api/feed").setMethod("get").build();
        com.bytedance.bytewebview.request.RequestEngine.getInstance().preFetch(request, new NetworkRequestService());
        // Polls up to 200 times 20 ms, about 4 s, until the server has seen the prefetch request.
        for (int i = 0; i < 200 && seen.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Runs whatever was posted to the main looper so the prefetched answer is in place before
        // the page fetches.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject data = pageFetch(webView, new JSONObject().put("url", base + "/api/feed").put("method", "get"));

        assertEquals(1, data.getInt("hitPrefetch"));
        // A single recorded request means the page's fetch was served from the prefetch and did
        // not reach the server.
        assertEquals(1, seen.size());
    }

    @Test
    public void ignorePrefetchGoesToTheNetworkOnce() throws Exception {
        WebView webView = openPage();
        BridgeRequest request = new BridgeRequest.Builder().setUrl(base + "/api/hot").setMethod("get").build();
        com.bytedance.bytewebview.request.RequestEngine.getInstance().preFetch(request, new NetworkRequestService());
        for (int i = 0; i < 200 && seen.isEmpty(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // With ignorePrefetch the fetch goes to the network even though an answer for /api/hot is
        // stored, so the server sees a second request.
        JSONObject data = pageFetch(webView, new JSONObject().put("url", base + "/api/hot").put("method", "get")
                .put("ignorePrefetch", true));

        assertEquals(0, data.getInt("hitPrefetch"));
        assertEquals(2, seen.size());
    }
}
