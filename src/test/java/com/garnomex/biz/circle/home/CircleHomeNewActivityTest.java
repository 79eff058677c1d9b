/*
 * Opens the newer circle home through the circle service that CMC hands out, with type "tag", id
 * "77" and name "Lolita", and builds it from the started Intent. The handler answers status and
 * item/bytab with fixtures. It logs only those two paths into paths, and the decoded bytab bodies
 * into feedTabs; every other path gets an empty data object. setUp mirrors the older home's test.
 * waitFor(2) holds each test until both calls are logged and their answers have reached the views.
 * The first test checks the header, tabs, first feed request and feed rows. The second clicks the
 * header's member count and title and checks which screens they start.
 */
package com.garnomex.biz.circle.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.home.view.CircleHomeNewActivity;
import com.garnomex.biz.circle.member.CircleMemberActivity;
import com.garnomex.biz.circle.related.RelatedCircleActivity;
import com.garnomex.biz.circle.utils.CircleCmcModule;
import com.garnomex.biz.feed.core.FeedActionHandler;
import com.garnomex.biz.feed.core.FeedDisplayConfig;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.service.circle.ICircleService;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The circle home as the circle service opens it: the circle's status (name, intro, tabs) and the first tab's
 * feed come from the server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleHomeNewActivityTest {
    /**
     * Started in setUp and closed in tearDown for each test.
     */
    private LocalServer server;
    /**
     * Status and bytab paths in arrival order; waitFor counts its size.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Decoded bytab bodies, one per feed page request, the first from the tab shown first.
     */
    private final List<String> feedTabs = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, sent) -> {
            // Decoded once before branching, so feedTabs holds readable JSON such as
            // "tab_type":"hot".
            String body = URLDecoder.decode(sent, "UTF-8");
            String answer = "{\"status\":1,\"data\":{}}";
            // The app's own start-up requests may reach this server too: only the circle's are counted.
            if (path.equals("/apiv2/circle/status")) {
                paths.add(path);
                answer = "{\"status\":1,\"data\":{\"id\":\"77\",\"name\":\"Lolita\",\"intro\":\"dresses and tea\","
                        + "\"follow_count\":12,\"tabs\":[{\"tab_id\":1,\"name\":\"Hot\",\"tab_type\":\"hot\"},"
                        + "{\"tab_id\":2,\"name\":\"New\",\"tab_type\":\"new\"}]}}";
            } else if (path.equals("/apiv2/circle/item/bytab")) {
                paths.add(path);
                feedTabs.add(body);
                answer = "{\"status\":1,\"data\":{\"data\":["
                        + "{\"tl_type\":\"item\",\"since\":\"9\",\"item_detail\":{\"item_id\":\"101\",\"type\":\"note\",\"plain\":\"first note\"}},"
                        + "{\"tl_type\":\"item\",\"since\":\"8\",\"item_detail\":{\"item_id\":\"102\",\"type\":\"note\",\"plain\":\"second note\"}}]}}";
            }
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // the header and cards hold Fresco views; pooled buffers on the Java heap, as GalleryActivityTest starts it
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        }
        // as FeedInitializer does
        FeedManager.getInstance().setPrimaryStyle(new FeedDisplayConfig());
        FeedManager.getInstance().setSecondaryStyle(new FeedActionHandler());
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        // The tests reach goCircle only through CMC.getService(ICircleService.class), after this
        // registration.
        CMC.registerModule(new CircleCmcModule());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theCircleServiceOpensTheCircleWithItsTabsAndFeed() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // goCircle starts the screen from the host, and the host's shadow records the Intent
        // instead of launching it.
        CMC.getService(ICircleService.class).goCircle(host, "tag", "77", "Lolita");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(CircleHomeNewActivity.class.getName(), intent.getComponent().getClassName());
        // The circle id travels under keyTagId.
        assertEquals("77", intent.getStringExtra(CircleHomeNewActivity.keyTagId));

        CircleHomeNewActivity activity = Robolectric.buildActivity(CircleHomeNewActivity.class, intent).setup().get();
        // 2 means both the status and the first feed call have been logged.
        waitFor(2);

        // Status must come before the feed request.
        assertEquals("/apiv2/circle/status", paths.get(0));
        assertEquals("Lolita", ((TextView) activity.findViewById(R.id.tv_head_title)).getText().toString());
        assertEquals("dresses and tea", ((TextView) activity.findViewById(R.id.intro_tv)).getText().toString());
        List<String> tabs = new ArrayList<>();
        collectTexts(activity.findViewById(R.id.tablayout), tabs);
        assertTrue(tabs.toString(), tabs.contains("Hot") && tabs.contains("New"));
        // the first tab (shown first) asks for its page
        assertTrue(feedTabs.toString(), feedTabs.get(0).contains("\"tab_type\":\"hot\""));

        // Read once, with no polling: waitFor has already drained the looper after both answers.
        // The exact 1080x1920 layout makes the RecyclerView bind both note rows.
        RecyclerView list = findList(activity.findViewById(R.id.event_content_pager));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        assertTrue(texts.toString(), texts.contains("first note") && texts.contains("second note"));
    }

    @Test
    public void theHeaderOpensThisCirclesMembersAndRelatedCircles() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CMC.getService(ICircleService.class).goCircle(host, "tag", "77", "Lolita");
        CircleHomeNewActivity activity = Robolectric.buildActivity(CircleHomeNewActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(2);

        // The member-count area opens the member list with the circle type passed to goCircle.
        activity.findViewById(R.id.like_count_layout).performClick();
        Intent members = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleMemberActivity.class.getName(), members.getComponent().getClassName());
        assertEquals("tag", members.getStringExtra(CircleMemberActivity.EXTRA_CIRCLE_TYPE));

        // The title opens the related circles screen, titled with the circle's name.
        activity.findViewById(R.id.tv_head_title).performClick();
        Intent related = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RelatedCircleActivity.class.getName(), related.getComponent().getClassName());
        assertEquals("Lolita", related.getStringExtra("related_circle_title"));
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

    /**
     * Waits until count paths are logged, then runs 50 rounds of a 20 ms sleep and a main-looper
     * drain, about one second, so their answers reach the views. The final assert repeats the
     * count check with the logged paths in its message.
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
