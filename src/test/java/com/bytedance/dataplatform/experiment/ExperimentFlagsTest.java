package com.bytedance.dataplatform.experiment;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bytedance.dataplatform.k;
import com.bytedance.dataplatform.l;
import com.garnomex.commonbiz.abtest.impl.AbJsonConverter;
import com.garnomex.commonbiz.abtest.impl.AbSdkVersionSetter;
import com.garnomex.lib.base.App;
import com.ss.android.common.applog.AppLog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** AB test values: the experiment config fetched from the server decides ExperimentFlags' answers. */
@RunWith(RobolectricTestRunner.class)
public class ExperimentFlagsTest {
    private HttpServer server;

    @After
    public void tearDown() {
        l.a(true);
        if (server != null) server.stop(0);
    }

    @Test
    public void fetchedConfigOverridesDefaultsAndSwitchOffKeepsDefaults() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/common", exchange -> {
            byte[] body = "{\"data\":{\"publish_note_new\":{\"val\":2,\"vid\":\"5331\"}}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);

        // before any config: the holders' defaults
        assertEquals(Integer.valueOf(1), ExperimentFlags.getPublishNoteNew(true));
        assertEquals(Integer.valueOf(-1), ExperimentFlags.getItemDetailCommentNum(true));
        assertEquals(Integer.valueOf(0), ExperimentFlags.getFeedHotCommentLineLimit(true));

        k.b(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/common", false, null,
                new AbJsonConverter(), new AbSdkVersionSetter(), ExperimentFlagsTest::get);
        long deadline = System.currentTimeMillis() + 5000;
        while (ExperimentFlags.getPublishNoteNew(true) != 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(Integer.valueOf(2), ExperimentFlags.getPublishNoteNew(true));
        assertEquals("5331", AppLog.getAbSDKVersion());
        assertEquals(Integer.valueOf(1), ExperimentFlags.getSearchResultStaggered(true));

        // switched off: defaults, except where the caller asks for the production value
        l.a(false);
        assertEquals(Integer.valueOf(1), ExperimentFlags.getPublishNoteNew(false));
        assertEquals(Integer.valueOf(2), ExperimentFlags.getPublishNoteNew(true));
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
