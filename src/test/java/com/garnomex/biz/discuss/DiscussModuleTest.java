/*
 * Registers the discuss module the way the app does, after the base, key-value and network set-up,
 * then checks two entry points of its service. The group-talk call must start GroupTalkActivity
 * with the circle id and a "tag" type in its fragment arguments, and that screen then asks the
 * local server for the circle's status. The hot-list call must open the single-fragment screen
 * holding a TeamListFragment. Each test starts its own LocalServer and repeats the same set-up
 * order: App, KV, BCYCaller, then CMC.registerModule.
 */
package com.garnomex.biz.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calvito.bcywebview.base.activity.SingleFragmentActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.discuss.talk.GroupTalkActivity;
import com.garnomex.biz.discuss.talk.GroupTalkListFragment;
import com.garnomex.biz.discuss.team.TeamListFragment;
import com.garnomex.commonbiz.service.discuss.IDiscussService;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The discuss module as the app registers it: a circle's group talk opened through the discuss
 * service, then the talk screen with the circle's status from the server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DiscussModuleTest {
    private LocalServer server;
    /**
     * Copy-on-write because the handler adds paths on the server's thread while the test thread
     * reads them.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aCirclesTalkOpensOnItsTagAndShowsTheCircle() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the circle's count.
            if (path.startsWith("/apiv2/circle/")) {
                paths.add(path);
            }
            // Every path gets the same reply. Its id "77" matches the circle id that goGroupTalk
            // is given below.
            return "{\"status\":1,\"data\":{\"id\":\"77\",\"relative_wid\":\"5\"}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // The text function passes each string through unchanged, and the network config is a
        // default one.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        CMC.registerModule(new DiscussModule());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments end up as follows: "Lolita" becomes the tv_title text, "77" the circle id
        // argument, and "jsk" the tv_album_warn text, as the assertions below check.
        CMC.getService(IDiscussService.class).goGroupTalk(host, "Lolita", "77", "jsk");
        // Robolectric records the started intent instead of launching it, so its component and
        // extras can be read here.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(GroupTalkActivity.class.getName(), intent.getComponent().getClassName());
        Bundle args = intent.getBundleExtra("fragment_args");
        assertEquals("tag", args.getString(GroupTalkListFragment.KEY_TYPE));
        assertEquals("77", args.getString(GroupTalkListFragment.KEY_CIRCLE_ID));
        assertFalse(args.getBoolean(GroupTalkListFragment.KEY_HIDE_FROM));

        // Building the screen from the recorded intent runs its lifecycle through resume, and the
        // circle-status request is sent from there.
        GroupTalkActivity activity = Robolectric.buildActivity(GroupTalkActivity.class, intent).setup().get();
        waitFor(1);

        // Only paths under /apiv2/circle/ are recorded, so index 0 is the screen's first circle
        // request.
        assertEquals("/apiv2/circle/status", paths.get(0));
        assertEquals("Lolita", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("jsk", ((TextView) activity.findViewById(R.id.tv_album_warn)).getText().toString());
    }

    @Test
    public void theHotListOpensInTheSingleFragmentScreenUnderItsTitle() throws Exception {
        // Every path is answered with success and an empty list.
        server = LocalServer.start((path, body) -> "{\"status\":1,\"data\":[]}");
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        CMC.registerModule(new DiscussModule());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CMC.getService(IDiscussService.class).goGroupHot(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        // The expected title comes from the same string resource, so it does not depend on the
        // locale.
        assertEquals(app.getString(R.string.hot_answer), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TeamListFragment);
    }

    /**
     * Waits for at least count circle requests. It then sleeps 20 ms and idles the main looper 50
     * times, about one second, so that work posted from the reply reaches the views. The final
     * assertion lists the recorded paths if the count was never reached.
     */
    private void waitFor(int count) throws InterruptedException {
        LocalServer.await(() -> paths.size() >= count);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("requests: " + paths, paths.size() >= count);
    }
}
