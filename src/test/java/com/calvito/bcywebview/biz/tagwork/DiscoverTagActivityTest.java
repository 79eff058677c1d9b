package com.calvito.bcywebview.biz.tagwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.calvito.bcywebview.R;
import com.garnomex.biz.circle.home.view.CircleHomeNewActivity;
import com.garnomex.lib.base.App;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The older tag discovery: it asks the server on this machine for the tags, shows them by name in its grid, and a
 * tapped tag opens that tag's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DiscoverTagActivityTest {

    private HttpServer server;
    private final AtomicInteger asked = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean tags = exchange.getRequestURI().getPath().equals("/api/tag/getTags");
            byte[] bytes = (tags ? "{\"status\":1,\"data\":[{\"tag_id\":\"5\",\"tag_name\":\"Cosplay\"},"
                    + "{\"tag_id\":\"6\",\"tag_name\":\"Sketch\"}]}" : "{\"status\":1,\"data\":null}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            if (tags) {
                asked.incrementAndGet();
            }
        });
        server.start();
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    @Test
    public void showsTheServersTagsAndOpensATappedOne() throws Exception {
        DiscoverTagActivity activity = Robolectric.buildActivity(DiscoverTagActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view);
        long deadline = System.currentTimeMillis() + 5000;
        while (grid.getAdapter() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, asked.get());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Sketch", grid.getAdapter().getItem(1));

        grid.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleHomeNewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getExtras().toString(), opened.getExtras().toString().contains("Sketch"));
    }
}
