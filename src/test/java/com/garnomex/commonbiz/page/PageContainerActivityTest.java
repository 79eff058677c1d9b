/*
 * A LocalServer answers item-detail requests with a video whose id is 702 when the request body
 * mentions 702, and 701 otherwise, recording each id asked for; every other path gets an empty
 * list. The test opens item 701 through IItemService from a bare activity and builds
 * VideoDetailActivity from the intent that call started. It then calls the service again with the
 * detail screen as host and checks the page counts. LocalServer.await blocks until the server has
 * seen the id, so each count check runs after that page's request went out.
 */
package com.garnomex.commonbiz.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.detail.controller.VideoDetailActivity;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A page container, the video detail screen as the item service opens it from a feed: its detail shows as a page,
 * a video opened from it (a related one) comes in as a second page over the first, and back takes that page away
 * before the screen itself closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PageContainerActivityTest {
    /**
     * Shared between the server handler, which adds each requested id, and the test's await
     * checks, which read it.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Test
    public void aVideoOpenedInsideComesInAsAPageThatBackTakesAway() throws Exception {
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (path.startsWith("/apiv2/item/detail")) {
                // The id is chosen by a substring test on the request body, so any body containing
                // 702 anywhere counts as item 702.
                String id = body.contains("702") ? "702" : "701";
                asked.add(id);
                return "{\"status\":1,\"data\":{\"item_id\":\"" + id + "\",\"type\":\"video\",\"uid\":\"9\",\"title\":\"Video " + id
                        + "\",\"status\":1,\"video_info\":{\"vid\":\"v" + id + "\",\"duration\":\"12\"},\"profile\":{\"uid\":\"9\",\"uname\":\"Kite\"}}}";
            }
            return "{\"status\":1,\"data\":[]}";
        })) {
            Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
            CMC.getService(IItemService.class).goDetailForResult(feed, 5432, "video", "701", "feed", null);
            // The first call only starts an activity; the test builds that activity itself from
            // the started intent.
            Intent intent = shadowOf(feed).getNextStartedActivity();
            VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
            LocalServer.await(() -> asked.contains("701"));
            assertEquals(1, detail.getPageCount());

            // Called with the detail screen as host and click_player_recommend as source, the same
            // service call is expected to add a second page to this screen.
            CMC.getService(IItemService.class).goDetailForResult(detail, 5432, "video", "702", "click_player_recommend", null);
            LocalServer.await(() -> asked.contains("702"));
            assertEquals(2, detail.getPageCount());
            assertTrue(asked.contains("702"));

            // Back removes the top page: the count drops to 1 and the screen is not finishing.
            detail.onBackPressed();
            LocalServer.settle();
            assertEquals(1, detail.getPageCount());
            assertFalse(detail.isFinishing());
        }
    }
}
