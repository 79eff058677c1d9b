/*
 * Opens MyLikeActivity on the collections tab as user 42 and checks that each of its two tabs
 * asked the local server for its list. Every answer is an empty list, so both tab fragments must
 * end in the EMPTY progress state. The handler records only the likes and favourites paths with
 * their bodies. tearDown closes the server and resets the user id.
 */
package com.garnomex.biz.user.mylike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The likes and collections screen, opened on the collections tab as the "mine/collect" link opens it: each tab asks
 * the server on this machine for its list (likes for the signed-in user), and empty answers show the empty state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MyLikeActivityTest {
    private LocalServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
        // Resets the uid to an empty string so a later test does not start out as user 42.
        SessionManager.getInstance().getUserSession().setBcyUid("");
    }

    @Test
    public void eachTabAsksForItsListAndShowsTheEmptyState() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the two tabs' lists.
            if (path.equals("/apiv2/user/likeitem/get") || path.equals("/apiv2/item/favor/itemlist")) {
                // Keeps the path and body together so the likes request can be checked for the
                // user id.
                requests.add(path + " " + body);
            }
            return "{\"status\":1,\"data\":[]}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        // Gives the likes request a user id, which is checked below.
        SessionManager.getInstance().getUserSession().setBcyUid("42");

        // Opens the collections tab, yet both tabs' requests are expected.
        Intent intent = new Intent(app, MyLikeActivity.class).putExtra(MyLikeActivity.PARAM_TAB_POSITION, MyLikeActivity.TAB_COLLECT);
        MyLikeActivity activity = Robolectric.buildActivity(MyLikeActivity.class, intent).setup().get();

        // Polls in 20 ms steps for up to 5000 ms until both list requests have arrived.
        long deadline = System.currentTimeMillis() + 5000;
        while (requests.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // About 1 s of 20 ms sleeps, each followed by running queued main-thread work, so the
        // empty replies reach the fragments.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/apiv2/user/likeitem/get ") && r.contains("42")));
        // Exactly two recorded requests means one per tab with no repeats.
        assertEquals(2, requests.size());
        int empty = 0;
        // Every attached fragment is expected to have a view holding common_progress, and two of
        // them must be EMPTY.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            BcyProgress progress = fragment.requireView().findViewById(R.id.common_progress);
            if (progress.getState() == ProgressState.EMPTY) {
                empty++;
            }
        }
        assertEquals(2, empty);
    }
}
