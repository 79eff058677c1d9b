/*
 * Robolectric tests of hybrid apps with offline packages, served by a local server that answers
 * the app list, one zip, and 404 for anything else. The listed field picks the single app the list
 * names. open sets it, brings an activity to the front so the service fetches the list, waits
 * until this server's entry is held, follows the app's link, then waits for the started screen.
 * setUp resets the service's static fields, points the net layer at the server and registers the
 * link handler, all before init. One test checks the screen opens on the app's own URL with the
 * page served from the unpacked zip; the other checks a missing zip leads to the fallback page.
 */
package com.garnomex.biz.web.hybridapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.web.activity.HybridAppActivity;
import com.garnomex.biz.web.deeplink.WebDeeplinkHandler;
import com.garnomex.biz.web.hybridapp.cache.OfflineAppManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.cmc.deeplink.DeepLinkDispatcher;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A hybrid app that ships an offline package, opened by its link: the app centre's list (fetched as the hybrid app
 * service fetches it) queues the package's download from a local server; the download progresses to its end, the
 * package is unpacked, and the app's screen opens on its own url, served from the package; a package that cannot
 * be fetched opens the app's fallback page instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class OfflineAppDownloadTest {
    /**
     * The only file in the zip; the page served for the app's URL must equal it byte for byte.
     */
    private static final String PAGE = "<html><body>atlas offline</body></html>";
    private HttpServer server;
    private String base;
    /**
     * Written on the test thread and read on the server's handler thread, hence volatile.
     */
    private volatile String listed;

    @Before
    public void setUp() throws Exception {
        // Built once per test: one entry, atlas/index.html, holding PAGE.
        byte[] zip = zip("atlas/index.html", PAGE);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            if (path.equals("/apiv3/hybrid/appCenter")) {
                // Built on each request from listed, so a fetch made after open sets the id names
                // only that app.
                body = ("{\"code\":0,\"status\":1,\"data\":{\"apps\":[" + app(listed) + "]}}")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/atlas.zip")) {
                body = zip;
            } else {
                // A length of -1 means no body; any other zip, such as /gone.zip, fails here.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The server's base is published as the ttnet.server property before the net layer is set
        // up; tearDown clears it.
        System.setProperty("ttnet.server", base);
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
        // as the Application's net task starts the service, and as WebCmcService registers the link handler
        ReflectionHelpers.setStaticField(HybridAppService.class, "updating", false);
        ReflectionHelpers.setStaticField(HybridAppService.class, "lastUpdateTime", 0L);
        HybridAppService.init();
        DeepLinkDispatcher.INSTANCE.register(new WebDeeplinkHandler());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so a later test class does not inherit this server's address.
        System.clearProperty("ttnet.server");
    }

    @Test
    public void packageIsDownloadedUnpackedAndServesTheAppsPages() throws Exception {
        // Lists atlas, whose offlineURL /atlas.zip is the one zip the server serves.
        Activity host = open("atlas");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HybridAppActivity.class.getName(), started.getComponent().getClassName());
        // The app's own vhost URL, not its fallback, because the package was fetched and unpacked.
        assertEquals("https://atlas.vhost.offline.example/index.html",
                started.getStringExtra(HybridAppActivity.EXTRA_HYBRID_APP_URL));
        // Passing a null listener only reads the package's state; 100 is the end of the download.
        assertEquals(100, OfflineAppManager.acquireApp(HybridAppService.INSTANCE.getApp("atlas"), null).getProgress());

        try (ActivityController<HybridAppActivity> controller = Robolectric.buildActivity(HybridAppActivity.class, started).setup()) {
            WebView webView = controller.get().getMWebView();
            WebResourceResponse page = shadowOf(webView).getWebViewClient()
                    .shouldInterceptRequest(webView, request("https://atlas.vhost.offline.example/index.html"));
            assertNotNull(page);
            assertEquals(PAGE, new String(page.getData().readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void packageThatCannotBeFetchedOpensTheFallbackPage() throws Exception {
        Activity host = open("gone");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HybridAppActivity.class.getName(), started.getComponent().getClassName());
        // /gone.zip answers 404, so the screen is started on base plus /gone/fallback.html.
        assertEquals(base + "/gone/fallback.html", started.getStringExtra(HybridAppActivity.EXTRA_HYBRID_APP_URL));
    }

    /** Brings an activity to the front (the list, holding only this app, is fetched), then follows the app's link. */
    private Activity open(String appId) throws Exception {
        // Set before the activity is built, since the list fetch that follows reads it.
        listed = appId;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // an earlier test's list (another server) may still be in the service's memory or cache
        LocalServer.await(() -> HybridAppService.INSTANCE.getApp(appId) != null
                && HybridAppService.INSTANCE.getApp(appId).getFallbackUrl().startsWith(base));
        // The dispatch result is not checked; the wait below covers a screen started only after
        // the download ends.
        DeepLinkDispatcher.INSTANCE.dispatch(host, Uri.parse("bcyapp://startapp?appId=" + appId));
        // peek leaves the intent in place for the caller's getNextStartedActivity.
        LocalServer.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        return host;
    }

    private String app(String appId) {
        return "{\"appId\":\"" + appId + "\",\"version\":\"3\",\"url\":\"https://" + appId
                + ".vhost.offline.example/index.html\",\"offlineURL\":\"" + base + "/" + appId + ".zip\",\"fallbackURL\":\""
                + base + "/" + appId + "/fallback.html\"}";
    }

    /**
     * Closing the ZipOutputStream in the try writes the archive's end records before toByteArray
     * copies the bytes.
     */
    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * A main-frame GET with no headers, no gesture and no redirect; only the URL varies.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
