/*
 * Builds the older circle home from its own buildIntent, with type "tag", id "77", name "Lolita"
 * and tab "hot". The handler answers three paths with fixtures: status (name, intro, two tabs),
 * relative (two circles) and item/bytab (two notes). It logs only those three paths, with their
 * decoded bodies, in arrival order. setUp starts the app singletons, Fresco, the FeedManager
 * styles, BCYCaller and the circle CMC module. The test waits for the feed and related requests
 * and drains the main looper. It checks the header, the related count and the tab labels, then
 * polls the feed list until both notes are laid out.
 */
package com.garnomex.biz.circle.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.utils.CircleCmcModule;
import com.garnomex.biz.feed.core.FeedActionHandler;
import com.garnomex.biz.feed.core.FeedDisplayConfig;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.cmc.CMC;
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
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older circle home, started with the Intent its own buildIntent makes: the circle's status (name, intro,
 * tabs), its related circles and the first tab's feed come from the server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleHomeActivityTest {
    /**
     * Paths of the three answered circle calls, in arrival order.
     */
    private LocalServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Decoded bodies, at the same index as their path in paths.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Default answer for unhandled paths, which return it before the logging below so only
            // the three circle calls are counted.
            String answer = "{\"status\":1,\"data\":{}}";
            if (path.equals("/apiv2/circle/status")) {
                answer = "{\"status\":1,\"data\":{\"id\":\"77\",\"name\":\"Lolita\",\"intro\":\"dresses and tea\","
                        + "\"follow_count\":12,\"tabs\":[{\"tab_id\":1,\"name\":\"Hot\",\"tab_type\":\"hot\"},"
                        + "{\"tab_id\":2,\"name\":\"New\",\"tab_type\":\"new\"}]}}";
            } else if (path.equals("/apiv2/circle/relative")) {
                answer = "{\"status\":1,\"data\":{\"circle_list\":[{\"id\":\"5\",\"name\":\"Tea\"},{\"id\":\"6\",\"name\":\"Lace\"}]}}";
            } else if (path.equals("/apiv2/circle/item/bytab")) {
                answer = "{\"status\":1,\"data\":{\"data\":["
                        + "{\"tl_type\":\"item\",\"since\":\"9\",\"item_detail\":{\"item_id\":\"101\",\"type\":\"note\",\"plain\":\"first note\"}},"
                        + "{\"tl_type\":\"item\",\"since\":\"8\",\"item_detail\":{\"item_id\":\"102\",\"type\":\"note\",\"plain\":\"second note\"}}]}}";
            } else {
                return answer;
            }
            paths.add(path);
            sent.add(URLDecoder.decode(body, "UTF-8"));
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // Points nativeLibraryDir at the temp directory before Fresco starts. The
        // hasBeenInitialized guard keeps Fresco to one start per JVM, using BUFFER_MEMORY chunks.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        }
        FeedManager.getInstance().setPrimaryStyle(new FeedDisplayConfig());
        FeedManager.getInstance().setSecondaryStyle(new FeedActionHandler());
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        // Registered on every run, before the activity is built.
        CMC.registerModule(new CircleCmcModule());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheCircleItsRelatedCirclesAndFeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = CircleHomeActivity.buildIntent(app, "tag", "77", "Lolita", "hot");
        CircleHomeActivity activity = Robolectric.buildActivity(CircleHomeActivity.class, intent).setup().get();
        LocalServer.await(() -> paths.contains("/apiv2/circle/item/bytab") && paths.contains("/apiv2/circle/relative"));
        // About one second of 20 ms sleeps, each followed by running the main looper, so answers
        // already logged can reach the views.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // Status is the first logged call, so sent.get(0) is its body, which must name the circle
        // and carry its id.
        assertEquals("/apiv2/circle/status", paths.get(0));
        assertTrue(sent.get(0), sent.get(0).contains("Lolita") && sent.get(0).contains("77"));
        assertEquals("Lolita", ((TextView) activity.findViewById(R.id.tv_head_title)).getText().toString());
        assertEquals("dresses and tea", ((TextView) activity.findViewById(R.id.intro_tv)).getText().toString());
        // The count string is formatted with "2", the number of circles in the relative answer.
        assertEquals(activity.getString(R.string.releated_work_pink_unit, "2"),
                ((TextView) activity.findViewById(R.id.rela_count)).getText().toString());
        List<String> tabs = new ArrayList<>();
        // The tab labels are gathered from every TextView under the tab layout, whatever its
        // nesting.
        collectTexts(activity.findViewById(R.id.tablayout), tabs);
        assertTrue(tabs.toString(), tabs.contains("Hot") && tabs.contains("New"));

        List<String> texts = new ArrayList<>();
        // Polls up to 100 rounds of 20 ms, about two seconds, stopping once "second note" is seen.
        // Each round drains the looper, finds the first RecyclerView under the pager again, lays
        // it out at exactly 1080x1920 so rows get bound, and gathers the texts afresh.
        for (int i = 0; i < 100 && !texts.contains("second note"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            RecyclerView list = findList(activity.findViewById(R.id.event_content_pager));
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            texts.clear();
            collectTexts(list, texts);
        }
        assertTrue(texts.toString(), texts.contains("first note") && texts.contains("second note"));
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView, which may be the view
     * itself, or null if there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Pre-order walk that appends the text of every TextView, subclasses included, before looking
     * into the view's children.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
