/*
 * Opens the older tag circle page in Robolectric against a local server that answers two tag paths
 * with fixed JSON and records each decoded request body. Before each test, setUp starts the
 * server, signs a user in and starts the app. After each test, tearDown signs out and closes the
 * server. The test opens the page with a name extra and waits for the title to show the served
 * name. It then checks the recorded requests and the other shown fields.
 */
package com.calvito.bcywebview.biz.circles.smooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older tag circle page, opened with the tag's name ("valueone"): it asks for the tag's info and its related
 * tags by name, then shows the tag's name, followers, intro and how many related tags it has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleTagSmoothActivityTest {
    /**
     * Started anew for each test in setUp and closed in tearDown, so no test reuses another's
     * server.
     */
    private LocalServer server;
    /**
     * A thread-safe list, so the server handler can add bodies while the test reads them, with no
     * locking.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/api/tag/getCircleInfo")) {
                // Bodies are form-encoded, so decoding them first lets the assertions match plain
                // text such as name=Cosplay.
                sent.add(URLDecoder.decode(body, "UTF-8"));
                // The served name "Cosplay" is what the title must show; tf_count "12" feeds the
                // follower line.
                return "{\"status\":1,\"data\":{\"name\":\"Cosplay\",\"tag_id\":\"77\",\"tf_status\":\"0\","
                        + "\"tf_count\":\"12\",\"intro\":\"All about cos\"}}";
            }
            if (path.equals("/api/tag/getCircleDetail")) {
                sent.add(URLDecoder.decode(body, "UTF-8"));
                // Two entries in rela, Wig and Prop, so the page should report a count of 2.
                return "{\"status\":1,\"data\":{\"rela\":[{\"tag_name\":\"Wig\",\"type\":\"tag\"},"
                        + "{\"tag_name\":\"Prop\",\"type\":\"tag\"}]}}";
            }
            // Every other path gets null from this handler.
            return null;
        });
        // Signs in user id 7 for each test; tearDown signs out again.
        LocalServer.signIn(7);
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalServer.signOut();
        server.close();
    }

    @Test
    public void showsTheTagAndItsRelatedTags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CircleTagSmoothActivity.class).putExtra("valueone", "Cosplay");
        CircleTagSmoothActivity activity = Robolectric.buildActivity(CircleTagSmoothActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_head_title);

        // The requests run asynchronously, so the test waits until the title holds the served name
        // before asserting anything.
        LocalServer.await(() -> "Cosplay".contentEquals(title.getText()));
        assertEquals("Cosplay", title.getText().toString());
        // Exactly two bodies are recorded, one per handled path; only the first is checked for the
        // tag name.
        assertEquals(2, sent.size());
        // The name extra must reach the server as name=Cosplay; on failure the message shows the
        // whole body.
        assertTrue(sent.get(0), sent.get(0).contains("name=Cosplay"));
        // contains allows label text around the served count 12.
        assertTrue(((TextView) activity.findViewById(R.id.tv_head_likenum)).getText().toString().contains("12"));
        assertEquals("All about cos", ((TextView) activity.findViewById(R.id.intro_tv)).getText().toString());
        // Two served rela entries, so the count text must contain 2.
        assertTrue(((TextView) activity.findViewById(R.id.rela_count)).getText().toString().contains("2"));
    }
}
