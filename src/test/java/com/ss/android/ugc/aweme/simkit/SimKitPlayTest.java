/*
 * Plays videos through SimKit, with ShadowMediaPlayer given media info for a.mp4 only. The preload
 * cache is cleared, a listener logs prepare, playing, pause and failure by key, and three requests
 * are set as the play list. The play list is expected to preload the videos after the current one.
 * The first video is then played and paused, and a request without a URL is played last.
 */
package com.ss.android.ugc.aweme.simkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.robolectric.RuntimeEnvironment;

import com.ss.android.ugc.aweme.simkit.api.IPlayItem;
import com.ss.android.ugc.aweme.simkit.api.IPlayListener;
import com.ss.android.ugc.aweme.simkit.api.IPlayRequest;
import com.ss.android.ugc.aweme.simkit.api.IPlayer;
import com.ss.android.ugc.aweme.simkit.api.IPreLoader;
import com.ss.android.ugc.playerkit.model.MediaError;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The player kit driven as the embedded feed's player drives it: a play list is set, then one video plays. */
@RunWith(RobolectricTestRunner.class)
public class SimKitPlayTest {

    /**
     * Builds a request with one item from the given key, URL and size. Duration 3000 and codec
     * type 0 are the same for every item.
     */
    private static IPlayRequest request(String key, String url, long size) {
        IPlayItem item = new IPlayItem() {
            @Override public String getKey() { return key; }
            @Override public String getVideoKey() { return key; }
            @Override public List<String> getUrls() { return Collections.singletonList(url); }
            @Override public long getSize() { return size; }
            @Override public long getDuration() { return 3000; }
            @Override public int getCodecType() { return 0; }
        };
        return new IPlayRequest() {
            @Override public String getKey() { return key; }
            @Override public List<IPlayItem> getPlayItems() { return Collections.singletonList(item); }
        };
    }

    @Test
    public void playListPreloadsTheNextVideosAndPlayGoesToTheEngine() {
        SimApiProvider.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it. MediaInfo(3000, 0) gives a 3000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/a.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ISimKit kit = new SimKit();
        IPreLoader preLoader = kit.getPreLoader();
        // Clearing first means the preload sizes checked below come only from this play list.
        preLoader.clearCache();
        IPlayer player = kit.createPlayer();
        List<String> events = new ArrayList<>();
        player.setOnPlayListener(new IPlayListener() {
            @Override public void onPlayPrepare(String key) { events.add("prepare " + key); }
            @Override public void onPlaying(String key) { events.add("playing " + key); }
            @Override public void onPlayPause(String key) { events.add("pause " + key); }
            @Override public void onPlayFailed(String key, MediaError error) { events.add("failed " + key); }
        });
        IPlayRequest a = request("a", "http://127.0.0.1/a.mp4", 100);
        player.setPlayList("a", Arrays.asList(a, request("b", "http://127.0.0.1/b.mp4", 200), request("c", "http://127.0.0.1/c.mp4", 300)));

        // With "a" as the current key, a gets no preload (0), while b and c get their full item
        // sizes of 200 and 300.
        assertEquals(0, preLoader.getPreloadSize("a"));
        assertEquals(200, preLoader.getPreloadSize("b"));
        assertEquals(300, preLoader.getPreloadSize("c"));

        player.play(a);
        // One second of looper time lets the 0 ms prepare finish, so the state reads as playing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(player.getPlayState().isPlaying());
        assertEquals("http://127.0.0.1/a.mp4", player.getVideoInfoProvider().getCurrentPlayingUrl());
        player.pause();
        assertEquals(IPlayer.IPlayState.STATE_PAUSE, player.getPlayState().getState());
        // The listener hears prepare, playing and pause for the same key, in that order.
        assertEquals(Arrays.asList("prepare a", "playing a", "pause a"), events);

        // A request without a URL cannot be played by the engine: the listener hears the failure.
        player.play(request("d", "", 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The request without a URL still gets "prepare d" before "failed d", and no "playing d"
        // follows.
        assertEquals(Arrays.asList("prepare a", "playing a", "pause a", "prepare d", "failed d"), events);
        // Releases the player once both plays are done.
        player.release();
    }
}
