/*
 * Opens the group talk screen from createIntentWithTitle with a "tag" type and circle id 77. It
 * runs against a LocalServer that gives every path the same circle object and records the paths
 * under /apiv2/circle/. The first test checks the first circle request, the visible toolbar and
 * its title, the hosted talk-list fragment, and that the back button finishes the screen. The
 * second test recreates the activity through its controller and checks that the title and back
 * button still work on the new instance.
 */
package com.calvito.bcywebview.biz.main.group.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.discuss.talk.GroupTalkListFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older group talk screen opened with a title and a circle's talk list (createIntentWithTitle):
 * it asks the local server for the circle's status, then shows the talk list under its title bar,
 * whose back button closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class GroupTalkActivityTest {
    private LocalServer server;
    /**
     * Filled by the handler; the copy-on-write list lets the test read it while requests may still
     * be arriving.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheCirclesTalkUnderItsTitle() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.startsWith("/apiv2/circle/")) {
                paths.add(path);
            }
            // Every path, recorded or not, gets the same object with id 77, which matches the
            // circle id passed in args.
            return "{\"status\":1,\"data\":{\"id\":\"77\",\"relative_wid\":\"5\"}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        Bundle args = new Bundle();
        args.putString(GroupTalkListFragment.KEY_TYPE, "tag");
        args.putString(GroupTalkListFragment.KEY_CIRCLE_ID, "77");
        // The title, the fragment class and args travel in one intent. The checks below expect the
        // title in the toolbar and the class as the hosted fragment.
        Intent intent = GroupTalkActivity.createIntentWithTitle(app, GroupTalkListFragment.class, "Talk", args);
        GroupTalkActivity activity = Robolectric.buildActivity(GroupTalkActivity.class, intent).setup().get();
        // Waits until a fragment is attached, because the checks that follow read the hosted
        // fragment.
        LocalServer.await(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());

        // The first circle request must be status, however many requests follow it.
        assertEquals("/apiv2/circle/status", paths.get(0));
        View toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("Talk", ((TextView) toolbar.findViewById(R.id.title)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof GroupTalkListFragment);
        // Back is pressed through the view, and isFinishing shows that the press called finish on
        // the activity.
        toolbar.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepsItsTitleAndBackButtonWhenRecreated() throws Exception {
        server = LocalServer.start((path, body) -> "{\"status\":1,\"data\":{\"id\":\"77\",\"relative_wid\":\"5\"}}");
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        Bundle args = new Bundle();
        args.putString(GroupTalkListFragment.KEY_TYPE, "tag");
        args.putString(GroupTalkListFragment.KEY_CIRCLE_ID, "77");
        Intent intent = GroupTalkActivity.createIntentWithTitle(app, GroupTalkListFragment.class, "Talk", args);
        ActivityController<GroupTalkActivity> controller = Robolectric.buildActivity(GroupTalkActivity.class, intent).setup();
        LocalServer.await(() -> !controller.get().getSupportFragmentManager().getFragments().isEmpty());

        // recreate destroys and rebuilds the activity and returns a new instance, so views are
        // looked up again on it; the title has to survive the rebuild.
        GroupTalkActivity activity = controller.recreate().get();
        View toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Talk", ((TextView) toolbar.findViewById(R.id.title)).getText().toString());
        toolbar.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
