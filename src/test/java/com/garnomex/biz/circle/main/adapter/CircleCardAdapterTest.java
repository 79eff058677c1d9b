package com.garnomex.biz.circle.main.adapter;

import static com.garnomex.app.FirstStart.find;
import static com.garnomex.app.FirstStart.clickable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnomex.app.FirstStart;
import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.home.view.CircleHomeNewActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The Discover tab as a person reaches it from the app's start: its circle cards carry a follow button that says
 * whether the circle is followed, and a tap on a card opens the circle's page through the card's link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleCardAdapterTest {
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    @Test
    public void discoverCardsSayFollowAndOpenTheCircle() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String data = "{}";
            if (exchange.getRequestURI().getPath().equals("/apiv2/catalog/list")) {
                data = "{\"catalog_list\":[{\"catalog_id\":1,\"name\":\"Games\",\"selected\":true}],\"content_list\":["
                        + "{\"card_type\":\"circle\",\"circle\":{\"id\":\"301\",\"name\":\"Lantern Town\",\"follow_count\":12,"
                        + "\"schema\":\"bcyapp://circle/index/301\"}},"
                        + "{\"card_type\":\"circle\",\"circle\":{\"id\":\"302\",\"name\":\"Harbour\",\"follow_status\":true}}]}";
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
        ShadowLooper.idleMainLooper();
        clickable(find(activity.findViewById(R.id.main_bottom_lly), "Discover")).performClick();

        View card = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (card == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            card = find(activity.getWindow().getDecorView(), "Lantern Town");
        }
        assertNotNull("the Discover tab shows the server's circles", card);
        View followed = find(activity.getWindow().getDecorView(), "Harbour");
        assertEquals("Follow", ((TextView) clickable(card).findViewById(R.id.tv_button_text)).getText().toString());
        assertEquals("Followed", ((TextView) clickable(followed).findViewById(R.id.tv_button_text)).getText().toString());

        clickable(card).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tap opens a screen", next);
        assertEquals(CircleHomeNewActivity.class.getName(), next.getComponent().getClassName());
    }
}
