/*
 * Robolectric tests that start GaskDetailActivity through its start method, build it from the
 * captured Intent, and poll a paused main looper until the server-fed header and list fill in. The
 * handler answers /apiv2/group/detail with the question and /apiv2/group/listposts with two
 * answers, keeping the latest decoded body for each path. The first test checks what is shown and
 * what the first listposts request asked. The second test removes the recorded listposts body,
 * calls w_ on the refresh view, and checks that the new request asks for page 2.
 */
package com.garnomex.biz.item.groupask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.groupask.view.GaskDetailActivity;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * The other version of the group question page (groupask.view.GaskDetailActivity), opened by its start method
 * (gid, page, answer id, answer uid): it shows the question and its answers from a local server, and asks the
 * first page of answers for the answer that led there, hot first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class GaskQuestionDetailActivityTest {
    private LocalServer server;
    /**
     * Keyed by path, keeping only the latest body per path. loadingMoreAsksTheSecondPage removes a
     * key so it can tell when a fresh request arrives.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            String data;
            if (path.equals("/apiv2/group/detail")) {
                data = "{\"is_member\":false,\"group\":{\"gid\":\"77\",\"uid\":\"5\",\"name\":\"Which brush for inking?\","
                        + "\"intro\":\"For clean lines\",\"member_num\":\"12\",\"post_num\":\"2\"}}";
            } else if (path.equals("/apiv2/group/listposts")) {
                data = "[{\"item_id\":\"901\",\"type\":\"ganswer\",\"uid\":\"6\",\"uname\":\"Rin\",\"plain\":\"A size 2 round\","
                        + "\"multi\":[]},{\"item_id\":\"902\",\"type\":\"ganswer\",\"uid\":\"7\",\"uname\":\"Mio\","
                        + "\"plain\":\"A brush pen\",\"multi\":[]}]";
            } else {
                // Paths other than the two answered here get null and leave no body in the map.
                return null;
            }
            bodies.put(path, URLDecoder.decode(body, StandardCharsets.UTF_8.name()));
            return "{\"status\":1,\"data\":" + data + "}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Polls for up to 5 seconds. Each round sleeps 20 ms, then advances the main looper by 20 ms.
     * Unlike waitForList it does no layout, and it returns quietly on timeout, so the assertions
     * that follow report the failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void showsTheQuestionAndItsAnswers() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing answer id 901 and uid 6 makes the listposts request include item_id 901.
        GaskDetailActivity.start(from, "77", "1", "901", "6");
        Intent intent = shadowOf(from).getNextStartedActivity();
        GaskDetailActivity activity = Robolectric.buildActivity(GaskDetailActivity.class, intent).setup().get();

        RecyclerView list = ((SmartRefreshRecycleView) activity.findViewById(R.id.refresh_lv)).getRefreshableView();
        TextView name = activity.findViewById(R.id.gask_team_name);
        // Both the header name and all four rows must be present before asserting, because they
        // come from separate requests.
        waitFor(() -> name.getText().length() > 0 && list.getAdapter().getItemCount() == 4);

        assertEquals("Which brush for inking?", name.getText().toString());
        // The alpha title view shows the same question name as the header.
        assertEquals("Which brush for inking?", ((TextView) activity.findViewById(R.id.tv_title_alpha)).getText().toString());
        // the question, the order switch and the two answers
        assertEquals(4, list.getAdapter().getItemCount());
        String asked = bodies.get("/apiv2/group/listposts");
        assertTrue(asked, asked.contains("\"gid\":\"77\"") && asked.contains("\"item_id\":\"901\"")
                && asked.contains("\"order_type\":\"hot\""));
        // Laying the list out 4000 pixels tall gives room for all four rows to bind. Without that,
        // findViewHolderForAdapterPosition could return null for positions 2 and 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Positions 2 and 3 hold the two answers in the order the server sent them.
        TextView first = (TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.talk_user_name_tv);
        TextView second = (TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.talk_user_name_tv);
        assertEquals("Rin", first.getText().toString());
        assertEquals("Mio", second.getText().toString());
    }

    @Test
    public void loadingMoreAsksTheSecondPage() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // No answer id or uid is passed here; only the list's row count matters before loading
        // more.
        GaskDetailActivity.start(from, "77", "1", null, null);
        GaskDetailActivity activity = Robolectric.buildActivity(GaskDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        SmartRefreshRecycleView refresh = activity.findViewById(R.id.refresh_lv);
        waitFor(() -> refresh.getRefreshableView().getAdapter().getItemCount() == 4);

        // Removing the first page's body means the wait below passes only when a new listposts
        // request is recorded.
        bodies.remove("/apiv2/group/listposts");
        // After w_ is called on the refresh view, a second listposts request is expected.
        refresh.w_();
        waitFor(() -> bodies.containsKey("/apiv2/group/listposts"));
        // Stripping quotes lets one check match the page whether it was sent as a number or a
        // string. "p":2 and "p":"2" both become p:2, followed by a comma, or by a brace when p is
        // the last field.
        String asked = bodies.get("/apiv2/group/listposts").replace("\"", "");
        assertTrue(asked, asked.contains("p:2,") || asked.contains("p:2}"));
    }
}
