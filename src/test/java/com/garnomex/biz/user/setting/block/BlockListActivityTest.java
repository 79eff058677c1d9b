/*
 * Starts the block list screen on a fully set-up app and checks the second tab's title and the
 * first blocked user the server returns. The test itself sets up App, KV, Fresco and the network
 * caller before the activity is built. It then polls the main looper until the list has rows,
 * because the server's answer arrives on another thread.
 */
package com.garnomex.biz.user.setting.block;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.design.widget.BcyTabLayout;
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

/** The block list (bcyapp://mine/blacklist, the settings page's entry): its tabs and the blocked users the server lists. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BlockListActivityTest {
    /**
     * Kept in a field rather than in a try block, so tearDown closes it whatever the test's
     * outcome.
     */
    private LocalServer server;

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void listsBlockedUsersUnderItsTabs() throws Exception {
        // Paths other than the block list get a success answer with null data, so any other
        // request the screen makes still succeeds.
        server = LocalServer.start((path, body) -> path.equals("/apiv2/user/setting/block/list")
                ? "{\"status\":1,\"data\":[{\"uid\":\"7\",\"uname\":\"blocked one\"}]}" : "{\"status\":1,\"data\":null}");
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // The second argument returns its input unchanged, so request bodies reach the server as
        // written.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BlockListActivity.start(host);
        BlockListActivity activity = Robolectric.buildActivity(BlockListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = null;
        // Polls for up to 5000 ms. Each pass sleeps 20 ms, runs the queued main-thread work and
        // looks the list up again, and the loop stops once the list exists and has rows. After a
        // timeout the list may still be null or empty, and the checks below then fail.
        for (long end = System.currentTimeMillis() + 5000; (list == null || list.getAdapter().getCount() == 0)
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list = activity.findViewById(R.id.block_list_view);
        }

        BcyTabLayout tabs = activity.findViewById(R.id.tablayout);
        // Tab index 1 is the second tab; its text must equal the ban_circles string.
        assertEquals(app.getString(R.string.ban_circles), tabs.getTabItem(1).getTextView().getText().toString());
        // getView builds the first row straight from the adapter, so no layout pass is needed to
        // read its name.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_guanzhu_name);
        assertEquals("blocked one", name.getText().toString());
    }
}
