package com.calvito.bcywebview.biz.zanlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older likes screen: its like tab asks the local server for the signed-in user's likes, and
 * turning to the collect tab moves the page's tracking branch from "like" to "collect".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ZanListActivityTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
        SessionManager.getInstance().getUserSession().setBcyUid("");
    }

    @Test
    public void asksForTheLikesAndFollowsTheTab() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/apiv2/user/")) {
                requests.add(path + " " + body.toString("UTF-8"));
            }
            byte[] bytes = "{\"status\":1,\"data\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        SessionManager.getInstance().getUserSession().setBcyUid("42");

        ZanListActivity activity = Robolectric.buildActivity(ZanListActivity.class,
                new Intent(app, ZanListActivity.class)).setup().get();
        long deadline = System.currentTimeMillis() + 5000;
        while (requests.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/apiv2/user/likeitem/get ") && r.contains("42")));
        assertEquals("like", activity.getCurrentPageInfo().getBranchPage());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("collect", activity.getCurrentPageInfo().getBranchPage());
    }
}
