/*
 * Checks the immersed video feed: a stub answers relativefeedstyle with two related videos. The
 * test builds a video Feed for item "11" and opens it through the IItemService that CMC returns.
 * It replays the started intent into ImmersedVideoActivity, waits for three rows, and checks that
 * the first request mentioned "11".
 */
package com.garnomex.biz.item.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The immersed video feed as the item service opens it from a video card: it starts with that video and appends
 * the related videos the server on this machine recommends for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ImmersedVideoScreensTest {
    /**
     * Decoded request bodies in arrival order.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Test
    public void startsWithTheVideoAndAppendsRelatedOnes() throws Exception {
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.equals("/apiv2/item/relativefeedstyle")) {
                return null;
            }
            requests.add(URLDecoder.decode(body, "UTF-8"));
            // Two related videos, "12" and "13", each with its own uid.
            return "{\"status\":1,\"data\":[{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"12\",\"type\":\"video\",\"uid\":\"3\"}},"
                    + "{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"13\",\"type\":\"video\",\"uid\":\"4\"}}]}";
        })) {
            // A minimal feed entry: tl_type "item" and a detail of type video with id "11".
            Feed video = new Feed();
            video.setTl_type("item");
            Feed.FeedDetail detail = new Feed.FeedDetail();
            detail.setItem_id("11");
            detail.setType("video");
            video.setItem_detail(detail);

            Activity card = Robolectric.buildActivity(Activity.class).setup().get();
            // The third argument is passed as null.
            CMC.getService(IItemService.class).goImmersedVideo(card, video, null);
            ImmersedVideoActivity immersed = Robolectric.buildActivity(ImmersedVideoActivity.class,
                    shadowOf(card).getNextStartedActivity()).setup().get();
            RecyclerView list = ((SmartRefreshRecycleView) immersed.findViewById(R.id.recycler)).getRefreshableView();
            // Three rows means the opened video "11" plus the two related ones from the stub.
            LocalServer.await(() -> list.getAdapter().getItemCount() >= 3);

            assertEquals(3, list.getAdapter().getItemCount());
            // A plain substring check that the first request carries "11"; a failure prints every
            // recorded body.
            assertTrue(requests.toString(), requests.get(0).contains("11"));
        }
    }
}
