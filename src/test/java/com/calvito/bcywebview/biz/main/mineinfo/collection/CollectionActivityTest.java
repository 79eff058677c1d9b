package com.calvito.bcywebview.biz.main.mineinfo.collection;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.biz.collection.R;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The collection list, opened as the collection service opens it, shows the user's own collections from a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CollectionActivityTest {

    private HttpServer server;
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());

    private void serve(String path, String answer) {
        server.createContext(path, exchange -> {
            paths.add(path);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/apiv2/collection/myCollectionList", "{\"status\":1,\"data\":{\"total\":2,\"collections\":["
                + "{\"collection_id\":\"1\",\"title\":\"Sketches\",\"article_num\":3,\"pv\":10},"
                + "{\"collection_id\":\"2\",\"title\":\"Trips\",\"article_num\":1,\"pv\":4}]}}");
        serve("/apiv2/collection/subscribeList", "{\"status\":1,\"data\":{\"total\":0,\"collections\":[]}}");
        server.start();
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        MyToast.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    @Test
    public void theOwnTabListsTheServersCollections() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CollectionActivity.start(host);
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class, started).setup().get();
        for (int i = 0; i < 100 && paths.size() < 2; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        SmartRefreshRecycleView refresh = activity.findViewById(R.id.listView);
        RecyclerView list = refresh.getRefreshableView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sketches", ((TextView) list.getChildAt(0).findViewById(R.id.name_collect)).getText().toString());
    }
}
