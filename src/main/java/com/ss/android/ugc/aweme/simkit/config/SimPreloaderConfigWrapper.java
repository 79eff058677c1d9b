/*
 * Gives the kit its own IVideoPreloadConfig object while every answer still comes from the host's
 * config. Each getter and flag calls the wrapped config once with the same arguments and returns
 * its result unchanged, nulls included. Nothing is cached or checked here, so the host's answer
 * can change between calls and the kit sees that change.
 */
package com.ss.android.ugc.aweme.simkit.config;

import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelectHook;
import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelector2;
import com.ss.android.ugc.aweme.player.sdk.api.INetClient;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.aweme.video.preload.IVideoPreloadConfig;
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
 * The kit's view of the host's preload config: every member is the host's.
 */
public class SimPreloaderConfigWrapper implements IVideoPreloadConfig {
    /**
     * The host's config, fixed at construction. Each method dereferences it, so it must be
     * non-null before the first call.
     */
    private final IVideoPreloadConfig config;

    /**
     * Stores the reference as given; the host's object is not copied.
     */
    public SimPreloaderConfigWrapper(IVideoPreloadConfig config) {
        this.config = config;
    }

    @Override
    public AppLog2 getAppLog() {
        return config.getAppLog();
    }

    @Override
    public VideoReporter getPlayerEventReportService() {
        return config.getPlayerEventReportService();
    }

    @Override
    public IPreloaderExperiment getExperiment() {
        return config.getExperiment();
    }

    @Override
    public LocalVideoCache getCacheHelper() {
        return config.getCacheHelper();
    }

    @Override
    public IStorageManager getStorageManager() {
        return config.getStorageManager();
    }

    @Override
    public SpeedMonitor getSpeedManager() {
        return config.getSpeedManager();
    }

    @Override
    public PreloadConfig getPlayerCommonParamManager() {
        return config.getPlayerCommonParamManager();
    }

    @Override
    public PreloadStrategy getPreloadStrategy() {
        return config.getPreloadStrategy();
    }

    @Override
    public CacheChecker getVideoCachePlugin() {
        return config.getVideoCachePlugin();
    }

    @Override
    public MusicRetryConfig getMusicService() {
        return config.getMusicService();
    }

    /**
     * The model goes to the host as it is, and the host alone picks the cold-boot bit-rate data.
     */
    @Override
    public ProcessUrlData getSelectedBitrateForColdBoot(SimVideoUrlModel model) {
        return config.getSelectedBitrateForColdBoot(model);
    }

    @Override
    public BitrateSelectHook getBitrateSelectListener() {
        return config.getBitrateSelectListener();
    }

    /**
     * Whatever selector the host returns, including null, reaches the preloader without a
     * fallback.
     */
    @Override
    public BitrateSelector2 getBitrateSelector() {
        return config.getBitrateSelector();
    }

    @Override
    public INetClient getNetClient() {
        return config.getNetClient();
    }

    /**
     * The host is asked on each call, so preloading can be switched on or off while the kit runs.
     */
    @Override
    public boolean canPreload() {
        return config.canPreload();
    }

    @Override
    public int getBitrateQuality() {
        return config.getBitrateQuality();
    }

    @Override
    public RefreshIntervalProvider getMLServiceSpeedModel() {
        return config.getMLServiceSpeedModel();
    }

    @Override
    public boolean isPreloadV3Enabled() {
        return config.isPreloadV3Enabled();
    }

    @Override
    public boolean isPlayerPreferchCaption() {
        return config.isPlayerPreferchCaption();
    }

    @Override
    public int playerPreferchCaptionSize() {
        return config.playerPreferchCaptionSize();
    }

    @Override
    public boolean isPlayerPreferchTtsAudio() {
        return config.isPlayerPreferchTtsAudio();
    }

    @Override
    public int playerPreferchTtsAudioSize() {
        return config.playerPreferchTtsAudioSize();
    }

    /**
     * Source id and catalog are passed straight through, and the host's resolution choice is
     * final.
     */
    @Override
    public IResolution getProperResolution(String sourceId, ResolutionCatalog catalog) {
        return config.getProperResolution(sourceId, catalog);
    }

    @Override
    public boolean isDashABREnabled() {
        return config.isDashABREnabled();
    }

    /**
     * Each call goes to the host, so the host decides whether a fresh processor is built each
     * time.
     */
    @Override
    public VideoUrlProcessor createVideoUrlProcessor() {
        return config.createVideoUrlProcessor();
    }

    @Override
    public boolean useSyncPreloadStyle() {
        return config.useSyncPreloadStyle();
    }
}
