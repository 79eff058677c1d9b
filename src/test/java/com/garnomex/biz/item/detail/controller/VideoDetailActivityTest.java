/*
 * Opens VideoDetailActivity through its static startVideoDetail and then builds it from the
 * captured intent. A LocalServer records the body of each detail request and answers it with video
 * 701; the relative-items path gets one recommended video, and every other path gets an empty data
 * list. One test checks the intent extras, that a detail request carries the id, and that the page
 * built its comment bar and did not finish. The other test lays out the whole window until the
 * intro section shows the author and the recommendation.
 */
package com.garnomex.biz.item.detail.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video detail page, opened as the item navigator opens a video outside a page container
 * (startVideoDetail with the type, item id and action source): the page builds its sections and asks a
 * local server for that item, and stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class VideoDetailActivityTest {
    private LocalServer server;
    /**
     * Stores request bodies, not paths, so the test can check that the item id is sent in the
     * request.
     */
    private final List<String> detailRequests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The default empty-list answer covers the page's other requests, so they do not fail for
        // lack of a route.
        server = LocalServer.start((path, body) -> {
            String answer = "{\"status\":1,\"data\":[]}";
            if (path.startsWith("/apiv2/item/detail")) {
                detailRequests.add(body);
                // The answer gives uid 9, author name Kite and a video_info with vid and duration;
                // the author name is what the intro test reads back.
                answer = "{\"status\":1,\"data\":{\"item_id\":\"701\",\"type\":\"video\",\"uid\":\"9\","
                        + "\"title\":\"Harbour at dusk\",\"reply_count\":3,\"status\":1,"
                        + "\"video_info\":{\"vid\":\"v701\",\"duration\":\"12\"},"
                        + "\"profile\":{\"uid\":\"9\",\"uname\":\"Kite\"}}}";
            } else if (path.equals("/apiv2/item/relative")) {
                // One recommended item, whose title "Boats at noon" is what the intro test expects
                // in the recommendation row.
                answer = "{\"status\":1,\"data\":{\"recommend_rela\":[{\"item_id\":\"702\",\"type\":\"video\","
                        + "\"title\":\"Boats at noon\",\"uname\":\"Lee\",\"video_info\":{\"duration\":\"30\"}}]}}";
            }
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void asksTheServerForTheItem() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The argument order here is type first and then item id, unlike the article start, which
        // takes the id first.
        VideoDetailActivity.startVideoDetail(from, "video", "701", "feed", null, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals("701", intent.getStringExtra("item_id"));
        assertEquals("video", intent.getStringExtra("type"));
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();

        // Any detail request ends the wait; the first one recorded must mention 701.
        LocalServer.await(() -> !detailRequests.isEmpty());
        assertTrue(detailRequests.get(0).contains("701"));
        assertTrue(activity.findViewById(R.id.video_comment_bar) != null);
        // The page stays open after setup, so it did not finish itself on this intent.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theIntroTabShowsTheAuthorAndRecommendedVideos() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailActivity.startVideoDetail(from, "video", "701", "feed", null, false);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        // Each poll measures the decor view exactly at 1080 by 1920 and lays it out, so sections
        // that only create views during layout get the chance to; the wait ends once the
        // recommendation description exists.
        LocalServer.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return root.findViewById(R.id.tv_video_recommend_description) != null;
        });

        TextView author = root.findViewById(R.id.detail_author_name);
        assertEquals("Kite", author.getText().toString());
        // A positive height shows that the author row was actually laid out, not only bound.
        assertTrue(author.getHeight() > 0);
        assertEquals("Boats at noon", ((TextView) root.findViewById(R.id.tv_video_recommend_description)).getText().toString());
    }
}
