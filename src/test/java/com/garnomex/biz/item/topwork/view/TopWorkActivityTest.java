/*
 * Starts the top-work chart through TopWorkActivity.startWithId, builds it from the captured
 * intent and waits for its two requests to the local server. The rank types reply gives the action
 * bar title. The items request must carry the sub type and duration type from the start call, and
 * its reply fills the list with one ranked work. setUp starts the server, sets up the app's
 * network and Fresco, and sets the feed styles before any chart exists. Request bodies for the
 * chart's two paths are URL-decoded and kept in requests.
 */
package com.garnomex.biz.item.topwork.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.base.R;
import com.garnomex.biz.feed.core.FeedActionHandler;
import com.garnomex.biz.feed.core.FeedDisplayConfig;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.garnomex.app.LocalServer;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The top-work chart, started as the item service starts it, shows the chart and its ranked works from a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class TopWorkActivityTest {
    /**
     * One ranked entry of rank 1 that wraps note 9001 by Mika; it is the only row the chart shows.
     */
    private static final String FEED = "{\"tl_type\":\"item\",\"top_list_detail\":{\"rank\":1},\"item_detail\":{\"item_id\":\"9001\","
            + "\"type\":\"note\",\"uid\":\"42\",\"uname\":\"Mika\",\"plain\":\"Lanterns\"}}";
    private LocalServer server;
    /**
     * Chart requests, kept as "path body"; the server handler writes them and the test reads them.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Plain activity that starts the chart, built after the app is set up.
     */
    private Activity from;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, sent) -> {
            String body = URLDecoder.decode(sent, "UTF-8");
            // Default reply for any other path: success with an empty data object.
            String answer = "{\"status\":1,\"data\":{}}";
            // The app's own start-up requests may reach this server too: only the chart's paths count.
            if (path.equals("/apiv2/item/toplist/ranktypes")) {
                // The chart name "Video chart" becomes the title; the type sets hold the one sub
                // type and the one duration named in the start call.
                answer = "{\"status\":1,\"data\":{\"name\":\"Video chart\",\"date\":\"20261214\",\"type_set\":[{\"name\":\"Dance\","
                        + "\"type\":\"dance\",\"duration_type_set\":[{\"name\":\"Week\",\"type\":\"week\"}]}]}}";
                requests.add(path + " " + body);
            } else if (path.equals("/apiv2/item/toplist/items")) {
                // Only a body containing "p":1 gets FEED. Every other items request gets an empty
                // list, so further loads add nothing and the count stays 1.
                answer = body.contains("\"p\":1") ? "{\"status\":1,\"data\":[" + FEED + "]}" : "{\"status\":1,\"data\":[]}";
                requests.add(path + " " + body);
            }
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        // the ranked works are feed blocks (Fresco views), styled as FeedInitializer styles them
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        // Fresco keeps its setup across tests in the run, so it is initialized only the first
        // time.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        }
        // Set before any chart is built, so its rows find these styles in place.
        FeedManager.getInstance().setPrimaryStyle(new FeedDisplayConfig());
        FeedManager.getInstance().setSecondaryStyle(new FeedActionHandler());
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Delegates to the server's own polling wait.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        LocalServer.await(done);
    }

    @Test
    public void topWorkChartShowsTheChartAndItsWorksFromTheServer() throws Exception {
        // as the item service starts it for the channel rank card: chart type, no date, sub type, the work, duration type
        TopWorkActivity.startWithId(from, "video", null, "dance", "9001", "week");

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(TopWorkActivity.class.getName(), started.getComponent().getClassName());
        TopWorkActivity chart = Robolectric.buildActivity(TopWorkActivity.class, started).setup().get();
        TextView title = chart.findViewById(R.id.base_action_bar_title);
        // contentEquals compares the CharSequence directly; it stays false until the rank types
        // reply has set the title.
        waitFor(() -> "Video chart".contentEquals(title.getText()));
        assertEquals("Video chart", title.getText().toString());

        // Waits for the items request to be recorded before looking for rows.
        waitFor(() -> requests.stream().anyMatch(r -> r.startsWith("/apiv2/item/toplist/items")));
        RecyclerView list = ((SmartRefreshRecycleView) chart.findViewById(R.id.timeline_refresh_lv)).getRefreshableView();
        // The adapter may still be unset, so the null check comes before the count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        String itemsRequest = requests.stream().filter(r -> r.startsWith("/apiv2/item/toplist/items")).findFirst().get();
        // The sub type "dance" and the duration "week" from the start call must reach the items
        // request.
        assertTrue(itemsRequest, itemsRequest.contains("\"duration_type\":\"week\"") && itemsRequest.contains("\"sub_type\":\"dance\""));
    }
}
