package com.calvito.bcywebview.biz.detail.mixweb.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.sdk.account.api.h;
import com.garnomex.biz.user.cmc.login.LoginInterceptor;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.auth.session.UserSession;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.pass.PassManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subscribing to a novel set as the novel index does (its login checkpoint passed by a signed-in
 * user): the subscribe and unsubscribe requests reach the local server with the set id, and the
 * caller hears of each success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BookNovelHelperTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Field account;
    private Object signedOut;

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        System.clearProperty("ttnet.server");
        account.set(SessionManager.getInstance().getUserSession(), signedOut);
    }

    @Test
    public void subscribesAndUnsubscribesASignedInUser() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            if (path.startsWith("/api/itemset/")) {
                requests.add(path + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            }
            byte[] bytes = "{\"status\":1,\"data\":null}".getBytes(StandardCharsets.UTF_8);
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
        PassManager.register("login", new LoginInterceptor());
        account = UserSession.class.getDeclaredField("bdAccount");
        account.setAccessible(true);
        signedOut = account.get(SessionManager.getInstance().getUserSession());
        account.set(SessionManager.getInstance().getUserSession(), new h() {
            @Override
            public String c() {
                return "session";
            }

            @Override
            public boolean d() {
                return true;
            }

            @Override
            public long e() {
                return 42;
            }
        });
        BookNovelHelper.NovelBookSuccess callback = new BookNovelHelper.NovelBookSuccess() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError() {
                results.add("error");
            }
        };

        BookNovelHelper.doBook(true, "9", callback);
        waitFor(1);
        BookNovelHelper.doBook(false, "9", callback);
        waitFor(2);

        assertEquals(2, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/api/itemset/subscribe ")
                && requests.get(0).contains("\"item_set_id\":\"9\""));
        assertTrue(requests.get(1), requests.get(1).startsWith("/api/itemset/unSubscribe ")
                && requests.get(1).contains("\"item_set_id\":\"9\""));
        assertEquals(List.of("success", "success"), results);
    }

    private void waitFor(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (results.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
