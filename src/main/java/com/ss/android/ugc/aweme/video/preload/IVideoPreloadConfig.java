/*
 * A host supplies one implementation of these getters, and the preloader pulls collaborators,
 * switches and sizes from it as it needs them. The host must write every method except the last,
 * whose default answer is false. In the code shown, VideoPreloadManager reaches the config through
 * PreloadConfigManager and reads only two of these getters, the storage manager and the
 * experiment, to place its cache folder.
 */
package com.ss.android.ugc.aweme.video.preload;

import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelectHook;
import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelector2;
import com.ss.android.ugc.aweme.player.sdk.api.INetClient;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.aweme.video.preload.api.AppLog2;
import com.ss.android.ugc.aweme.video.preload.api.CacheChecker;
import com.ss.android.ugc.aweme.video.preload.api.IPreloaderExperiment;
import com.ss.android.ugc.aweme.video.preload.api.IStorageManager;
import com.ss.android.ugc.aweme.video.preload.api.LocalVideoCache;
import com.ss.android.ugc.aweme.video.preload.api.MusicRetryConfig;
import com.ss.android.ugc.aweme.video.preload.api.PreloadConfig;
import com.ss.android.ugc.aweme.video.preload.api.PreloadStrategy;
import com.ss.android.ugc.aweme.video.preload.api.RefreshIntervalProvider;
import com.ss.android.ugc.aweme.video.preload.api.SpeedMonitor;
import com.ss.android.ugc.aweme.video.preload.api.VideoReporter;
import com.ss.android.ugc.playerkit.model.ProcessUrlData;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import com.ss.android.ugc.playerkit.surface.processor.VideoUrlProcessor;

/**
 * What the preloader asks its host for: logging, reporting, experiments, cache and storage, speed, network, bitrate
 * choice and caption/TTS prefetch.
 */
public interface IVideoPreloadConfig {
    AppLog2 getAppLog();

    VideoReporter getPlayerEventReportService();

    /**
     * VideoPreloadManager asks this experiment for the preloader type on every call instead of
     * keeping the answer, so a changed answer shifts which type's folder clearOldCache spares.
     */
    IPreloaderExperiment getExperiment();

    LocalVideoCache getCacheHelper();

    /**
     * The storage manager's cache dir, with private storage preferred, is the parent of each
     * preloader type's folder. startLoader reads it only while the engine's data loader is not
     * running, so a later change here does not move a running loader's cache.
     */
    IStorageManager getStorageManager();

    SpeedMonitor getSpeedManager();

    PreloadConfig getPlayerCommonParamManager();

    PreloadStrategy getPreloadStrategy();

    CacheChecker getVideoCachePlugin();

    MusicRetryConfig getMusicService();

    ProcessUrlData getSelectedBitrateForColdBoot(SimVideoUrlModel model);

    BitrateSelectHook getBitrateSelectListener();

    BitrateSelector2 getBitrateSelector();

    INetClient getNetClient();

    boolean canPreload();

    int getBitrateQuality();

    RefreshIntervalProvider getMLServiceSpeedModel();

    boolean isPreloadV3Enabled();

    boolean isPlayerPreferchCaption();

    int playerPreferchCaptionSize();

    boolean isPlayerPreferchTtsAudio();

    int playerPreferchTtsAudioSize();

    IResolution getProperResolution(String sourceId, ResolutionCatalog catalog);

    boolean isDashABREnabled();

    VideoUrlProcessor createVideoUrlProcessor();

    /** Whether preloads run in the caller's order, one after another; the kit's builder asks for it. */
    default boolean useSyncPreloadStyle() {
        return false;
    }
}
