package com.garnomex.biz.item.base;

import static com.garnomex.app.FirstStart.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.FirstStart;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.detail.view.NoteDetailActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

/**
 * The home feed as a person meets it after the first start's consent: a tap on a card's comment count opens the
 * note's detail (the feed hands the item's type and id to the item service), which shows the note from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ItemServiceImplTest {
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    @Test
    public void aFeedCardOpensTheNoteDetail() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String data = "{}";
            if (path.equals("/apiv2/channel/hyperfeed")) {
                data = "{\"data\":[{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"7001\",\"type\":\"note\",\"uid\":\"11\","
                        + "\"uname\":\"Kiri\",\"plain\":\"Lanterns by the river\",\"reply_count\":1}}]}";
            } else if (path.equals("/apiv2/item/detailv2")) {
                data = "{\"item_id\":\"7001\",\"type\":\"note\",\"status\":1,\"visible_status\":1,\"ctime\":\"1700000000\","
                        + "\"plain\":\"Lanterns by the river\",\"multi\":[],\"profile\":{\"uid\":\"11\",\"uname\":\"Kiri\"}}";
            }
            byte[] bytes = ("{\"status\":1,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // a first start: no consent recorded yet; Agree on the consent
        Activity activity = FirstStart.agree();

        View comments = waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.feed_list);
            return list != null && list.getChildCount() > 0 ? list.getChildAt(0).findViewById(R.id.feed_comment_rly) : null;
        });
        comments.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tap opens a screen", detail);
        assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity note = Robolectric.buildActivity(NoteDetailActivity.class, detail).setup().get();
        assertNotNull("the note's text shows", waitFor(() -> find(note.getWindow().getDecorView(), "Lanterns by the river")));
    }

    private static View waitFor(Supplier<View> view) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        View found = view.get();
        while (found == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            found = view.get();
        }
        assertTrue("nothing showed within 10 s", found != null);
        return found;
    }
}
