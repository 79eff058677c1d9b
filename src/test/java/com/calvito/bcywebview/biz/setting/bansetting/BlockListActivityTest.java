/*
 * Builds the block-list screen against a LocalServer that answers every path with status 1 and
 * null data, except the block list. The block list returns one user and is the only path logged.
 * Fresco and the network caller are initialised before the activity is built. The test pumps the
 * main looper in a bounded polling loop until the list fills, then checks the row and the page's
 * tracking branch. It switches the pager to page 1 and checks that the branch becomes hashtag.
 */
package com.calvito.bcywebview.biz.setting.bansetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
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
 * The older block-list screen: its first page lists the blocked users that the local server
 * returns, and turning to the circles page moves the page's tracking branch from users to
 * hashtags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BlockListActivityTest {
    private LocalServer server;
    /**
     * Only block-list paths are added, so index 0 is the screen's block-list request.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void listsBlockedUsersAndTurnsToCircles() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Default reply for any other path the screen may call.
            String answer = "{\"status\":1,\"data\":null}";
            if (path.equals("/apiv2/user/setting/block/list")) {
                paths.add(path);
                answer = "{\"status\":1,\"data\":[{\"uid\":\"7\",\"uname\":\"blocked one\"}]}";
            }
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // Fresco (the avatars' image views) loads its native library from the app's native library
        // folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        BlockListActivity activity = Robolectric.buildActivity(BlockListActivity.class,
                new Intent(app, BlockListActivity.class)).setup().get();
        // A 5000 ms deadline bounds the loop. Each pass sleeps 20 ms for the server thread, then
        // runs queued main-thread work so the reply can reach the list.
        long deadline = System.currentTimeMillis() + 5000;
        ListView list = null;
        while ((list == null || list.getAdapter().getCount() == 0) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            // The view is looked up again on each pass; the loop keeps going while it is still
            // null.
            list = activity.findViewById(R.id.block_list_view);
        }
        assertEquals("/apiv2/user/setting/block/list", paths.get(0));
        // If the deadline passes with the list still empty, these checks fail instead of the test
        // hanging.
        assertEquals(1, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_guanzhu_name);
        assertEquals("blocked one", name.getText().toString());
        // The first page reports "user" as its branch.
        assertEquals("user", activity.getCurrentPageInfo().getBranchPage());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Runs the page-change work that setCurrentItem queued before the branch is read again.
        ShadowLooper.idleMainLooper();
        assertEquals("hashtag", activity.getCurrentPageInfo().getBranchPage());
        // Once the second page has been shown, the fragment manager holds at least two fragments.
        assertTrue(activity.getSupportFragmentManager().getFragments().size() >= 2);
    }
}
