/*
 * Robolectric tests that drive the web screen against a throwaway HTTP server on the loopback
 * address. setUp starts the server and records its address in base, which every page, image and
 * history URL is built from. Each test gets the screen's start intent from WebActivity.open on a
 * plain host activity, then builds the screen from that intent itself. The three cases cover a JS
 * bridge call that opens the gallery and answers its callback, a slide-to-close with back history,
 * and a file chooser for video or audio.
 */
package com.garnomex.biz.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.viewpic.GalleryActivity;
import com.garnomex.commonbiz.viewpic.GalleryConfig;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.slide.SlideActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The web screen, opened as the web service opens a link: it loads the page from a local server, and a call the
 * page makes through the JS bridge (a bytedance:// link the web view client hands on) reaches the container module,
 * which opens the gallery with the page's pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WebActivityTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so the real port is only known from
        // getAddress() after creation.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same 200 HTML page, so event.html, next.html and the image URLs all
        // resolve without a separate route.
        server.createContext("/", exchange -> {
            byte[] body = "<html><body>page</body></html>".getBytes(StandardCharsets.UTF_8);
            // The declared length must equal the bytes written; closing the body stream then ends
            // the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Hands the Robolectric application to App before any screen is built in these tests.
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, so the next test binds a fresh port of its own.
        server.stop(0);
    }

    @Test
    public void loadsThePageAndABridgeCallOpensTheGallery() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The started intent is only recorded by the host's shadow, not launched, so the test
        // builds WebActivity from it by hand.
        WebActivity.open(host, base + "/event.html");
        Intent started = shadowOf(host).getNextStartedActivity();

        try (ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, started).setup()) {
            WebActivity activity = controller.get();
            WebView webView = activity.webView;
            // Robolectric's WebView fetches nothing; its shadow only records the URL passed to
            // loadUrl.
            assertEquals(base + "/event.html", shadowOf(webView).getLastLoadedUrl());
            assertTrue(activity.findViewById(R.id.webview_container) != null);

            // func names the bridge method, __callback_id ties the answer to this call, and params
            // carry index 1 with two images; a zero-based index 1 selects b.png, which the gallery
            // config must show.
            JSONObject call = new JSONObject()
                    .put("func", "app.gallery")
                    .put("__callback_id", "7")
                    .put("params", new JSONObject().put("index", 1)
                            .put("images", new JSONArray().put(base + "/a.png").put(base + "/b.png")));
            // Uri.encode keeps the JSON's quotes, braces and colons inside the single message
            // query value.
            String link = "bytedance://dispatch_message/?message=" + Uri.encode(call.toString());
            // Called as the web view would call it on navigation; true means the client took the
            // link instead of loading it.
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
            // Runs any work the bridge posted to the main looper before the started intent and the
            // answer are read.
            ShadowLooper.idleMainLooper();

            Intent gallery = shadowOf(activity).getNextStartedActivity();
            assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
            GalleryConfig config = (GalleryConfig) gallery.getSerializableExtra("key_config");
            assertEquals(1, config.getIndex());
            assertEquals(base + "/b.png", config.getViewPicModels().get(1).getPath());
            // the answer goes back to the page's callback
            String answer = shadowOf(webView).getLastEvaluatedJavascript();
            // The answer must echo callback id 7 and carry code 1.
            assertTrue(answer, answer.contains("\"__callback_id\":\"7\"") && answer.contains("\"code\":1"));
        }
    }

    /**
     * Builds a fresh host for each call and returns the intent WebActivity.open started for base
     * plus the given path.
     */
    private Intent openedFor(String page) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.open(host, base + page);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void aSlideToCloseWithBackHistoryGoesBackToTheFirstPageAndCloses() throws Exception {
        try (ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, openedFor("/event.html")).setup()) {
            WebView webView = controller.get().webView;
            // Two entries, first page then next page, so the view has one page to go back to.
            shadowOf(webView).pushEntryToHistory(base + "/event.html");
            shadowOf(webView).pushEntryToHistory(base + "/next.html");
            // a web view steps back later, as a real one may: right after goBack() it can still go back
            shadowOf(webView).setCanGoBack(true);
            // The listener is private to SlideActivity, so it is read by reflection; its onFinish
            // is what a finished slide calls.
            Field listener = SlideActivity.class.getDeclaredField("mOnSlideFinishListener");
            listener.setAccessible(true);
            FutureTask<Boolean> slide = new FutureTask<>(((SlideActivity.OnSlideFinishListener) listener.get(controller.get()))::onFinish);
            // The daemon flag keeps a stuck onFinish from holding the JVM open, and the 10-second
            // get fails the test rather than hanging it.
            Thread worker = new Thread(slide);
            worker.setDaemon(true);
            worker.start();
            // Even with canGoBack still true after stepping back, onFinish must return false and
            // call goBack exactly once, not loop.
            assertFalse(slide.get(10, TimeUnit.SECONDS));
            assertEquals(1, shadowOf(webView).getGoBackInvocations());
        }
    }

    @Test
    public void aPageAskingForVideoOrAudioFilesGetsAChooser() {
        // Both permissions are granted up front; the test expects the chooser to be started while
        // they are held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        try (ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, openedFor("/event.html")).setup()) {
            WebView webView = controller.get().webView;
            for (String type : new String[]{"video/*", "audio/*"}) {
                // Open mode with a single accept type and no capture; the callback ignores its
                // result, as only the started intent is checked.
                shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> { }, new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{type}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });
                ShadowLooper.idleMainLooper();
                // Each pass takes exactly one started intent, so the second pass sees only the
                // audio request.
                Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
                assertEquals(type, content.getType());
            }
        }
    }
}
