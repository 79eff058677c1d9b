package com.garnomex.biz.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.web.R;
import com.garnomex.biz.web.deeplink.WebDeeplinkHandler;
import com.garnomex.biz.web.hybridapp.HybridAppService;
import com.garnomex.commonbiz.model.hybrid.HybridApp;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A hybrid app opened by its link: the hybrid app service (started as the Application's net task starts it)
 * fetches the app centre's list from a local server when an activity comes to the front; the web module's link
 * handler then opens the app named by bcyapp://startapp?appId=... in the hybrid app screen, with its title bar,
 * or, for an app the list does not hold, says it failed to load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class HybridAppActivityTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = path.equals("/apiv3/hybrid/appCenter")
                    ? "{\"code\":0,\"status\":1,\"data\":{\"apps\":[{\"appId\":\"shop\",\"version\":\"3\",\"url\":\"" + base
                    + "/shop/index.html\",\"launchParams\":{\"title_bar\":{\"title\":\"Shop\"}}}]}}"
                    : "<html><body>shop</body></html>";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("ttnet.server", base);
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
        // as the Application's net task starts it, and as WebCmcService registers the link handler
        // the service outlives a test: a fetch of an earlier test's (its answer never delivered) is not this one's
        ReflectionHelpers.setStaticField(HybridAppService.class, "updating", false);
        ReflectionHelpers.setStaticField(HybridAppService.class, "lastUpdateTime", 0L);
        HybridAppService.init();
        DeepLinkDispatcher.INSTANCE.register(new WebDeeplinkHandler());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    @Test
    public void startAppLinkOpensTheListedAppAndAnUnknownOneFails() throws Exception {
        // an activity coming to the front has the service fetch the app centre's list
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocalServer.await(() -> HybridAppService.INSTANCE.getApp("shop") != null);
        assertNotNull(HybridAppService.INSTANCE.getApp("shop"));

        assertTrue(DeepLinkDispatcher.INSTANCE.dispatch(host, Uri.parse("bcyapp://startapp?appId=shop")));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HybridAppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(base + "/shop/index.html", started.getStringExtra(HybridAppActivity.EXTRA_HYBRID_APP_URL));
        HybridApp app = (HybridApp) started.getSerializableExtra(HybridAppActivity.EXTRA_HYBRID_APP);
        assertEquals("shop", app.getAppId());

        try (ActivityController<HybridAppActivity> controller = Robolectric.buildActivity(HybridAppActivity.class, started).setup()) {
            HybridAppActivity activity = controller.get();
            assertEquals(base + "/shop/index.html", shadowOf(activity.webView).getLastLoadedUrl());
            assertTrue(texts(activity.findViewById(R.id.base_title)).contains("Shop"));
        }

        assertTrue(DeepLinkDispatcher.INSTANCE.dispatch(host, Uri.parse("bcyapp://startapp?appId=none")));
        assertNull(shadowOf(host).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.fail_to_load), ShadowToast.getTextOfLatestToast());
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
