/*
 * Runs the block-list and home-timeline setting screens against a LocalServer that is started
 * before each test and closed after it. Each test runs with user 42 signed in and the network
 * caller initialised. The server answers three paths from a fixed map and logs each answered
 * request with its decoded body, in order. It refuses any update whose body names the drawer type.
 * Tests wait on views with LocalServer.await and read the log by index. In the timeline test,
 * entry 0 is the page load, entry 1 is the coser update and entry 2 is the refused drawer update.
 */
package com.calvito.bcywebview.biz.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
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

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older screens of package biz.Setting: the block list asks, each time it shows, for the signed-in user's
 * blocked users with the user's token and lists their names; the home-timeline switches show the server's state
 * and a tap sends the other one, which the switch shows once the server takes it (a refused one stays).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class OlderBlockListActivityTest {
    private LocalServer server;
    /**
     * Copy-on-write list, because the server thread appends while the test thread reads.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = Map.of(
                "/apiv2/user/setting/block/list",
                "{\"status\":1,\"data\":[{\"uid\":\"5\",\"uname\":\"Troll\"},{\"uid\":\"6\",\"uname\":\"Spammer\"}]}",
                "/api/setting/timelineSetting",
                "{\"status\":1,\"data\":{\"timeline\":{\"coser\":1,\"drawer\":0,\"writer\":0,\"traitor\":1,\"daily\":0}}}",
                "/api/setting/updateSwitch", "{\"status\":1}");
        server = LocalServer.start((path, body) -> {
            // Unknown paths get null and are not logged, so log indexes count only the three
            // mapped paths.
            if (!answers.containsKey(path)) {
                return null;
            }
            sent.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            // A body with type=drawer gets status 0 and a message, so the drawer tap is refused
            // while the coser tap is accepted.
            return body.contains("type=drawer") ? "{\"status\":0,\"data\":\"Try later\"}" : answers.get(path);
        });
        App.onCreate(RuntimeEnvironment.getApplication());
        // Initialises the caller with a text function that returns its input unchanged.
        BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
        LocalServer.signIn(42);
    }

    @After
    public void tearDown() {
        LocalServer.signOut();
        server.close();
    }

    @Test
    public void listsTheBlockedUsers() throws Exception {
        BlockListActivity activity = Robolectric.buildActivity(BlockListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);

        // The list fills from the asynchronous reply, so the test waits until the adapter holds
        // both users.
        LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 1 is the second user in reply order.
        assertEquals("Spammer", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // The first logged request is the block-list load, and its body carries session_key.
        assertTrue(sent.get(0), sent.get(0).contains("session_key"));
    }

    @Test
    public void timelineSwitchesShowTheServerStateAndATapSendsTheOther() throws Exception {
        MainPageSettingActivity activity = Robolectric.buildActivity(MainPageSettingActivity.class).setup().get();
        ImageView cos = activity.findViewById(R.id.iv_cos_switch);

        // The server reports coser 1 and drawer 0, so the cos icon ends on switch_on and the
        // drawer icon on switch_off.
        LocalServer.await(() -> cos.getDrawable() != null && resId(cos) == R.drawable.switch_on);
        assertEquals(R.drawable.switch_off, resId(activity.findViewById(R.id.iv_drawer_switch)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_shijian_tips).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_mainset).getVisibility());

        // Tapping the on coser switch sends type=coser with is_open=0, and the icon turns off once
        // the reply accepts it.
        cos.performClick();
        LocalServer.await(() -> resId(cos) == R.drawable.switch_off);
        assertTrue(sent.get(1), sent.get(1).startsWith("/api/setting/updateSwitch ")
                && sent.get(1).contains("type=coser") && sent.get(1).contains("is_open=0"));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_progressbar).getVisibility());

        ImageView drawer = activity.findViewById(R.id.iv_drawer_switch);
        // The drawer switch is off, so the tap asks for on and is refused. The test waits for the
        // third log entry and for the progress bar to hide, then the icon is still off.
        drawer.performClick();
        LocalServer.await(() -> sent.size() == 3
                && activity.findViewById(R.id.rl_progressbar).getVisibility() == View.GONE);
        assertEquals(R.drawable.switch_off, resId(drawer));
    }

    /**
     * Reads, through the Robolectric shadow, which drawable resource the ImageView's current
     * drawable was created from.
     */
    private static int resId(ImageView view) {
        return Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
