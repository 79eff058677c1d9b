/*
 * Before each test, starts a local server whose answers for ranking kinds and ranking circles come
 * from two fields the tests set, and sets up the app base and the network caller. start() opens
 * the ranking screen through launchWithSort from a plain activity. It then waits for the screen's
 * first circle request and pumps the main looper. The tests read the tab texts, a laid-out circle
 * name, or the state of the screen's progress view. That view is expected to be DONE after a good
 * answer and FAIL after an error status.
 */
package com.garnomex.biz.circle.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.circle.R;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.base.App;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The circle ranking screen, started as the circle link handler starts it, lists the ranking kinds a local server names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleRankActivityTest {

    private LocalServer server;
    /**
     * Circle API paths in arrival order; synchronized because the handler adds to it while start()
     * polls it.
     */
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    /**
     * Answer for the ranking-kinds path; volatile so the handler sees the value a test sets before
     * start(). If no test sets it, it stays null.
     */
    private volatile String rankTypes;
    /**
     * Answer for the circles path; it defaults to an empty list, and only
     * aRankingPageListsItsCircles replaces it.
     */
    private volatile String circles = "{\"status\":1,\"data\":[]}";

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the circle ranking's count.
            if (path.startsWith("/apiv2/circle/")) {
                paths.add(path);
            }
            // Chosen by path suffix: ranktypes gets rankTypes, circles gets circles, and any other
            // path gets an empty list.
            String answer = path.endsWith("/ranktypes") ? rankTypes : path.endsWith("/circles") ? circles : "{\"status\":1,\"data\":[]}";
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // The caller is given version name 5.8.0 and a function that returns its text unchanged.
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private CircleRankActivity start() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty sort is passed, and the intent the host would start is read back to build the
        // screen.
        CircleRankActivity.launchWithSort(host, "");
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        CircleRankActivity activity = Robolectric.buildActivity(CircleRankActivity.class, started).setup().get();
        // Up to 100 polls of 50 ms, about 5 s, wait for the first circle request. Then 30 rounds
        // of idling the main looper with 50 ms sleeps, about 1.5 s, let the answers be applied.
        for (int i = 0; i < 100 && paths.isEmpty(); i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return activity;
    }

    /** The screen's own progress view, beside the pager (each ranking page has its own). */
    private static BcyProgress screenProgress(CircleRankActivity activity) {
        // Relies on the progress view being the second child of the pager's parent; a change to
        // that layout's child order breaks this lookup.
        return (BcyProgress) ((ViewGroup) activity.findViewById(R.id.circle_rank_pager).getParent()).getChildAt(1);
    }

    /**
     * Collects the text of every TextView under the view, visible or not, descending only into
     * ViewGroups.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theRankingKindsBecomeTabs() throws Exception {
        rankTypes = "{\"status\":1,\"data\":{\"type_sets\":["
                + "{\"name\":\"Hot circles\",\"type\":\"hot\",\"type_sets\":[]},"
                + "{\"name\":\"New circles\",\"type\":\"new\",\"type_sets\":[]}]}}";
        CircleRankActivity activity = start();

        // The first circle request the screen makes is for the ranking kinds at toplist/ranktypes.
        assertEquals("/apiv2/circle/toplist/ranktypes", paths.get(0));
        List<String> shown = new ArrayList<>();
        texts(activity.findViewById(R.id.circle_rank_tab), shown);
        assertTrue(shown.toString(), shown.contains("Hot circles") && shown.contains("New circles"));
        // A good ranking-kinds answer leaves the screen's progress in DONE.
        assertEquals(ProgressState.DONE, screenProgress(activity).getState());
    }

    @Test
    public void aRankingPageListsItsCircles() throws Exception {
        rankTypes = "{\"status\":1,\"data\":{\"type_sets\":[{\"name\":\"Hot circles\",\"type\":\"hot\",\"type_sets\":[]}]}}";
        // One tag circle ranked 1 with an empty score string.
        circles = "{\"status\":1,\"data\":[{\"id\":\"9\",\"name\":\"Lantern makers\",\"type\":\"tag\","
                + "\"top_list\":{\"rank\":\"1\",\"score\":\"\"}}]}";
        CircleRankActivity activity = start();
        View root = activity.getWindow().getDecorView();
        // The window is laid out at 1080×1920 so the ranking page binds its row and the name gets
        // a height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        TextView name = root.findViewById(R.id.circle_info_name);
        assertEquals("Lantern makers", name.getText().toString());
        // A height above zero shows the name row was laid out, not only bound.
        assertTrue(name.getHeight() > 0);
    }

    @Test
    public void aServerErrorLeavesTheRetryState() throws Exception {
        // A status other than 1, with a message, is the error case, and the screen's progress is
        // expected to end in FAIL.
        rankTypes = "{\"status\":4000,\"message\":\"busy\"}";
        CircleRankActivity activity = start();

        assertEquals(ProgressState.FAIL, screenProgress(activity).getState());
    }
}
