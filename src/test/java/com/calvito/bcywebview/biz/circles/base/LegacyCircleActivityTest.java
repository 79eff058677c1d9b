/*
 * Starts the circle page against a local server that answers only the circle-info request, and
 * checks the name sent and the header shown. The handler stores the decoded request body. Its
 * answer marks the circle as followed (tf_status 1) with a follower count of 31, which the test
 * expects to see in the header's count and in the follow button.
 */
package com.calvito.bcywebview.biz.circles.base;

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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The older tag circle page, opened with the circle's name ("valueone"): it asks for the circle by name and shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyCircleActivityTest {
    private LocalServer server;
    /**
     * Decoded body per path; only the circleInfo body is stored.
     */
    private final Map<String, String> sent = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/api/circle/circleInfo")) {
                sent.put(path, URLDecoder.decode(body, "UTF-8"));
                return "{\"status\":1,\"data\":{\"name\":\"Cosplay\",\"tag_id\":\"12\",\"tf_status\":\"1\","
                        + "\"tf_count\":\"31\",\"intro\":\"All about cos\"}}";
            }
            return null;
        });
        // The screen runs signed in as user 7, and tearDown signs out again.
        LocalServer.signIn(7);
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalServer.signOut();
        server.close();
    }

    @Test
    public void showsTheCircleAskedByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CircleActivity.class).putExtra("valueone", "Cosplay");
        CircleActivity activity = Robolectric.buildActivity(CircleActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_head_title);

        // The title filling in shows that the answer has been handled, so the other header fields
        // are read only after it.
        LocalServer.await(() -> "Cosplay".contentEquals(title.getText()));
        assertTrue(sent.get("/api/circle/circleInfo"), sent.get("/api/circle/circleInfo").contains("name=Cosplay"));
        // startsWith leaves any text after the count unchecked.
        assertTrue(((TextView) activity.findViewById(R.id.tv_head_likenum)).getText().toString().startsWith("31"));
        // A tf_status of 1 is expected to show the button's focused text.
        assertEquals(activity.getString(R.string.focused),
                ((TextView) activity.findViewById(R.id.tv_head_dolike)).getText().toString());
        assertEquals("All about cos", ((TextView) activity.findViewById(R.id.intro_tv)).getText().toString());
    }
}
