package com.bytedance.bytewebview.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.news.preload.cache.CacheState;
import com.bytedance.news.preload.cache.PreloadManager;
import com.bytedance.news.preload.cache.TemplateStoreManager;
import com.bytedance.news.preload.cache.api.ParsedResult;
import com.bytedance.news.preload.cache.api.PreloadResource;
import com.bytedance.news.preload.cache.api.ResourceInterceptor;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okio.Okio;

/**
 * A template's detail data preloaded from a local server into the preload cache, then cleared by
 * the page through the template bridge (app.byteWebViewTemplateClearCache), as the template
 * manager registers it.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateClearCacheBridgeTest {
    private HttpServer server;
    private String page;

    @Before
    public void setUp() throws Exception {
        // Process-wide singletons of the preload cache and its template database.
        for (String name : new String[]{"sConfig", "sInstance"}) {
            // Nulling these static fields drops any config and manager left by an earlier test in
            // the same JVM, so setConfig and getInstance below start from nothing.
            Field field = PreloadManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The template database helper's static instance is reset the same way, so it is rebuilt
        // for this test's application.
        Field helper = Class.forName("com.bytedance.news.preload.cache.TemplateDbHelper").getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // Emptying the store makes the field count polled in the test start at zero.
        TemplateStoreManager.getInstance(app).clear();

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Two fields, title and body, become two separate cache entries under the template.
            byte[] body = "{\"title\":\"Five\",\"body\":\"Text of five\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The page URL uses the bound port, and its host matches the only host the host provider
        // returns.
        page = "http://127.0.0.1:" + server.getAddress().getPort() + "/detail/5";

        // The filter accepts every URL unchanged and turns on preloading, caching and registering
        // for all of them, so nothing in the test depends on filtering.
        PreloadManager.setConfig(new PreloadManager.PreloadConfig(app)
                .setHostProvider(() -> Collections.singletonList("127.0.0.1"))
                .setFilter(new PreloadManager.PreloadFilter() {
                    @Override
                    public boolean shouldPreloadUrl(String url) {
                        return true;
                    }

                    @Override
                    public String rewriteUrl(String url) {
                        return url;
                    }

                    @Override
                    public boolean isPreloadEnabled() {
                        return true;
                    }

                    @Override
                    public boolean shouldCache(PreloadResource data) {
                        return true;
                    }

                    @Override
                    public boolean shouldRegister(String url, String type) {
                        return true;
                    }
                }));
        MultiTemplateManager.getInstance().init(app, TemplateOptions.newBuilder().build());
    }

    @After
    public void tearDown() {
        // Clears the preload cache so fields cached here do not carry into the next test.
        PreloadManager.getInstance().clearCache();
        server.stop(0);
    }

    /** The detail's JSON fields, each cached on its own under the tag "detail". */
    private static ParsedResult parse(WebResourceResponse response) {
        try {
            // Reads the whole response body as UTF-8 text and parses it as one JSON object.
            JSONObject json = new JSONObject(Okio.buffer(Okio.source(response.getData())).readUtf8());
            Map<String, String> fields = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each top-level key maps to its string value, so {"title":"Five","body":"Text of
                // five"} gives title to Five and body to Text of five.
                fields.put(key, json.getString(key));
            }
            // "detail" is the tag passed as the middle argument of getCachedString and
            // getCachedResult below.
            return new ParsedResult("detail", fields);
        } catch (Exception e) {
            // Parse errors are rethrown unchecked because this method declares no checked
            // exceptions.
            throw new IllegalStateException(e);
        }
    }

    private JSONObject callBridge(JSONObject params) throws Exception {
        // A fresh WebView for each call means the last evaluated script can only be this call's
        // answer.
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        String message = new JSONObject().put("func", "app.byteWebViewTemplateClearCache").put("params", params)
                .put("__callback_id", "cb1").toString();
        JsBridgeManager.INSTANCE.delegateMessage(webView, "bytedance://dispatch_message/?message=" + Uri.encode(message));
        // Idling the main looper runs the bridge's pending work so the answer script has been
        // evaluated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String payload = script.substring(script.indexOf("_handleMessageFromApp(") + "_handleMessageFromApp(".length(),
                script.lastIndexOf(");})()"));
        // __params carries the bridge's code and msg fields.
        return new JSONObject(payload).getJSONObject("__params");
    }

    @Test
    public void pageClearsOneCachedFieldOfItsTemplate() throws Exception {
        // Submits the preload under template key tpl-detail and detail key detail-5, with parse
        // splitting the response into fields.
        new PreloadManager.PreloadRequestBuilder(page).setUrl(page).setTag("article").setMaxAge(60_000)
                .submitTemplate("tpl-detail", "detail-5", TemplateClearCacheBridgeTest::parse);
        ResourceInterceptor cache = PreloadManager.getInstance().getInterceptor();
        // The fields are cached first, then recorded under the template (what a clear looks up).
        TemplateStoreManager.SqliteTemplateStore store = TemplateStoreManager.getInstance(RuntimeEnvironment.getApplication()).getStore();
        // Polls up to 250 times 20 ms, about 5 s, until the store holds two rows for tpl-detail,
        // one for title and one for body.
        for (int i = 0; i < 250 && store.findById("tpl-detail").size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals("Five", cache.getCachedString("tpl-detail", "detail", "title"));
        assertEquals("Text of five", cache.getCachedString("tpl-detail", "detail", "body"));

        JSONObject answer = callBridge(new JSONObject().put("templateKey", "tpl-detail").put("detailKey", "title"));

        // Code 1 marks the clear as accepted.
        assertEquals(1, answer.getInt("code"));
        assertEquals(CacheState.CACHE_NONE, cache.getCachedResult("tpl-detail", "detail", "title").getState());
        // Only the named field is cleared, so body still reads as a cache hit.
        assertEquals(CacheState.CACHE_GET, cache.getCachedResult("tpl-detail", "detail", "body").getState());

        // Without templateKey the bridge refuses the call, answering code 0 with a message.
        JSONObject refused = callBridge(new JSONObject().put("detailKey", "body"));
        assertEquals(0, refused.getInt("code"));
        assertTrue(refused.getString("msg").contains("template key is null"));
        // The refused call leaves the remaining field cached.
        assertEquals("Text of five", cache.getCachedString("tpl-detail", "detail", "body"));
    }
}
