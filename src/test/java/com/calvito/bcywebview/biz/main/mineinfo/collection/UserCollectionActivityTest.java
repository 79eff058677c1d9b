package com.calvito.bcywebview.biz.main.mineinfo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.biz.collection.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.auth.session.UserSession;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.bytedance.sdk.account.api.h;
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

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Another user's collections, opened through the collection service as the user links open them, from the server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class UserCollectionActivityTest {
    private HttpServer server;
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private Field account;
    private Object signedOut;

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        System.clearProperty("ttnet.server");
        account.set(SessionManager.getInstance().getUserSession(), signedOut);
    }

    @Test
    public void listsThatUsersCollections() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apiv2/collection/myCollectionList", exchange -> {
            bodies.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            byte[] bytes = ("{\"status\":1,\"data\":{\"total\":1,\"collections\":"
                    + "[{\"collection_id\":\"1\",\"title\":\"Sketches\",\"article_num\":3,\"pv\":10}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        MyToast.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
        // The list opens behind the login checkpoint: a signed-in user.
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
        CMC.getService(ICollectionService.class).startList(host, "1002");
        UserCollectionActivity activity = Robolectric.buildActivity(UserCollectionActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = ((SmartRefreshRecycleView) activity.findViewById(R.id.listView)).getRefreshableView();
        long deadline = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getItemCount() < 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0), bodies.get(0).contains("\"mid\":\"1002\""));
        assertEquals(activity.getString(R.string.page_title_collection),
                ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sketches", ((TextView) list.getChildAt(0).findViewById(R.id.name_collect)).getText().toString());
    }
}
