/*
 * Starts the work circle page on its user tab against a local server that answers the
 * circle-detail and active-user requests and stores each decoded body by path. Once the header
 * shows the detail's name, follower count and intro, the test finds the user tab's fragment. It
 * then waits for that fragment's list to hold the two users and checks that the user request used
 * the circle id with type work.
 */
package com.calvito.bcywebview.biz.circles.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.circles.fragment.CircleUserFragment;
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

/**
 * The older work circle page, opened with the circle's id ("valuetwo") on its user tab ("from" 3): it asks for the
 * circle's detail by id and shows its name, followers and intro, and the user tab lists the circle's active users.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyCircleWorkActivityTest {
    private LocalServer server;
    /**
     * Decoded body per path, written by the handler and read by the test.
     */
    private final Map<String, String> sent = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/api/circle/circleDetail")) {
                sent.put(path, URLDecoder.decode(body, "UTF-8"));
                return "{\"status\":1,\"data\":{\"real_name\":\"Cosplay\",\"id\":\"12\",\"wf_status\":\"0\","
                        + "\"wf_count\":\"31\",\"intro\":\"All about cos\"}}";
            }
            if (path.equals("/api/circle/activeUsers")) {
                sent.put(path, URLDecoder.decode(body, "UTF-8"));
                return "{\"status\":1,\"data\":[{\"uid\":\"1\",\"uname\":\"Ann\"},{\"uid\":\"2\",\"uname\":\"Bo\"}]}";
            }
            return null;
        });
        LocalServer.signIn(7);
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalServer.signOut();
        server.close();
    }

    @Test
    public void showsTheCircleAndItsActiveUsers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CircleWorkActivity.class).putExtra("valuetwo", "12").putExtra("from", 3);
        CircleWorkActivity activity = Robolectric.buildActivity(CircleWorkActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_head_title);

        LocalServer.await(() -> "Cosplay".contentEquals(title.getText()));
        // The detail request sends the circle id as wid, while the user request further down sends
        // it as id.
        assertTrue(sent.get("/api/circle/circleDetail"), sent.get("/api/circle/circleDetail").contains("wid=12"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_head_likenum)).getText().toString().startsWith("31"));
        assertEquals("All about cos", ((TextView) activity.findViewById(R.id.intro_tv)).getText().toString());

        // Each CircleUserFragment's root view is taken as the ListView; if more than one is
        // present, the last one found is used.
        ListView users = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CircleUserFragment) {
                users = (ListView) fragment.getView();
            }
        }
        // Copied into a variable that is never reassigned so the lambda can capture it; users is
        // reassigned in the loop and so is not effectively final.
        ListView list = users;
        LocalServer.await(() -> list.getAdapter().getCount() == 2);
        String asked = sent.get("/api/circle/activeUsers");
        assertTrue(asked, asked.contains("id=12") && asked.contains("type=work"));
    }
}
