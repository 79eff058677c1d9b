/*
 * Supplies a minimal preload configuration whose switches are fixed constants. Optional services
 * such as the cache checker, app log, net client and resolution picker are returned as null.
 * Several getters build a new anonymous object on each call that gives fixed answers. The only
 * state is the experiment object passed to the constructor, which getExperiment returns unchanged.
 * The speed monitor is the one part that does live work: it forwards each call to the speed
 * calculator, which it looks up through ISimKitService.get() at the moment of the call. The
 * bitrate and URL members are delegated to DefaultVideoPreloadConfig2.INSTANCE.
 */
package com.ss.android.ugc.aweme.simkit.config.preload;

import android.content.Context;

import com.ss.android.ugc.aweme.player.sdk.api.INetClient;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.aweme.playereventreporter.VideoInfo;
import com.ss.android.ugc.aweme.simkit.ISimKitService;
import com.ss.android.ugc.aweme.speedpredictor.api.SpeedSample;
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
import com.ss.android.ugc.aweme.video.preload.api.defaults.DefaultVideoPreloadConfig2;
import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelectHook;
import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelector2;
import com.ss.android.ugc.playerkit.model.ProcessUrlData;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import com.ss.android.ugc.playerkit.surface.processor.VideoUrlProcessor;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultVideoPreloadConfig implements IVideoPreloadConfig {
    /**
     * Set once in the constructor and never reassigned in this class. If the caller passes null,
     * getExperiment returns null as well.
     */
    private IPreloaderExperiment mPreloaderExperiment;

    public DefaultVideoPreloadConfig(IPreloaderExperiment preloaderExperiment) {
        this.mPreloaderExperiment = preloaderExperiment;
    }

    @Override
    public boolean canPreload() {
        // Fixed to true, so this method never blocks preloading, even though getVideoCachePlugin
        // and getNetClient return null.
        return true;
    }

    @Override
    public boolean isDashABREnabled() {
        return false;
    }

    @Override
    public int getBitrateQuality() {
        return 1;
    }

    @Override
    public boolean isPlayerPreferchCaption() {
        return false;
    }

    @Override
    public int playerPreferchCaptionSize() {
        return 0;
    }

    @Override
    public boolean isPlayerPreferchTtsAudio() {
        return false;
    }

    @Override
    public int playerPreferchTtsAudioSize() {
        return 0;
    }

    @Override
    public CacheChecker getVideoCachePlugin() {
        // Returns null instead of a checker, so callers must cope with having no video cache
        // plugin.
        return null;
    }

    @Override
    public PreloadStrategy getPreloadStrategy() {
        // An anonymous PreloadStrategy with no overrides, so every strategy method runs the
        // interface's own default. A new object is built on each call.
        return new PreloadStrategy() {};
    }

    @Override
    public IStorageManager getStorageManager() {
        return new IStorageManager() {
            @Override
            public boolean isStrategyEnabled() {
                // Reports the storage strategy as disabled. getCacheDir below still answers and
                // does not look at its strategy argument.
                return false;
            }

            @Override
            public File getCacheDir(Context context, StorageStrategy storageStrategy) {
                // Always returns the app's internal cache directory, whatever StorageStrategy is
                // passed. A null context throws a NullPointerException here.
                return context.getCacheDir();
            }
        };
    }

    @Override
    public LocalVideoCache getCacheHelper() {
        return new LocalVideoCache() {
            @Override
            public boolean isEnabled() {
                // Disabled, and the other two methods agree with it: no path is given for any URL,
                // and no video id is ever a local hit.
                return false;
            }

            @Override
            public String getVideoPath(String url) {
                return null;
            }

            @Override
            public boolean hitLocal(String videoId) {
                return false;
            }
        };
    }

    @Override
    public PreloadConfig getPlayerCommonParamManager() {
        return new PreloadConfig() {
            @Override
            public boolean isBreakResumeCheckEnabled() {
                return false;
            }

            @Override
            public boolean isForceRequestValidation() {
                return false;
            }

            @Override
            public JSONObject add2Log(JSONObject jsonObject) throws JSONException {
                // Returns the same JSONObject untouched, so nothing is added to the log payload
                // and the declared JSONException is never thrown.
                return jsonObject;
            }
        };
    }

    @Override
    public AppLog2 getAppLog() {
        // Returns null, so no app log object is supplied to callers of this configuration.
        return null;
    }

    @Override
    public RefreshIntervalProvider getMLServiceSpeedModel() {
        return new RefreshIntervalProvider() {

            @Override
            public Integer getRefreshInterval(int networkScore) {
                // An identity mapping: a network score of 3 gives a refresh interval of 3. The int
                // is boxed to an Integer on return.
                return networkScore;
            }
        };
    }

    @Override
    public MusicRetryConfig getMusicService() {
        return new MusicRetryConfig() {
            @Override
            public int getMusicPlayRetryCount() {
                // Zero retries, so a failed music play is not retried because of this config.
                return 0;
            }
        };
    }

    @Override
    public SpeedMonitor getSpeedManager() {
        return new SpeedMonitor() {
            // A no-op. No calculator is stored; each method below fetches it again through
            // ISimKitService.get().
            @Override
            public void setRealSpeedManager() {}

            @Override
            public int getDEFAULT_QUEUE_CAPACITY() {
                // The capacity getter and both setters below all use the calculator's queue size,
                // so setDEFAULT_QUEUE_CAPACITY and setSpeedQueueSize have the same effect.
                return ISimKitService.get().getSpeedCalculator().getSpeedQueueSize();
            }

            @Override
            public void setDEFAULT_QUEUE_CAPACITY(int DEFAULT_QUEUE_CAPACITY) {
                ISimKitService.get().getSpeedCalculator().setQueueSize(DEFAULT_QUEUE_CAPACITY);
            }

            @Override
            public void setSpeedQueueSize(int size) {
                ISimKitService.get().getSpeedCalculator().setQueueSize(size);
            }

            @Override
            public void notifySpeedChange() {
                ISimKitService.get().getSpeedCalculator().notifySpeedChange();
            }

            @Override
            public void monitorVideoSpeed(double size, double cost, long url) {
                // Only cost feeds the sample's first value, multiplied by 8, so a cost of 2.5
                // gives 20.0. The size argument is never read, and the third parameter fills the
                // sample's second slot.
                ISimKitService.get().getSpeedCalculator().addSample(new SpeedSample(cost * 8, url));
            }

            @Override
            public void calculateSpeed() {
                ISimKitService.get().getSpeedCalculator().calculateSpeed();
            }

            @Override
            public int getAverageSpeedInKBps() {
                return ISimKitService.get().getSpeedCalculator().getCalculatorType();
            }

        };
    }

    @Override
    public INetClient getNetClient() {
        // Returns null, so callers needing an INetClient get none from this configuration.
        return null;
    }

    @Override
    public boolean isPreloadV3Enabled() {
        return false;
    }

    @Override
    public IPreloaderExperiment getExperiment() {
        return mPreloaderExperiment;
    }

    @Override
    public IResolution getProperResolution(String vId, ResolutionCatalog resolutionCatalog) {
        // Returns null for every video id and catalog, so no resolution is ever chosen here.
        return null;
    }

    @Override
    public VideoReporter getPlayerEventReportService() {
        return new VideoReporter() {
            // Both report methods have empty bodies, so video info updates and CDN IP reports are
            // dropped.
            @Override
            public void reportUpdateVideoInfo(String id, VideoInfo videoInfo) {}

            @Override
            public void reportCdnIP(String key, String ip) {}
        };
    }

    // The bitrate and URL members of the tree's IVideoPreloadConfig: the same as its default config's.
    @Override
    public ProcessUrlData getSelectedBitrateForColdBoot(SimVideoUrlModel model) {
        // Each call reaches the shared singleton, so whatever it holds is shared with every other
        // user of DefaultVideoPreloadConfig2.INSTANCE.
        return DefaultVideoPreloadConfig2.INSTANCE.getSelectedBitrateForColdBoot(model);
    }

    @Override
    public BitrateSelectHook getBitrateSelectListener() {
        return DefaultVideoPreloadConfig2.INSTANCE.getBitrateSelectListener();
    }

    @Override
    public BitrateSelector2 getBitrateSelector() {
        return DefaultVideoPreloadConfig2.INSTANCE.getBitrateSelector();
    }

    @Override
    public VideoUrlProcessor createVideoUrlProcessor() {
        // Nothing is cached in this class; each call asks the delegate again for a processor.
        return DefaultVideoPreloadConfig2.INSTANCE.createVideoUrlProcessor();
    }
}
