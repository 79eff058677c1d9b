/*
 * Builds the kit config through the fluent SimKitConfigBuilder, where each sub-builder returns to
 * the main builder through withBuilder(). It then reads back the TT engine's init options and the
 * preload set-up that build() gives. With the TT player type the preloader type is 1 and the
 * experiment is MediaLoader; with the Exo type they are 0 and VideoCache. The second test also
 * shows that a built config still sees a token fetcher set on its builder afterwards.
 */
package com.ss.android.ugc.aweme.simkit.config.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseIntArray;

import com.ss.android.ugc.aweme.simkit.ISimKitConfig;
import com.ss.android.ugc.aweme.video.preload.IVideoPreloadManager;
import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The kit's config as the embedded feed's player builds it, and the engine options and preload set-up it gives. */
@RunWith(RobolectricTestRunner.class)
public class SimKitConfigBuilderTest {

    @Test
    public void ttPlayerConfigCarriesDecodeTypesAndTheSuperResolutionOptions() {
        // Resolution 720 maps to a duration threshold of 3600. With this map given, the init
        // options hold entries that the Exo test below does not have.
        Map<Integer, Long> durations = new HashMap<>();
        durations.put(720, 3600L);
        ISimKitConfig config = new SimKitConfigBuilder().superResolutionConfig()
                .setResolutionDurationThreshold(durations).withBuilder()
                .setPlayerType(PlayerType.TTPlayer).setDebug(false)
                .appInfo().setAppName("bdp_ao_player").setChannel("").withBuilder()
                .preloadConfig().withBuilder()
                .playConfig().setH264DecodeType(1).setByteVC1DecodeType(1).withBuilder()
                .build();

        SparseIntArray options = config.getSimPlayerConfig()
                .getPlayerConfig(PlayerConfig.Type.TT, true, false).getInitOptions();
        // SparseIntArray.get(key) returns 0 for an absent key. Keys whose absence matters are
        // therefore read with a -1 default.
        assertEquals(1, options.get(15));
        assertEquals(1, options.get(16));
        assertEquals(1, options.get(17));
        assertEquals(200, options.get(61));
        // A -1 default that reads back as 0 proves that key 42 is present with the value 0.
        assertEquals(0, options.get(42, -1));
        assertEquals(1, options.get(66));
        assertEquals(1, config.getCommonConfig().getPreloaderType());
        assertEquals(IVideoPreloadManager.Type.MediaLoader, config.getPreloaderExperiment().PreloadTypeExperiment());
        // preloadConfig() with nothing set still yields one preload task.
        assertEquals(1, config.getVideoPreloaderManagerConfig().getPreloadStrategy().getPreloadTasks().size());
        assertFalse(config.getSimPlayerConfig().perfEventEnabled());
    }

    @Test
    public void exoPlayerWithoutSuperResolutionConfigLeavesItsOptionsOutAndAsksTheTokenFetcher() {
        SimVideoUrlModel https = new SimVideoUrlModel();
        https.setUrlList(Collections.singletonList("https://127.0.0.1/v.mp4"));
        // The super-resolution config is enabled but its config is set to null. The init options
        // below leave its entries out.
        SimKitConfigBuilder builder = new SimKitConfigBuilder().setPlayerType(PlayerType.ExoPlayer)
                .superResolutionConfig().setEnabled(true).setConfig(null).withBuilder();
        ISimKitConfig config = builder.build();

        SparseIntArray options = config.getSimPlayerConfig()
                .getPlayerConfig(PlayerConfig.Type.TT, true, false).getInitOptions();
        assertEquals(0, options.get(15, -1));
        // Key 42 is absent here, while the TT build above stored 0.
        assertEquals(-1, options.get(42, -1));
        assertEquals(0, config.getCommonConfig().getPreloaderType());
        assertEquals(IVideoPreloadManager.Type.VideoCache, config.getPreloaderExperiment().PreloadTypeExperiment());
        // With no token fetcher set, an https URL counts as https.
        assertTrue(config.getSimPlayerConfig().isHttpsVideoUrlModel(https));

        // The fetcher is set on the builder after build(), yet the config built earlier sees it on
        // the next line. The built config therefore reads the builder's play config live.
        builder.playConfig().setTokenConfigFetcher(urlModel -> false);
        assertFalse(config.getSimPlayerConfig().isHttpsVideoUrlModel(https));
    }
}
