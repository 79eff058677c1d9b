/*
 * Builds a detail player in a blank activity whose active network is Wi-Fi. Its video params for
 * v701 carry end-page params for video 702, titled "Harbour at dawn". Dispatching video_complete
 * and idling the main looper should show the related title, and clicking it should start
 * VideoDetailActivity with item_id 702 and type video. The test ends by waiting for the player's
 * seek bar, so the controls finish inflating inside this test.
 */
package com.garnomex.commonbiz.video.components.endpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.detail.controller.VideoDetailActivity;
import com.garnomex.commonbiz.video.R;
import com.garnomex.commonbiz.video.VideoPlayerFactory;
import com.garnomex.lib.videocore.VideoPlayer;
import com.garnomex.lib.videocore.event.VideoEvent;
import com.garnomex.lib.videocore.params.VideoParams;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The end of a video on its detail page, on Wi-Fi with auto-play-next on: the player built for the detail page shows
 * the recommended video the page put in its params, and tapping it opens that video's detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class RelatedVideoTest {

    @Test
    public void theEndShowsTheRecommendedVideoAndOpensIt() throws Exception {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager network = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported as connected Wi-Fi, the condition under which the end page is
        // expected to offer the next video.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FrameLayout container = new FrameLayout(detail);
        detail.setContentView(container);

        VideoParams params = new VideoParams("v701");
        // The end-page params are made from the outer params and then pointed at the next video;
        // addChildParam attaches them so the player built from params can find them.
        EndPageParams next = EndPageParams.fromVideoParams(params);
        next.setItemId("702");
        next.setItemType("video");
        next.setTitle("Harbour at dawn");
        next.setDuration("90");
        next.setPlayCount("12");
        params.addChildParam(next);
        VideoPlayer player = VideoPlayerFactory.createDetailPlayer(container, params, null);

        player.dispatchEvent(VideoEvent.create("video_complete"));
        // Idling runs the work the completion event posted to the main looper before the title is
        // looked up.
        ShadowLooper.idleMainLooper();
        TextView title = container.findViewById(R.id.tv_rela_title);
        assertTrue(title.isShown());
        assertEquals("Harbour at dawn", title.getText().toString());

        title.performClick();
        // Takes the intent the click started from the detail activity.
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("702", opened.getStringExtra("item_id"));
        assertEquals("video", opened.getStringExtra("type"));
        // the player's controls inflate off the main thread: they land in this test, not in a later one
        LocalServer.await(() -> container.findViewById(R.id.seek_bar) != null);
    }
}
