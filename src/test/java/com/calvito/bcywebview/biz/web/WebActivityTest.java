/*
 * Drives the web activity against a JDK HttpServer on a free loopback port that serves one fixed
 * HTML page for every path. Each test opens the screen through WebActivity.start from a plain host
 * activity, or runs BackToStartHandler on a worker thread. Tests fire chrome-client,
 * download-listener and web-view-client callbacks through the web view's shadow. Bridge calls go
 * in as dispatch_message links that carry a JSON message, and the main looper is idled after each
 * one so that work the handler posted runs before the asserts.
 */
package com.calvito.bcywebview.biz.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The older web screen, started through its own start: it loads the page from a local server, shows the page's
 * title and its share button, and the page's view.* bridge calls reach it (title, close).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WebActivityTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base; a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path, so /event.html, /guide.pdf and /game.apk all get
        // this same page.
        server.createContext("/", exchange -> {
            byte[] body = "<html><head><title>Event</title></head><body>page</body></html>".getBytes(StandardCharsets.UTF_8);
            // The length given is the byte count of the UTF-8 body, not the string length, so the
            // declared size matches what is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Goes through the public start method so the intent it builds is checked too. The host
     * activity only records that intent, which is then replayed into a WebActivity whose setup()
     * runs create, start and resume. The URL must come back unchanged in EXTRA_URL.
     */
    private ActivityController<WebActivity> open(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(host, url);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(url, started.getStringExtra(WebActivity.EXTRA_URL));
        return Robolectric.buildActivity(WebActivity.class, started).setup();
    }

    /**
     * Builds {"func":..., "__callback_id":"1", "params":...}, encodes it into the message query
     * parameter and hands the link to the client's shouldOverrideUrlLoading, as a page navigation
     * would. Returns whether the client took the link.
     */
    private static boolean bridgeCall(WebView webView, String func, JSONObject params) throws Exception {
        JSONObject call = new JSONObject().put("func", func).put("__callback_id", "1").put("params", params);
        String link = "bytedance://dispatch_message/?message=" + Uri.encode(call.toString());
        boolean taken = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        ShadowLooper.idleMainLooper();
        return taken;
    }

    @Test
    public void loadsThePageShowsItsTitleAndAnswersTheBridge() throws Exception {
        try (ActivityController<WebActivity> controller = open(base + "/event.html")) {
            WebActivity activity = controller.get();
            WebView webView = activity.webView;
            // The shadow records the last URL passed to the web view; no page is really rendered,
            // so titles are fired by hand below.
            assertEquals(base + "/event.html", shadowOf(webView).getLastLoadedUrl());
            ImageView share = activity.findViewById(R.id.base_action_bar_right_icon);
            assertEquals(View.VISIBLE, share.getVisibility());
            assertNotNull(share.getDrawable());

            // The chrome client's title callback sets the action bar title directly.
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Event");
            TextView title = activity.findViewById(R.id.base_action_bar_title);
            assertEquals("Event", title.getText().toString());

            assertTrue(bridgeCall(webView, "view.setTitle", new JSONObject().put("title", "From page")));
            assertEquals("From page", title.getText().toString());
            // Hiding the share button makes it INVISIBLE rather than GONE, so it keeps its space
            // in the bar.
            assertTrue(bridgeCall(webView, "view.setNavBarShareBtnVisibility", new JSONObject().put("show", false)));
            assertEquals(View.INVISIBLE, share.getVisibility());

            // view.close finishes the activity rather than only hiding the page.
            assertTrue(bridgeCall(webView, "view.close", new JSONObject()));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void onlyAnAppPackageThePageOffersIsDownloaded() {
        try (ActivityController<WebActivity> controller = open(base + "/event.html")) {
            WebView webView = controller.get().webView;
            // The shadow DownloadManager counts enqueued requests, which is how the test sees
            // whether a download was started.
            DownloadManager manager = (DownloadManager) controller.get().getSystemService(Context.DOWNLOAD_SERVICE);
            // A PDF the page offers queues nothing: the count stays at 0.
            shadowOf(webView).getDownloadListener().onDownloadStart(base + "/guide.pdf", "", "", "application/pdf", 10);
            assertEquals(0, shadowOf(manager).getRequestCount());
            // The .apk link queues exactly one request, and that request keeps the page's URL
            // unchanged.
            shadowOf(webView).getDownloadListener().onDownloadStart(base + "/game.apk", "", "", "application/octet-stream", 10);
            assertEquals(1, shadowOf(manager).getRequestCount());
            assertEquals(base + "/game.apk", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        }
    }

    @Test
    public void theShareButtonOpensTheShareMenu() {
        try (ActivityController<WebActivity> controller = open(base + "/event.html")) {
            // The click shows the share menu as a dialog; idling the looper lets posted work run
            // so the dialog is showing when checked.
            controller.get().findViewById(R.id.base_action_bar_right_icon).performClick();
            ShadowLooper.idleMainLooper();
            assertNotNull(ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aPageAskingForNoMenuGetsNoShareButton() {
        // With _menu=0 in the query the share icon gets no drawable; only the drawable is checked,
        // not the visibility.
        try (ActivityController<WebActivity> controller = open(base + "/event.html?_menu=0")) {
            ImageView share = controller.get().findViewById(R.id.base_action_bar_right_icon);
            assertNull(share.getDrawable());
        }
    }

    @Test
    public void aSlideToCloseWithBackHistoryGoesBackToTheFirstPageAndCloses() throws Exception {
        try (ActivityController<WebActivity> controller = open(base + "/event.html")) {
            WebView webView = controller.get().webView;
            // Two entries give exactly one step back, to the first page.
            shadowOf(webView).pushEntryToHistory(base + "/event.html");
            shadowOf(webView).pushEntryToHistory(base + "/next.html");
            // a web view steps back later, as a real one may: right after goBack() it can still go back
            shadowOf(webView).setCanGoBack(true);
            // onFinish runs on a daemon worker thread and is read with a ten-second get, so a call
            // that blocks fails the test instead of hanging it. The daemon flag keeps a stuck
            // thread from holding the test JVM open.
            FutureTask<Boolean> slide = new FutureTask<>(new BackToStartHandler(controller.get())::onFinish);
            Thread worker = new Thread(slide);
            worker.setDaemon(true);
            worker.start();
            // Even though canGoBack stays true, the handler returns false after one goBack call,
            // so it does not keep stepping through the history.
            assertFalse(slide.get(10, TimeUnit.SECONDS));
            assertEquals(1, shadowOf(webView).getGoBackInvocations());
        }
    }
}
