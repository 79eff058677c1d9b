/*
 * Drives DetailActivity through Robolectric against a local server whose handler answers only the
 * cosplay detail path and records each decoded request body under its path. setUp starts the
 * server, signs in user 7 and initializes App before each test, and tearDown signs out and then
 * closes the server. The test opens the screen with a type-300 DetailType carrying rp_id 5 and
 * cp_id 8. It then waits until the list holds two rows beyond its headers, and checks the request
 * parameters, the author, title, comment and like counts, and the second comment.
 */
package com.calvito.bcywebview.biz.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.DetailType;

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
 * The older detail screen, opened for a cosplay post (its "detailtype": type 300 with its rp_id and cp_id): it asks
 * the post at its kind's detail path and shows its author, title and counts, and lists the comments that come
 * with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyDetailActivityTest {
    private LocalServer server;
    /**
     * Filled by the server handler and read by the test, so it is a concurrent map; keyed by path
     * so the detail request can be picked out.
     */
    private final Map<String, String> sent = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/api/coser/detail")) {
                // Decoded so the assertion can look for the plain text rp_id=5 and cp_id=8.
                sent.put(path, URLDecoder.decode(body, "UTF-8"));
                return "{\"status\":1,\"data\":{\"uid\":\"99\",\"ouid\":\"99\",\"oUName\":\"Ann\","
                        + "\"title\":\"Autumn cos\",\"intro\":\"Shot in the park\",\"commentNum\":\"2\","
                        + "\"likeNum\":\"3\",\"haveDing\":\"false\",\"payment\":{\"status\":\"0\"},"
                        + "\"comments\":[{\"uname\":\"Bo\",\"content\":\"Lovely\"},"
                        + "{\"uname\":\"Cy\",\"content\":\"Great light\"}]}}";
            }
            // Any other path gets null and is not recorded.
            return null;
        });
        // Paired with signOut in tearDown, so each test starts and ends with user 7 signed in only
        // for its own run.
        LocalServer.signIn(7);
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalServer.signOut();
        server.close();
    }

    @Test
    public void showsThePostAndItsComments() throws Exception {
        DetailType type = new DetailType();
        type.setTimelineType(300);
        type.setRp_id("5");
        type.setCp_id("8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("detailtype", type);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.detail_lv);

        // The adapter can still be null before the answer is shown; subtracting the header views
        // leaves one row per comment, so 2 matches the two comments in the answer.
        LocalServer.await(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        String asked = sent.get("/api/coser/detail");
        // The decoded body is the failure message, so a failed check shows what was actually sent.
        assertTrue(asked, asked.contains("rp_id=5") && asked.contains("cp_id=8"));
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_name_top)).getText().toString());
        // The title is looked up among the list's own views, while name, comment count and like
        // count come from the activity's views.
        assertEquals("Autumn cos", ((TextView) list.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_comment)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_likenum)).getText().toString());
        // Skipping the headers, position headers + 1 is the second comment, Cy.
        assertEquals("Cy", ((com.garnomex.commonbiz.model.DetailComment) list.getAdapter()
                .getItem(list.getHeaderViewsCount() + 1)).getUname());
    }
}
