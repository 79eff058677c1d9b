/*
 * Wires a PlayerControlView to a VideoPlayer and records the PlaybackListener's callbacks while
 * ShadowMediaPlayer serves a fake 3000 ms video. setUrl alone produces no events, even after a
 * simulated second. Only after the view reports a surface does playback begin. Progress then
 * carries the full duration and completion follows. The view must be given to the player before
 * setUrl, and the surface must arrive before the looper is idled past the duration.
 */
package com.ss.android.videoweb.sdk.player;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The video landing page's player as its page wires it (PlayerControlView + VideoPlayer + the page's
 * PlaybackListener): a direct URL starts once the view has a surface, reports progress and completes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLandingPlayerTest {
    private static final String URL = "http://127.0.0.1:1/ad.mp4";

    @Test
    public void directUrlWaitsForTheSurfaceThenPlaysToTheEnd() {
        // The fake video lasts 3000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerControlView playerView = new PlayerControlView(activity);
        VideoPlayer player = new VideoPlayer(playerView);
        List<String> events = new ArrayList<>();
        // Progress is recorded with only the duration, so the check does not depend on the current
        // position at each tick.
        player.setSource(new PlaybackListener() {
            @Override
            public void onProgress(int current, int duration) {
                events.add("progress/" + duration);
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }
        });

        player.setUrl("", URL, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Without a surface the player does not start, so no callback has run.
        assertTrue(events.isEmpty());

        // The surface arrives here, and 4 simulated seconds run past the 3000 ms video.
        playerView.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        assertTrue(events.contains("progress/3000"));
        assertTrue(events.contains("complete"));
    }
}
