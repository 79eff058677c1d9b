/*
 * Starts the player kit through SimKitHelper before each test and checks what the started kit
 * does: it picks a bit-rate from the measured speed, clears the old cache folder while preloads
 * reach the engine, and switches its selection curve with the quality setting. Each test reads the
 * service that the @Before step stores. The @After step puts the quality back to 1, so a test that
 * changes it does not affect the next one. Playback runs on Robolectric's media player shadow, so
 * each played URL is first registered there with a 3000 ms duration.
 */
package com.ss.android.ugc.aweme.simkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.awemeopen.infra.plugs.simplayer.SimKitHelper;
import com.ss.android.ugc.aweme.simkit.api.IPlayItem;
import com.ss.android.ugc.aweme.simkit.api.IPlayRequest;
import com.ss.android.ugc.aweme.simkit.api.IPlayer;
import com.ss.android.ugc.aweme.video.config.PlayerConfigManager;
import com.ss.android.ugc.aweme.video.preload.IdlePreloadQueueTest;
import com.ss.android.ugc.aweme.video.preload.PreloadType;
import com.ss.android.ugc.aweme.video.preload.VideoPreloadManagerProvider;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateSelectResult;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.BitrateSelector;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.SelectParams;
import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.model.ProcessUrlData;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;
import com.ss.android.ugc.playerkit.simapicommon.model.SimBitRate;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import com.ss.ttvideoengine.PreloaderVidItem;
import com.ss.ttvideoengine.TTVideoEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The kit as the embedded feed's player starts it (SimKitHelper): its service is found by name, picks a bit-rate for
 * the measured speed by the bundled rate settings' curve (0.8 x speed, at least 300 kbit/s) and plays its URL.
 */
@RunWith(RobolectricTestRunner.class)
public class SimKitServiceTest {
    /**
     * The service that ISimKitService.get() returns after the start. It is read again before each
     * test, because JUnit builds a new test instance for each method.
     */
    private ISimKitService service;

    @Before
    public void startKit() {
        // Runs before the service is read, so the service on the next line is the one this start
        // set up. The second test shows that a repeat start does nothing unless mIsInit is reset
        // first.
        SimKitHelper.INSTANCE.initSimKit(RuntimeEnvironment.getApplication(), null);
        service = ISimKitService.get();
    }

    @After
    public void defaultQuality() {
        // Quality 1 is the default curve that the selection asserts start from. The selection test
        // leaves the quality at 4, so without this reset a later test would select on the low-lite
        // curve.
        service.setBitrateQuality(1);
    }

    private static SimBitRate bitrate(int bps, String gear) {
        SimBitRate bitrate = new SimBitRate();
        bitrate.setBitRate(bps);
        bitrate.setGearName(gear);
        bitrate.setUrlKey("key_" + gear);
        bitrate.setUrlList(Collections.singletonList("http://127.0.0.1/" + gear + ".mp4"));
        return bitrate;
    }

    /**
     * Returns a new list on each call, and the list is not sorted by rate. The asserts pick the
     * last, middle and first entries at different speeds, so a rule that took a fixed position
     * would fail.
     */
    private static List<SimBitRate> bitrates() {
        return new ArrayList<>(Arrays.asList(bitrate(300_000, "normal_360"), bitrate(1_200_000, "normal_720"),
            bitrate(700_000, "normal_540")));
    }

