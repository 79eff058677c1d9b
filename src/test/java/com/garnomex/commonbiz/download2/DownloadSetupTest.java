/*
 * Checks the downloader configuration built by DownloadSetup.init against a loopback HTTP server
 * and a Robolectric activity. setUp starts the server on a free port, puts that address in the
 * ttnet.server system property, and only then runs App.onCreate and DownloadSetup.init, so
 * anything they read at start sees this port. The first test drives the configured HTTP client
 * with three methods and compares what the server recorded in seen with what the callback
 * received. The second test shows the confirm dialog, finds its action button by its text and taps
 * it. tearDown stops the server and clears the property so each test starts from a new server.
 */
package com.garnomex.commonbiz.download2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.lib.base.App;
import com.ss.android.download.api.callback.s;
import com.ss.android.download.api.h.d;
import com.ss.android.downloadlib.k;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The downloader set up as the app's start does it: the HTTP client it registers sends the
 * downloader's GET and POST requests (with the signed-in session) to the server, on this machine,
 * and hands the answer back (an unknown method sends nothing); its confirm dialog shows the
 * downloader's texts and passes the button taps on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DownloadSetupTest {

    /**
     * Built anew in each setUp and stopped in tearDown.
     */
    private HttpServer server;
    /**
     * One entry per request whose path starts with /download/. Each entry joins the method, the
     * URI with its query, the body and the Cookie header with spaces, and a missing cookie becomes
     * "null". The handler runs on the server's thread, and the test reads the list right after the
     * client calls return.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress below.
        // A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The whole body is read before the response goes out, so a POST's JSON body ends
                // up in the recorded entry.
                in.transferTo(body);
            }
            // The app's own start-up requests may reach this server too: only the downloader's count.
            if (exchange.getRequestURI().getPath().startsWith("/download/")) {
                // For the GET in the first test, the entry starts with "GET /download/query?",
                // holds app=x in the query, and ends with a Cookie value that begins with
                // sessionid=.
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8")
                        + " " + exchange.getRequestHeaders().getFirst("Cookie"));
            }
            // Every path gets the same 200 answer. The first test expects this exact JSON back as
            // the callback's string.
            byte[] bytes = "{\"status\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // Runs after App.onCreate and after the property is set, so the downloader it registers is
        // the one the tests read through getDownloader.
        DownloadSetup.init(app);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    @Test
    public void registeredClientSendsRequestsAndReturnsTheAnswer() {
        // Collects whatever the callback receives, in arrival order: a Throwable from one overload
        // or a String from the other.
        List<Object> answers = new ArrayList<>();
        s callback = new s() {
            @Override
            public void a(Throwable throwable) {
                answers.add(throwable);
            }

            @Override
            public void a(String response) {
                answers.add(response);
            }
        };
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("app", "x");
        k.Config config = DownloadSetup.getDownloader().a();

        config.httpClient.a("GET", "https://api.sample.example/download/query", params, callback);
        config.httpClient.a("POST", "https://api.sample.example/download/report", params, callback);
        // The PUT is the unknown method. seen stays at two entries and answers also ends at two,
        // so the PUT reaches neither the server nor the callback.
        config.httpClient.a("PUT", "https://api.sample.example/download/other", params, callback);

        assertEquals(2, seen.size());
        assertTrue(seen.get(0), seen.get(0).startsWith("GET /download/query?"));
        assertTrue(seen.get(0), seen.get(0).contains("app=x"));
        // The leading space matches the separator before the Cookie header in the recorded entry,
        // so this checks that the session cookie was sent.
        assertTrue(seen.get(0), seen.get(0).contains(" sessionid="));
        assertTrue(seen.get(1), seen.get(1).startsWith("POST /download/report"));
        // The POST sends its params as a JSON body rather than a query string.
        assertTrue(seen.get(1), seen.get(1).contains("{\"app\":\"x\"}"));
        assertEquals(2, answers.size());
        assertEquals("{\"status\":1}", answers.get(0));
    }

    @Test
    public void confirmDialogIsShownAndItsButtonReachesTheDownloader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        d params = new d();
        params.a = activity;
        params.c = "Download the app?";
        params.d_3 = "Download";
        params.e = "Cancel";
        params.h = new d.ClickListener() {
            @Override
            public void a(DialogInterface dialog) {
                clicks.add("action");
            }

            @Override
            public void b(DialogInterface dialog) {
                clicks.add("cancel");
            }
        };

        // The ui handler builds the dialog from params and returns it already showing.
        Dialog dialog = DownloadSetup.getDownloader().a().uiHandler.a(params);

        assertTrue(dialog.isShowing());
        // With null params the handler returns no dialog.
        assertNull(DownloadSetup.getDownloader().a().uiHandler.a((d) null));
        TextView action = findText(dialog.getWindow().getDecorView(), "Download");
        action.performClick();
        assertEquals("action", clicks.get(0));
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the given string, or
     * null when no view matches. contentEquals compares any CharSequence, so styled text still
     * matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
