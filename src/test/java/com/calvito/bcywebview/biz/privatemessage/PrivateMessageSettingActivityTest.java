package com.calvito.bcywebview.biz.privatemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bytedance.sdk.account.api.h;
import com.garnomex.biz.base.R;
import com.garnomex.biz.user.cmc.login.LoginInterceptor;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.auth.session.UserSession;
import com.garnomex.design.toast.MyToast;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The older private-message setting screen, started through its login-checked start (the app's
 * "login" handler, a signed-in user, no setting passed): it loads the setting from the local
 * server, shows who may send messages, and a tap on the other row saves it and shows the server's
 * answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PrivateMessageSettingActivityTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private Field account;
    private Object signedOut;

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        System.clearProperty("ttnet.server");
        account.set(SessionManager.getInstance().getUserSession(), signedOut);
    }

    @Test
    public void loadsAndSavesWhoMaySendMessages() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String answer = "{\"status\":1,\"data\":null}";
            if (path.equals("/apiv2/user/setting/get")) {
                answer = "{\"status\":1,\"data\":{\"message\":{\"send\":\"all\"}}}";
            } else if (path.equals("/apiv2/user/setting/message/save")) {
                answer = "{\"status\":1,\"data\":\"saved\"}";
            }
            if (path.startsWith("/apiv2/user/setting/")) {
                requests.add(path + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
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
        MyToast.init(app);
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

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateMessageSettingActivity.start(host, null);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        PrivateMessageSettingActivity activity = Robolectric.buildActivity(PrivateMessageSettingActivity.class, intent).setup().get();
        View followed = activity.findViewById(R.id.select_one_iv);
        View everyone = activity.findViewById(R.id.select_two_iv);
        waitUntil(() -> everyone.getVisibility() == View.VISIBLE);
        assertTrue(requests.get(0), requests.get(0).startsWith("/apiv2/user/setting/get ")
                && requests.get(0).contains("\"stype\":\"message\""));
        assertEquals(View.GONE, followed.getVisibility());

        activity.findViewById(R.id.rl_select_one).performClick();
        waitUntil(() -> followed.getVisibility() == View.VISIBLE);
        assertEquals(2, requests.size());
        assertTrue(requests.get(1), requests.get(1).startsWith("/apiv2/user/setting/message/save ")
                && requests.get(1).contains("\"status\":\"follow\""));
        assertEquals(View.GONE, everyone.getVisibility());
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
