/*
 * Starts the likes screen against a local server that answers every path with an empty list. In
 * arrival order, it keeps each /apiv2/user/ request as its path followed by its body. Set-up runs
 * in a fixed order: the server, then App, KV and BCYCaller with a pass-through text transform,
 * then uid 42 on the session, and only then the activity. The test waits for a first user request
 * and looks for the likeitem call carrying 42. It then moves the pager to item 1 and runs the main
 * looper before reading the branch page again.
 */
package com.calvito.bcywebview.biz.zanlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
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
 * The older likes screen: its like tab asks the local server for the signed-in user's likes, and
 * turning to the collect tab moves the page's tracking branch from "like" to "collect".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ZanListActivityTest {
    /**
     * Kept in a field so that tearDown can close it after the test.
     */
    private LocalServer server;
    /**
     * CopyOnWriteArrayList lets the handler add entries while the test thread reads or streams the
     * list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
        // Clears the uid 42 the test set on the shared session, so later tests start without it.
        SessionManager.getInstance().getUserSession().setBcyUid("");
    }

    @Test
    public void asksForTheLikesAndFollowsTheTab() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.startsWith("/apiv2/user/")) {
                requests.add(path + " " + body);
            }
            return "{\"status\":1,\"data\":[]}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // The text -> text transform passes request and answer text through unchanged.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        SessionManager.getInstance().getUserSession().setBcyUid("42");

        ZanListActivity activity = Robolectric.buildActivity(ZanListActivity.class,
                new Intent(app, ZanListActivity.class)).setup().get();
        // Any recorded user request ends the wait. The assertion then searches all of them, since
        // more than one may have arrived.
        LocalServer.await(() -> !requests.isEmpty());
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/apiv2/user/likeitem/get ") && r.contains("42")));
        assertEquals("like", activity.getCurrentPageInfo().getBranchPage());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // idleMainLooper runs the main-thread work queued by setCurrentItem before the branch page
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("collect", activity.getCurrentPageInfo().getBranchPage());
    }
}
