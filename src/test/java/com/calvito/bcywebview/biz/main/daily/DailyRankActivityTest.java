/*
 * Opens DailyRankActivity against a LocalServer that answers only /apiv2/item/toplist/items. The
 * request whose encoded body holds p as 1 gets one ranked note, any other page gets an empty list,
 * and all other paths get null. Before the screen opens, the test sets up the app, key-value
 * store, network caller, Fresco and both feed styles, then checks the title and waits until the
 * adapter holds items.
 */
package com.calvito.bcywebview.biz.main.daily;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.feed.core.FeedActionHandler;
import com.garnomex.biz.feed.core.FeedDisplayConfig;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older ranking screen: under its title it shows the ranked works the server lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DailyRankActivityTest {
    private static final String FEED = "{\"tl_type\":\"item\",\"top_list_detail\":{\"rank\":1},\"item_detail\":{\"item_id\":\"9001\","
            + "\"type\":\"note\",\"uid\":\"42\",\"uname\":\"Mika\",\"plain\":\"Lanterns\"}}";

    @Test
    public void showsTheRankedWorks() throws Exception {
        try (LocalServer server = LocalServer.start((path, sent) -> path.equals("/apiv2/item/toplist/items")
                ? (sent.contains("%22p%22%3A1") ? "{\"status\":1,\"data\":[" + FEED + "]}" : "{\"status\":1,\"data\":[]}") : null)) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            KV.init(app);
            BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
            // Gives the app's nativeLibraryDir an existing directory before Fresco is set up.
            app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
            // Fresco may be initialised only once per process, and an earlier test in the same run
            // may already have done it.
            if (!Fresco.hasBeenInitialized()) {
                // Buffer memory chunks keep Fresco's pool in Java ByteBuffers rather than native
                // memory.
                Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
            }
            FeedManager.getInstance().setPrimaryStyle(new FeedDisplayConfig());
            FeedManager.getInstance().setSecondaryStyle(new FeedActionHandler());

            DailyRankActivity activity = Robolectric.buildActivity(DailyRankActivity.class,
                    new Intent(app, DailyRankActivity.class)).setup().get();
            assertEquals(activity.getString(R.string.ranking),
                    ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
            RecyclerView list = ((SmartRefreshRecycleView) activity.findViewById(R.id.timeline_refresh_lv)).getRefreshableView();
            LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            // Exactly the one ranked work; waiting for a non-empty adapter first keeps the count
            // from being read before the first page arrives.
            assertEquals(1, list.getAdapter().getItemCount());
        }
    }
}
