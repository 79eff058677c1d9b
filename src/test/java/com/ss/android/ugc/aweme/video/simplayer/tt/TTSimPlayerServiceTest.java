/*
 * Starts the kit, waits on its executor, then plays URLs through the kit's player and looks for
 * each play line under the SimKitReporter log tag. play() is the shared path for each URL: it
 * registers the URL with the media player shadow, plays it as a one-item request, runs the main
 * looper for a second and releases the player. The second play comes after a null log listener was
 * set, and it is checked in the same way.
 */
package com.ss.android.ugc.aweme.video.simplayer.tt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.awemeopen.infra.plugs.simplayer.SimKitHelper;
import com.ss.android.ugc.aweme.simkit.ISimKitService;
import com.ss.android.ugc.aweme.simkit.api.IPlayItem;
import com.ss.android.ugc.aweme.simkit.api.IPlayRequest;
import com.ss.android.ugc.aweme.simkit.api.IPlayer;
import com.ss.android.ugc.aweme.video.simplayer.ISimPlayerService;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The kit's start (as the embedded feed's player starts it, SimKitHelper) finishes its set-up on its worker thread
 * through the player service that ISimPlayerService.get() finds by name: the engine's log then reaches the host's
 * reporter.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSimPlayerServiceTest {

    /**
     * A one-item request that uses the URL as its key. The 3000 ms duration matches the MediaInfo
     * that play() registers.
     */
    private static IPlayRequest request(String key, String url) {
        IPlayItem item = new IPlayItem() {
            @Override public String getKey() { return key; }
            @Override public String getVideoKey() { return key; }
            @Override public List<String> getUrls() { return Collections.singletonList(url); }
            @Override public long getSize() { return 0; }
            @Override public long getDuration() { return 3000; }
            @Override public int getCodecType() { return 0; }
        };
        return new IPlayRequest() {
            @Override public String getKey() { return key; }
            @Override public List<IPlayItem> getPlayItems() { return Collections.singletonList(item); }
        };
    }

    /**
     * Searches Robolectric's captured log for an exact message under the SimKitReporter tag. A
     * message that only contains the line does not count.
     */
    private static boolean reporterLogged(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SimKitReporter")) {
            if (line.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    private static void play(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        IPlayer player = ISimKitService.get().createPlayer();
        player.play(request(url, url));
        // One second of main-looper time lets the posted prepare and start run before the player
        // is released.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        player.release();
    }

    @Test
    public void kitStartHandsTheEngineLogToTheHostReporter() throws Exception {
        SimKitHelper.INSTANCE.initSimKit(RuntimeEnvironment.getApplication(), null);
        // Waits up to 5 s on an empty task of the kit's executor, giving the start's worker-thread
        // set-up time to finish before the checks. If it takes longer, get throws
        // TimeoutException.
        SimApiProvider.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);

        assertTrue(ISimPlayerService.get() instanceof TTSimPlayerServiceImpl);
        assertFalse(ISimKitService.get().getConfig().getPlayerGlobalConfig().isStrategyCenterInitialized());
        play("http://127.0.0.1/a.mp4");
        // The reporter's message is "play", a space and the URL.
        assertTrue(reporterLogged("play http://127.0.0.1/a.mp4"));

        // A null listener is ignored: the kit's listener stays.
        ISimPlayerService.get().setLogListener(null);
        play("http://127.0.0.1/b.mp4");
        assertTrue(reporterLogged("play http://127.0.0.1/b.mp4"));
    }
}
