package com.garnomex.biz.item.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.Profile;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The all-comments page of a work, opened as the sofa row of a detail page opens it (launch with the reply count,
 * the work and the comment count): it lists the work's comments from a local server, and picking the other order
 * in the sort bar loads them again in that order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CommentDetailActivityTest {
    private HttpServer server;
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apiv2/item/reply/getreply", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                bodies.add(URLDecoder.decode(body.toString(StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name()));
            }
            byte[] bytes = ("{\"status\":1,\"data\":[{\"id\":\"c1\",\"uid\":\"8\",\"uname\":\"Aki\",\"content\":\"First!\"},"
                    + "{\"id\":\"c2\",\"uid\":\"9\",\"uname\":\"Ben\",\"content\":\"Lovely\"}]}").getBytes(StandardCharsets.UTF_8);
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
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void listsTheCommentsAndReloadsInTheOtherOrder() throws Exception {
        Complex work = new Complex();
        work.setItem_id("4001");
        work.setType("note");
        work.setUid("8");
        work.setReply_count(2);
        Profile author = new Profile();
        author.setUid("8");
        work.setProfile(author);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommentDetailActivity.launch(from, 2, work, 10);
        Intent intent = shadowOf(from).getNextStartedActivity();
        CommentDetailActivity activity = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();

        RecyclerView list = ((SmartRefreshRecycleView) activity.findViewById(R.id.recyclerview)).getRecycleView();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(bodies.get(0).contains("\"item_id\":\"4001\""));
        assertTrue(bodies.get(0).contains("\"sort\":\"hot\""));

        activity.findViewById(R.id.ll_sort).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        waitFor(() -> bodies.size() == 2);
        assertTrue(bodies.get(1).contains("\"sort\":\"time\""));
    }
}