    /**
     * Wraps one URL as a one-item play request. The key and the video key are the same string, and
     * the 3000 ms duration matches the MediaInfo registered before playback.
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

    @Test
    public void kitStartsPicksTheBitrateForTheSpeedAndPlaysItsUrl() {
        assertTrue(service instanceof SimKitService);
        assertNotNull(SimApiProvider.getApplication());
        // The speed is set in bits per second: 1,000,000 / 8 / 1000 = 125 KB/s.
        service.getSpeedCalculator().setSpeed(1_000_000);
        assertEquals(125, service.getSpeedInKBps());

        SimVideoUrlModel model = new SimVideoUrlModel().setSourceId("v1").setBitRate(bitrates());
        // At 1,000,000 bit/s the default curve targets 0.8 x 1,000,000 = 800,000. The highest rate
        // at or below that is 700,000 (normal_540), because 1,200,000 is above it.
        HitBitrate hit = service.getBitrateManager().getProperBitrate(model, false);
        assertEquals(700_000, hit.getBitRate());
        assertEquals("normal_540", hit.getGearName());

        // The URL processor picks by the same measured speed, so a second model with the same
        // rates resolves to normal_540's URL and key.
        ProcessUrlData data = PlayerConfigManager.getInstance().getConfig().createVideoUrlProcessor()
            .getSelectedBitrate(new SimVideoUrlModel().setSourceId("v2").setBitRate(bitrates()), PlayerConfig.Type.TT, true);
        assertEquals("http://127.0.0.1/normal_540.mp4", data.url);
        assertEquals("key_normal_540", data.urlKey);

        // MediaInfo(3000, 0) gives a 3000 ms duration and no preparation delay, so the shadow can
        // prepare this exact source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) data.url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        IPlayer player = service.createPlayer();
        player.play(request("v2", (String) data.url));
        // Runs the main looper for a second so that the posted prepare and start finish before the
        // play state is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(player.getPlayState().isPlaying());
        assertEquals(data.url, player.getVideoInfoProvider().getCurrentPlayingUrl());
        player.release();
    }

    @Test
    public void kitStartClearsTheOldCacheAndPreloadsReachTheEngine() throws Exception {
        // The kit starts once a process and the engine's loader keeps the folder it was started with: start from
        // neither, as a new process does.
        SimApiProvider.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        // Resetting mIsInit and closing the data loader make the next initSimKit run the full
        // start again, including the cache clean-up.
        ReflectionHelpers.setField(service, "mIsInit", new AtomicBoolean(false));
        TTVideoEngine.closeDataLoader();
        // The kit's preloader type is the media loader: the video cache's folder is old.
        File old = new File(RuntimeEnvironment.getApplication().getCacheDir(), "VideoCache/old");
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "MediaLoader");
        old.getParentFile().mkdirs();
        cache.mkdirs();
        Files.write(old.toPath(), new byte[] {1});
        Files.write(new File(cache, "v3").toPath(), new byte[] {1, 2});
        SimKitHelper.INSTANCE.initSimKit(RuntimeEnvironment.getApplication(), null);
        // Waits up to 5 s on an empty task of the kit's executor, giving the start's background
        // work time to finish before the folder check. If it takes longer, get throws
        // TimeoutException.
        SimApiProvider.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        // The whole VideoCache folder is gone, not just the old file inside it.
        assertFalse(old.getParentFile().exists());

        SimVideoUrlModel model = new SimVideoUrlModel().setSourceId("v3");
        // Asks for 512,000 bytes of v3. The engine's data loader receives this as a task keyed by
        // the source id, with that size.
        VideoPreloadManagerProvider.getManager().preload(model, 512_000, PreloadType.NormalType.Companion.getInstance());
        PreloaderVidItem task = IdlePreloadQueueTest.engineTasks().get("v3");
        assertEquals("v3", task.mVideoId);
        assertEquals(512_000, task.mPreloadSize);
        // The cache in use stays: the video's bytes there count as cached; another video has none.
        assertTrue(PlayerConfigManager.getInstance().getConfig().isCache(model));
        assertFalse(PlayerConfigManager.getInstance().getConfig().isCache(new SimVideoUrlModel().setSourceId("v4")));
        VideoPreloadManagerProvider.getManager().cancelPreload(model);
        // Cancelling takes the task back out of the loader, so no task is left for any video.
        assertTrue(IdlePreloadQueueTest.engineTasks().isEmpty());
    }

    /**
     * Builds a fresh selector on each call, so it follows the quality set at that moment. Only the
     * chosen rate is returned.
     */
    private HitBitrate select(int speed) {
        BitrateSelector selector = service.createVideoBitrateSelector();
        assertNotNull(selector);
        BitrateSelectResult result = selector.select(bitrates(), SelectParams.Builder.newBuilder().setSpeed(speed).build());
        return result.selectedBitrate;
    }

    @Test
    public void selectionFollowsTheQualityAndTheSpeed() {
        // Default curve: the highest at or below 0.8 x speed; below the curve's minimum the minimum counts.
        assertEquals(1_200_000, select(2_000_000).getBitRate());
        assertEquals(700_000, select(1_000_000).getBitRate());
        assertEquals(300_000, select(800_000).getBitRate());
        assertEquals(300_000, select(100_000).getBitRate());
        // Nothing at or below the target: the lowest, and the mismatch is told.
        BitrateSelectResult none = service.createVideoBitrateSelector().select(
            Collections.singletonList(bitrate(1_200_000, "normal_720")), SelectParams.Builder.newBuilder().setSpeed(500_000).build());
        // The target is 0.8 x 500,000 = 400,000 and the only rate is 1,200,000. That rate is still
        // returned, and notMatchException records the mismatch.
        assertEquals(1_200_000, none.selectedBitrate.getBitRate());
        assertNotNull(none.notMatchException);
        // High quality: the high curve (1.0 x speed, at least 500 kbit/s).
        service.setBitrateQuality(2);
        // On the high curve 1,200,000 targets 1,200,000 and keeps normal_720. 800,000 targets
        // 800,000 and falls to 700,000.
        assertEquals(1_200_000, select(1_200_000).getBitRate());
        assertEquals(700_000, select(800_000).getBitRate());
        // Low quality: always the lowest.
        service.setBitrateQuality(3);
        // Even at 5,000,000 bit/s, low quality returns the 300,000 rate.
        assertEquals(300_000, select(5_000_000).getBitRate());
        // Low-lite: the low curve (0.5 x speed).
        service.setBitrateQuality(4);
        // 0.5 x 1,500,000 = 750,000, so the pick is 700,000.
        assertEquals(700_000, select(1_500_000).getBitRate());
    }
}
